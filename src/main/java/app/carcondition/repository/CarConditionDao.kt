package app.carcondition.repository

/**
 * Adds no members and only re-exposes the repository under a DAO type.
 */
interface CarConditionDao : CarConditionRepository
