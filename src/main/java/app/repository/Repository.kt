package app.repository

/**
 * Common supertype of the settings repositories.
 */
interface Repository
