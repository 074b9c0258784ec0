/*
 * Keeps the state of the BLE test screen that the activity and the test functions share: device
 * id, running flag, bound service, connection receiver, repeat count and protocol version, plus
 * the stats bus the activity observes.
 */
package cz.drariren.wddriver.ui.test

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.BaseActivityPresenter
import app.bletest.BleTestView
import app.di.providers.BleTestStatsUpdatedBus
import app.di.providers.CloseActivityBus
import app.driver.BleDeviceManager
import app.driver.ScopedPresenter
import javax.inject.Inject

class BleTestPresenter @Inject constructor(
    val updatedTestStatsBus: BleTestStatsUpdatedBus,
    val devicesManager: BleDeviceManager,
    // Bus for closing screen
    closeActivityBus: CloseActivityBus
) : BaseActivityPresenter<BleTestView>(closeActivityBus) {

    var deviceId: String? = null

    var running = false

    var bleService: BluetoothLeService? = null

    var stateReceiver: BroadcastReceiver? = null

    var repeatCount: Int = 1
    var protocolVersion: String = "ver"

    override fun getAttachedManagers(): List<ScopedPresenter<*>> {
        return emptyList()
    }

    internal val serviceConnection: ServiceConnection = object: ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The binder is cast to the service's local binder; after storing the service,
            // scanning and its handlers resume, and disconnect clears the reference so callers see
            // null.
            bleService = (service as BluetoothLeService.LocalBinder).service
            // Resume scanning and service handlers
            bleService?.resumeScanning()
            bleService?.onServiceRestart()
        }
        override fun onServiceDisconnected(arg0: ComponentName) {
            bleService = null
        }
    }

}
