package logging

/**
 * The name NearbyVehiclesPresenter imports for storage.BleServiceLogStorage.
 */
typealias BleServiceLogStorage = storage.BleServiceLogStorage
