package dao

/**
 * Room DAO of the joruney_purpose table under the name WDDriverDatabase gives it; the members are
 * those of ItemDao, and JourneyPurposeDaoImpl is the generated implementation.
 */
interface JourneyPurposeDao : ItemDao
