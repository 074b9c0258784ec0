package app.vehicle.data

/**
 * The default vehicles under the name DaggerAppComponent provides them by; VehicleDataSource holds
 * the members.
 */
interface DeviceDao : VehicleDataSource
