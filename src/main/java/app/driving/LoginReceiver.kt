/*
 * Handles broadcasts for passenger login, driver login, user logout and unit responses, logging
 * each outcome and calling back into the presenter it was built with. The intent action string
 * picks the branch, and any other action does nothing. A failed passenger or driver login stops
 * the presenter's timeout timer. A successful logout makes the presenter's view show the
 * presenter's device address again.
 */
package app.driving

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber
import cz.drariren.wddriver.ui.driving.DrivingPresenter

class LoginReceiver(private val presenter: DrivingPresenter) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent is ignored before any extra is read.
        if (intent == null) return

        val macAddress = intent.getStringExtra("cz.drariren.wddriver_device_address")

        when (intent.action) {
            "cz.drariren.wddriver_passenger_login" -> {
                // Success needs both the flag and a device address, so a true flag with no address
                // takes the error path, where the status falls back to -1 if the extra is absent.
                if (intent.getBooleanExtra("cz.drariren.wddriver_user_login_success", false) && macAddress != null) {
                    val msg = "Passenger login success $macAddress"
                    // Logging is only attempted when at least one Timber tree is planted.
                    if (Timber.treeCount() > 0) Timber.d(null as Throwable?, msg)
                } else {
                    val errorCode = intent.getIntExtra("cz.drariren.wddriver_ble_status", -1)
                    val msg = "Passenger login error $errorCode"
                    if (Timber.treeCount() > 0) Timber.d(null as Throwable?, msg)
                    // Only the failure path stops the timeout timer, so a successful login leaves
                    // it running.
                    presenter.stopTimeoutTimer()
                }
            }

            "cz.drariren.wddriver_driver_login" -> {
                if (intent.getBooleanExtra("cz.drariren.wddriver_user_login_success", false) && macAddress != null) {
                    val msg = "Driver login success $macAddress"
                    if (Timber.treeCount() > 0) Timber.d(null as Throwable?, msg)
                } else {
                    val errorCode = intent.getIntExtra("cz.drariren.wddriver_ble_status", -1)
                    val msg = "Driver login error $errorCode"
                    if (Timber.treeCount() > 0) Timber.d(null as Throwable?, msg)
                    presenter.stopTimeoutTimer()
                }
            }

            "cz.drariren.wddriver_user_logout" -> {
                if (intent.getBooleanExtra("cz.drariren.wddriver_user_login_success", false)) {
                    if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "User logout success")
                    // Nothing is shown if the presenter has no view attached.
                    presenter.view?.showDeviceAddress(presenter.deviceAddress)
                    if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "CLOSE_TRIP_ENDED: onUserLoggedOut")
                } else {
                    val errorCode = intent.getIntExtra("cz.drariren.wddriver_ble_status", -1)
                    if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "User logout error $errorCode")
                }
            }

            "cz.drariren.wddriver_unit_response" -> {
                // The response payload is read but not used.
                intent.getStringExtra("cz.drariren.wddriver_extra_response")
            }
        }
    }
}
