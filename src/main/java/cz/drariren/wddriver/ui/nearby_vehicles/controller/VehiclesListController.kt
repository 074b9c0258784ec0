/*
 * Builds the nearby-vehicles screen from one VehicleListData snapshot and a presenter that
 * receives every click. buildModels collects models in a local list in a fixed order: an optional
 * auto-login warning, the logged-in vehicle, the default and last-used vehicles, then other
 * vehicles that have a scanned device. addVehicleOrBleUnit decides whether each non-logged-in
 * entry appears, as a device row or as a charging-vehicle row. A running count of added rows picks
 * the ending: an empty-state model, which also absorbs the warning, or a helpline footer.
 */
package cz.drariren.wddriver.ui.nearby_vehicles.controller

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.IdUtils
import com.airbnb.epoxy.Typed2EpoxyController
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesPresenter
import devicelist.DeviceSummary
import devicelist.VehicleListData
import app.vehicle.ui.CallHelplineModel
import app.vehicle.ui.ChargingVehicleModel
import app.vehicle.ui.DeviceItemModel
import app.vehicle.ui.VehiclesEmptyModel
import app.vehicle.ui.WarningModel

/**
 * Epoxy calls buildModels after setData(presenter, data), so the presenter reaches each model's
 * click handlers through that call rather than through a field.
 */
class VehiclesListController :
    Typed2EpoxyController<NearbyVehiclesPresenter, VehicleListData>() {

    /**
     * @param bleIsActive whether the device is the default vehicle.
     * @param bleIsConnected whether the device is the last-used vehicle.
     *
     * @return true if the device was inserted into the list, false if it was not added */
    private fun addVehicleOrBleUnit(
        presenter: NearbyVehiclesPresenter,
        models: MutableList<EpoxyModel<*>>,
        data: VehicleListData,
        deviceSummary: DeviceSummary,
        bleIsActive: Boolean = false,
        bleIsConnected: Boolean = false
    ): Boolean {
        // Either flag marks the entry as the default or last-used vehicle, which requires an open
        // login before the device row is used.
        val hasBle = bleIsActive || bleIsConnected
        val debugMode = data.isDebugMode

        // A null device, or a device failing the checks below, falls through to the vehicle-only
        // row. A device that passes the checks but is not applicable returns false without trying
        // that fallback.
        val device = deviceSummary.device

        // outside debug mode a device is only shown when its advertisement was decrypted
        if (device != null &&
            (debugMode || device.advertisementDecryptedSuccessfully) &&
            (debugMode && !device.advertisementDecryptedSuccessfully ||
                    !device.isWdDriverServiceActive || device.advertisementDecryptedSuccessfully || device.isLoggedIn) &&
            (!hasBle || device.isLoginOpen)
        ) {
            // autologin needs a decrypted advertisement, an open login and no logged-in vehicle
            val possibleAutologin =
                (device.advertisementDecryptedSuccessfully && device.isLoginOpen && data.loggedInVehicle == null)

            // show only applicable devices
            if (hasBle || debugMode || possibleAutologin) {
                // The row text joins name and nickname with a bullet, e.g. "Van" and "Blue" give
                // "Van • Blue", while a blank nickname gives "Van".
                models.add(
                    DeviceItemModel()
                    .id(device.deviceId)
                    .licensePlate(device.licensePlate)
                    .vehicleText(
                        (device.vehicleName + (if (device.vehicleNickname.isNullOrBlank()) "" else " • " + device.vehicleNickname)).trim()
                    )
                    .driverAvailable(device.driverAvailable)
                    .isLoggedIn(device.isLoggedIn)
                    .isLoading(device.isLoading)
                    .showAutoLogin(possibleAutologin)
                    .onClick { action -> presenter.onDeviceActionClick(device.deviceId, action) }
                    .testMode(data.isTestMode)
                    .wdDriverServiceActive(device.isWdDriverServiceActive)
                    .bleActive(bleIsActive)
                    .bleConnected(bleIsConnected)
                )
                return true
            } else {
                return false
            }
        }

        // This fallback is keyed by the summary's index rather than a device id, because no device
        // is available here.
        deviceSummary.vehicle?.let {
            models.add(
                ChargingVehicleModel()
                    .id(deviceSummary.index)
                    .vehicleItem(it)
                    .bleActive(bleIsActive)
                    .bleConnected(bleIsConnected)
            )
            return true
        }

        return false
    }

    /**
     * The same auto-login warning text is passed into the empty-state model, so the warning can
     * still show when there are no rows.
     */
    private fun showVehiclesEmpty(
        models: MutableList<EpoxyModel<*>>,
        presenter: NearbyVehiclesPresenter,
        data: VehicleListData,
        warningVisible: Boolean
    ) {
        models.add(
            VehiclesEmptyModel()
                .id("empty")
                .permissionGranted(data.locationPermissionGranted)
                .onPermissionClick(presenter::onLocationPermissionRequestClick)
                .warningVisible(warningVisible)
                .warningTextRes(R.string.auto_login_is_not_available_the_app_s_version_is_outdated)
                .onWarningClick(presenter::onAutoLoginWarningClick)
                .onSupportClick(presenter::onCallSupportClick)
        )
    }

    /**
     * Only rows from the logged-in vehicle and addVehicleOrBleUnit raise displayedItems. The
     * warning, footer and empty models do not.
     */
    public override fun buildModels(presenter: NearbyVehiclesPresenter, data: VehicleListData) {
        // Models are gathered locally before add(), so the warning can be removed again once the
        // row count is known.
        val models = ArrayList<EpoxyModel<*>>()

        // number of vehicle items shown
        var displayedItems = 0

        // With no logged-in vehicle, an empty list and no location permission, all row building is
        // skipped and the empty state follows.
        if (data.loggedInVehicle != null ||
            data.vehiclesList.isNotEmpty() ||
            data.locationPermissionGranted
        ) {

            // auto-login warning
            if (data.showAutoLoginWarning) {
                models.add(
                    WarningModel()
                        .id("warning")
                        .textRes(R.string.auto_login_is_not_available_the_app_s_version_is_outdated)
                        .onClick(presenter::onAutoLoginWarningClick)
                )
            }

            // logged-in vehicle
            if (data.loggedInVehicle != null) {
                val scannedVehicle = data.loggedInVehicle!!
                // The default and last-used entries are matched to the logged-in vehicle by
                // comparing their label with its deviceId.
                val loggedIsVehicleDefault =
                    data.defaultVehicle?.label == scannedVehicle.deviceId
                // Last-used is cleared when the vehicle is also the default, so the row shows only
                // the default marker.
                val loggedIsVehicleLastUsed =
                    data.lastUsedVehicle?.label == scannedVehicle.deviceId && !loggedIsVehicleDefault

                models.add(
                    DeviceItemModel()
                        .id(scannedVehicle.deviceId)
                        .licensePlate(scannedVehicle.licensePlate)
                        .vehicleText(
                            (scannedVehicle.vehicleName + (if (scannedVehicle.vehicleNickname.isNullOrBlank()) "" else " • " + scannedVehicle.vehicleNickname)).trim()
                        )
                        .driverAvailable(scannedVehicle.driverAvailable)
                        .isLoggedIn(scannedVehicle.isLoggedIn)
                        .showAutoLogin(true)
                        .isLoading(scannedVehicle.isLoading)
                        .onClick { action ->
                            presenter.onDeviceActionClick(
                                scannedVehicle.deviceId,
                                action
                            )
                        }
                        .testMode(data.isTestMode)
                        .wdDriverServiceActive(scannedVehicle.isWdDriverServiceActive)
                        .bleActive(loggedIsVehicleDefault)
                        .bleConnected(loggedIsVehicleLastUsed)
                )
                // The logged-in row always counts, whatever the state of its advertisement.
                displayedItems++
            }


            // other vehicles
            val defaultSerial = data.defaultVehicle?.vehicle?.serialNumber
            val lastSerial = data.lastUsedVehicle?.vehicle?.serialNumber

            // vehicles other than the default and last-used ones
            val foundVehicles = data.vehiclesList.filter {
                val serial = it.vehicle?.serialNumber

                when {
                    // Blank or null serials exclude nothing. For example, default "A" with a blank
                    // last-used removes only list entries whose serial is "A".
                    defaultSerial.isNullOrBlank() && lastSerial.isNullOrBlank() -> true // no default vehicles
                    defaultSerial.isNullOrBlank() -> serial != lastSerial // one vehicle missing
                    lastSerial.isNullOrBlank() -> serial != defaultSerial // one vehicle missing
                    else -> serial != defaultSerial && serial != lastSerial // both set
                }
            }

            // active devices
            val activeDevices = foundVehicles.filter { it.device != null }

            // default and last-used vehicles
            val bleDevices = listOf(
                data.defaultVehicle,
                data.lastUsedVehicle
            )

            // Entries with equal serial numbers collapse to the first one, so the default entry is
            // processed ahead of the last-used entry.
            bleDevices.distinctBy { it?.vehicle?.serialNumber }.forEach {
                // A null slot is skipped, and so is the vehicle already rendered as the logged-in
                // row, matched by serial number.
                if (it == null ||
                    (data.loggedInVehicle != null && it.vehicle?.serialNumber == data.loggedInVehicle?.serialNumber)
                ) {
                    return@forEach
                }

                // The role flags come from equality with each slot, so one entry equal to both
                // slots is passed as both default and last-used.
                displayedItems += if (addVehicleOrBleUnit(
                        presenter, models, data, it,
                        data.defaultVehicle == it,
                        data.lastUsedVehicle == it
                    )
                ) 1 else 0
            }

            // These entries get no role flags. Each has a device, so it appears only in debug mode
            // or when auto-login is possible, never as a charging row.
            activeDevices.forEach {
                displayedItems += if (addVehicleOrBleUnit(
                        presenter,
                        models,
                        data,
                        it
                    )
                ) 1 else 0
            }
        }

        // The warning is dropped because showVehiclesEmpty already carries it through
        // warningVisible.
        if (displayedItems == 0) {
            // no vehicles to display
            showVehiclesEmpty(models, presenter, data, data.showAutoLoginWarning)

            // remove warning - there are no vehicles
            models.firstOrNull { it.id() == IdUtils.hashString64Bit("warning") }?.let {
                // Epoxy hashes string ids with IdUtils.hashString64Bit, so hashing "warning" here
                // finds the model added earlier.
                models.remove(it)
            }

        } else {
            // The helpline footer appears only below at least one counted vehicle row.
            models.add(
                CallHelplineModel()
                    .id("call_helpline")
                    .onClick(presenter::onCallSupportClick)
            )
        }

        // add all built models to the controller
        add(models)
    }

}
