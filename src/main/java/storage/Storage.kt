package storage

/**
 * Common supertype of the settings stores.
 */
interface Storage
