package app.items

/**
 * One nearby fuel or charging station as the trip screen lists it: distance already formatted,
 * isCharging for charging stations (tank rules of type 2).
 */
data class ListItem(val id: Long, val name: String, val address: String, val distance: String, val isCharging: Boolean)
