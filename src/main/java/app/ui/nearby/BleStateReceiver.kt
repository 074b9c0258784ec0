/*
 * Broadcast receiver that turns the app's own Bluetooth state broadcasts into the presenter view's
 * disabled notice: shown on STATE_OFF, hidden in the other three adapter states.
 */
package app.ui.nearby

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesPresenter

class BleStateReceiver(private val presenter: NearbyVehiclesPresenter) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent carries no action or state, so it is ignored.
        if (intent == null) {
            return
        }
        when (intent.action) {
            "cz.drariren.wddriver_ble_state_changed" -> {
                // A missing state extra yields -1, which matches no branch and leaves the notice
                // as it is; if no view is attached, the safe call skips the update.
                when (intent.getIntExtra("cz.drariren.wddriver_ble_state", -1)) {
                    BluetoothAdapter.STATE_OFF ->
                        presenter.view?.showBluetoothDisabled()
                    BluetoothAdapter.STATE_TURNING_ON,
                    BluetoothAdapter.STATE_ON,
                    BluetoothAdapter.STATE_TURNING_OFF ->
                        presenter.view?.hideBluetoothDisabled()
                }
            }
        }
    }
}
