package app.data.purpose

/**
 * The custom trip purposes under the name GetJourneyPurposesManager uses; CustomPurposeDao is the
 * store it stands for.
 */
interface JourneyPurposeRepository : VehicleDataSource
