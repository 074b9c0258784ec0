package app.data.purpose

/**
 * Room DAO of the custom_purpose table under the name WDDriverDatabase gives it; the members are
 * those of VehicleDataSource, and CustomPurposeDaoImpl is the generated implementation.
 */
interface CustomPurposeDao : JourneyPurposeRepository
