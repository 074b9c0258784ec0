/*
 * Debug screen for one BLE unit. It shows the address of the latest stored unit, lets the menu
 * connect to or disconnect from it, and sends typed text through the service's crypto manager. The
 * presenter holds the selected unit, the bound service and the broadcast receiver. This activity
 * binds the service in onStart and onStop, and registers the receiver in onResume and onPause.
 * Connection-state changes come back through onBleStateChanged, which retitles the menu item and
 * enables the input. The latest unit is observed only once location permission is held, and a
 * grant recreates the activity so onCreate runs again.
 */
package cz.drariren.wddriver.ui.debug

import android.app.Activity
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import ui.base.BaseActivity
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager
import ble.unit.BleUnitDao
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import app.ui.listeners.DebugBroadcastReceiver
import app.ui.listeners.DebugOptionsView
import app.di.DaggerAppComponent
import draratia.finishActivityWithExtras
import draratia.hide
import kotlinx.android.synthetic.main.activity_debug_options.*
import app.measurement.AppUtils
import javax.inject.Inject

class DebugOptionsActivity : BaseActivity(), DebugOptionsView {
  @Inject
  lateinit var presenter: DebugOptionsPresenter

  private var connectMenuItem: MenuItem? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val component = App.component as DaggerAppComponent
    // Arguments are passed positionally as devicesManager, sessionManager and closeActivityBus.
    presenter = DebugOptionsPresenter(component.sessionHelperProvider.get(), component.repositoryFactory.get(), component.notifierProvider.get())
    // Must come before the observer below, which reads presenter.view with !!.
    presenter.attach(this)
    setContentView(R.layout.activity_debug_options)

    hide(actions_button_bar)

    send.setOnClickListener {
      // Does nothing while no service is bound.
      presenter.bluetoothService?.cryptoManager?.executeAction(BluetoothCryptoManager.Action(text_input.text.toString(), false))
    }

    // Input stays disabled until onBleStateChanged reports STATE_CONNECTED.
    setControlsEnabled(false)

    // Without permission this requests it and skips observing; the grant path recreates the
    // activity.
    if (requestLocationPermission()) {
      val debugPresenter = presenter
      // presenter.view is this activity after attach, so the observer lives as long as the
      // activity.
      (debugPresenter.devicesManager.bleDevicesStorage as BleUnitDao).getLatestUnit().observe(debugPresenter.view!! as LifecycleOwner) { unit: BleUnit? ->
        debugPresenter.selectedUnit = unit
        // A null unit clears the subtitle.
        debugPresenter.view?.showBleUnit(unit)
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_debug, menu)
    // Kept so onBleStateChanged can retitle it; until the menu exists the reference is null and
    // the title updates are skipped.
    connectMenuItem = menu.findItem(R.id.action_connect)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem) = when(item.itemId) {
    R.id.action_connect -> {
      val address = presenter.selectedUnit?.address
      // With no selected unit or no bound service nothing happens, but the item is still reported
      // as handled.
      if (address != null) {
        presenter.bluetoothService?.let { service ->
          val manager = service.cryptoManager
          // 2 = connected, 0 = disconnected
          when (manager.connectionState) {
            2 -> {
              manager.resetConnectionState()
              manager.disconnectRequested = true
            }
            // Any state other than 2 or 0 is ignored.
            0 -> {
              manager.disconnectRequested = false
              manager.prepareDevice(address)
            }
          }
        }
      }
      true
    }
    else -> false
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    when {
      // 666 must match the code in requestLocationPermission. Any other result asks again, unless
      // the user chose not to be asked again.
      requestCode == 666 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> recreate()
      shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION) -> requestLocationPermission()
    }

    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  override fun onResume() {
    super.onResume()
    // A new receiver is built on each resume and stored on the presenter so onPause can unregister
    // that same instance.
    val filter = IntentFilter("cz.drariren.wddriver_user_logout")
    filter.addAction("cz.drariren.wddriver_passenger_login")
    filter.addAction("cz.drariren.wddriver_driver_login")
    filter.addAction("cz.drariren.wddriver_unit_response")
    filter.addAction("cz.drariren.wddriver_ble_conn_state_changed")
    val receiver = DebugBroadcastReceiver(presenter)
    presenter.receiver = receiver
    (presenter.view as Activity?)?.registerReceiver(receiver, filter)
  }

  override fun onPause() {
    super.onPause()
    (presenter.view as Activity?)?.unregisterReceiver(presenter.receiver)
    presenter.receiver = null
  }

  override fun onStart() {
    super.onStart()
    // presenter.view is this activity, so the bind runs against this activity.
    val intent = Intent(presenter.view as Activity?, BluetoothLeService::class.java)
    (presenter.view as Activity?)?.bindService(intent, presenter.connection, Context.BIND_AUTO_CREATE)
  }

  override fun onStop() {
    super.onStop()
    // The service is told to stop before the connection is unbound.
    presenter.bluetoothService?.onServiceStop()
    (presenter.view as Activity?)?.unbindService(presenter.connection)
  }

  override fun onBleStateChanged(state: Int) {
    when(state) {
      // Any state other than connected reverts the title and disables the input.
      BluetoothProfile.STATE_CONNECTED -> {
        connectMenuItem?.title = "Disconnect"
        setControlsEnabled(true)
      }
      else -> {
        connectMenuItem?.title = "Connect"
        setControlsEnabled(false)
      }
    }
  }

  override fun close() = finishActivityWithExtras()

  /**
   * runOnUiThread lets callers on any thread use this; on the UI thread it runs at once.
   */
  override fun showBleUnit(unit: BleUnit?) = runOnUiThread {
    supportActionBar?.subtitle = unit?.address
  }

  override fun showMessage(response: String) = runOnUiThread {
    Toast.makeText(this, response, Toast.LENGTH_SHORT).show()
  }

  /**
   * Returns true below Marshmallow or when permission is already held. Otherwise it fires the
   * request with code 666 and returns false, and the answer arrives in onRequestPermissionsResult.
   */
  private fun requestLocationPermission(): Boolean {
    var granted = true
    if (!AppUtils.isAtLeastMarshmallow()) return granted

    if (!AppUtils.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
      requestPermissions(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), 666)
      granted = false
    }

    return granted
  }

  /**
   * The text field and send button are always toggled together.
   */
  private fun setControlsEnabled(enabled: Boolean) {
    text_input.isEnabled = enabled
    send.isEnabled = enabled
  }

  companion object {
    private const val NO_ID = 0
  }
}
