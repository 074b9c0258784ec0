/*
 * Gathers the logged-in, default and last-used vehicles, a summary list and four flags. Every
 * field has a default, so VehicleListData() is empty and all false.
 */
package devicelist

data class VehicleListData(
	var loggedInVehicle: DeviceListItem? = null,
	var defaultVehicle: DeviceSummary? = null,
	var lastUsedVehicle: DeviceSummary? = null,
	var vehiclesList: List<DeviceSummary> = emptyList(),
	var isDebugMode: Boolean = false,
	var locationPermissionGranted: Boolean = false,
	var showAutoLoginWarning: Boolean = false,
	var isTestMode: Boolean = false,
)
