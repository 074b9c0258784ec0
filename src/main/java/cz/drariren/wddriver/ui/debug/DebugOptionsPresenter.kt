/*
 * Holds the state DebugOptionsActivity shares across its lifecycle callbacks: the device manager
 * whose storage supplies the latest unit, the selected unit, the bound service and the current
 * receiver. When the bind completes, the connection stores the binder's service, resumes scanning
 * and then calls onServiceRestart.
 */
package cz.drariren.wddriver.ui.debug

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.di.providers.CloseActivityBus
import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.BaseActivityPresenter
import app.ui.listeners.DebugOptionsView
import app.driver.BleDeviceManager
import app.driver.ScopedPresenter
import app.driver.SessionManager
import javax.inject.Inject

class DebugOptionsPresenter @Inject constructor(val devicesManager: BleDeviceManager, sessionManager: SessionManager, closeActivityBus: CloseActivityBus)
  : BaseActivityPresenter<DebugOptionsView>(closeActivityBus) {

  var selectedUnit: BleUnit? = null

  /**
   * Null until the bind completes and after an unexpected disconnect, so callers reach it with ?.
   */
  var bluetoothService: BluetoothLeService? = null
  var receiver: BroadcastReceiver? = null

  val connection = object : ServiceConnection {
    override fun onServiceConnected(className: ComponentName, service: IBinder) {
      // The cast requires the service to hand back its LocalBinder.
      val binder = service as BluetoothLeService.LocalBinder
      bluetoothService = binder.service

      bluetoothService?.resumeScanning()

      bluetoothService?.onServiceRestart()
    }

    override fun onServiceDisconnected(arg0: ComponentName) {
      bluetoothService = null
    }
  }

  /**
   * No managers are attached to this presenter's scope.
   */
  override fun getAttachedManagers(): List<ScopedPresenter<*>> = emptyList()
}
