/*
 * Reacts to a location-permission result for the driving screen. When at least one permission was
 * granted, it starts LocationService with the fragment's device id, clears the shown vehicles and
 * reloads vehicle info on the IO dispatcher in the presenter's scope.
 */
package app.driving

import android.content.Context
import cz.drariren.wddriver.misc.LocationService
import cz.drariren.wddriver.ui.driving.DrivingFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jetbrains.anko.intentFor

/**
 * Starts the location service for the device once permission is granted and reloads the presenter data
 */
class LocationPermissionResultHandler(
    private val fragment: DrivingFragment
) : (Boolean, Boolean) -> Unit {

    override fun invoke(allGranted: Boolean, anyGranted: Boolean) {
        // allGranted is never consulted, so a partial grant still proceeds.
        if (!anyGranted) {
            return
        }
        val context: Context = fragment.requireActivity()
        val deviceId: String = fragment.args.deviceId
        context.startService(context.intentFor<LocationService>("device_mac_address" to deviceId))
        fragment.showVehicles(emptyList())
        fragment.presenter.launch(Dispatchers.IO, block = { reloadVehicleInfo(fragment.presenter) })
    }
}
