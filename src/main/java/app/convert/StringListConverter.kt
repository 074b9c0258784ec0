package app.convert

/**
 * Room type converter of the default_vehicles custom purposes (a list of strings as Gson JSON,
 * read through StringListType). The generated DefaultVehicleDao_Impl holds an instance and does the
 * Gson conversion inline.
 */
class StringListConverter
