/*
 * Holds one vehicle's IDs, serial number, names, optional description and conditions.
 */
package devicelist

import app.model.Vehicle

data class VehicleListItem(
	val carId: Int,
	val type: Int,
	val serialNumber: String,
	val carName: String,
	val carDesc: String?,
	val conditions: Vehicle.Conditions,
)
