package app.convert

/**
 * Room type converter of the default_vehicles last-used unit (a BleUnit as Gson JSON). The
 * generated DefaultVehicleDao_Impl holds an instance and does the Gson conversion inline.
 */
class BleUnitJsonConverter
