package app.carcondition.local

/**
 * The vehicles table under the name DaggerAppComponent provides it by; CarConditionLocalDao holds
 * the members.
 */
interface VehicleStorage : CarConditionLocalDao
