/*
 * Decides, for one scanned unit, whether to open the driving screen or try an automatic trip
 * login. The login check runs on the caller's dispatcher. Both branches then run on the main
 * thread and use service fields (scanPaused, lastTickTime) that carry state between calls.
 */
package bluetooth.coroutines

import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import app.util.TripSettings
import cz.drariren.wddriver.R
import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.driving.DrivingFragmentAction
import cz.drariren.wddriver.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun checkLogIn(
    bleService: BluetoothLeService,
    bleDevice: BleUnit,
    deviceWoken: Boolean
) {
    // Without an active driver, nothing is checked or opened.
    val activeDriver = bleService.sessionManager.driverInfo ?: return
    // Counts as logged in only when the unit reports this driver's hexId and is in neither login
    // state 0 nor 1.
    val isLoggedIn = bleDevice.checkUserLoggedIn(activeDriver.hexId) &&
            !bleDevice.checkLoginState(0) &&
            !bleDevice.checkLoginState(1)
    withContext(Dispatchers.Main) {
        if (bleService.inForeground && !bleService.scanPaused && isLoggedIn) {
            // The driver is already logged in on the unit: open the driving screen once
            bleService.scanPaused = true
            val args = bundleOf("action" to DrivingFragmentAction.ALREADY_LOGGED_IN, "deviceId" to bleDevice.address)
            // Builds a task stack rooted at MainActivity that ends on the driving fragment with
            // args.
            val deepLinkBuilder = NavDeepLinkBuilder(bleService).let {
                it.setGraph(R.navigation.nav_graph_main)
                it.setDestination(R.id.driving_fragment)
                it.setArguments(args)
                it.setComponentName(MainActivity::class.java)
                it.createTaskStackBuilder()
            }
            deepLinkBuilder.startActivities()
        } else if (!isLoggedIn && (bleService.firstBleScan || deviceWoken) && bleService.mainSettingsStorage.isAutoLoginEnabled() &&
            bleService.sessionManager.isLoggedIn(true) && bleDevice.isWdDriverServiceActive &&
            !bleDevice.isChargingOrChargerConnected) {
            // Example: with the last try at 10000 and now at 11500, 1500 ms is not over 2000, so
            // no login is started.
            val timeNow = System.currentTimeMillis()
            // Throttle automatic login attempts
            if (timeNow - bleService.lastTickTime > 2000L &&
                (bleDevice.checkLoginState(1) ||
                bleDevice.checkLoginState(2) ||
                        bleDevice.checkLoginState(3))) {
                val tripType = bleService.mainSettingsStorage.getTripType()
                // Only business trips pass the session's recordId and note, and other types send
                // nulls.
                val noteRecord = if (tripType == TripSettings.TripType.BUSINESS) {
                    bleService.sessionManager.userSession
                } else {
                    null
                }
                if (Timber.treeCount() > 0) {
                    Timber.d("AutomaticLogin to ${bleDevice.address}, tripType=$tripType")
                }
                // The last argument is true only when activeSessions is zero or less.
                bleService.bluetoothManager.startTrip(
                    bleDevice.address, tripType, false, noteRecord?.recordId, noteRecord?.note,
                    bleService.activeSessions <= 0
                )
                // Set only after startTrip returns, so the throttle window starts from this
                // attempt.
                bleService.lastTickTime = timeNow
            }
        }
    }
}
