/*
 * Groups an index, label, device entry and vehicle entry, all nullable and mutable.
 */
package devicelist

class DeviceSummary(
	var index: Int?,
	var label: String?,
	var device: DeviceListItem?,
	var vehicle: VehicleListItem?
)
