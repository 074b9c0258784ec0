/*
 * Relays broadcasts to the debug options screen. Unit responses and BLE connection changes are
 * logged with the current time, and a connection change also passes the new state to the view.
 * Other actions and a null intent are ignored, and nothing is shown while the presenter has no
 * view.
 */
package app.ui.listeners

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.measurement.AppUtils
import app.util.DateTimeFormats
import cz.drariren.wddriver.ui.debug.DebugOptionsPresenter

class DebugBroadcastReceiver(private val presenter: DebugOptionsPresenter) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let { intent0 ->
            when (intent0.action) {
                "cz.drariren.wddriver_unit_response" -> {
                    presenter.view?.let {
                        val currentTime = AppUtils.nowInZoneOrDefault().format(DateTimeFormats.TIME_FORMAT)
                        // getStringExtra returns null when the extra is missing, and the string
                        // template then prints null.
                        it.showMessage("$currentTime: ${intent0.getStringExtra("cz.drariren.wddriver_extra_response")}")
                    }
                }

                "cz.drariren.wddriver_ble_conn_state_changed" -> {
                    // Missing state or status extras default to 0.
                    val state = intent0.getIntExtra("cz.drariren.wddriver_ble_state", 0)
                    val status = intent0.getIntExtra("cz.drariren.wddriver_ble_status", 0)

                    presenter.view?.let {
                        val currentTime = AppUtils.nowInZoneOrDefault().format(DateTimeFormats.TIME_FORMAT)
                        it.showMessage("$currentTime: BLE CONNECTION CHANGED, newState=$state, status=$status\n")
                    }

                    presenter.view?.onBleStateChanged(state)
                }

                else -> Unit
            }
        }
    }
}
