/*
 * Turns bottom-navigation item ids into calls on the attached LoadingView and holds the connection
 * the dashboard uses to bind the Bluetooth LE service. When the bind completes, the binder's
 * service is stored and onServiceRestart is called on it.
 */
package cz.drariren.wddriver.ui.dashboard

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import cz.drariren.wddriver.R
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import view.LoadingView
import app.driver.ScopedPresenter
import javax.inject.Inject

class DashboardPresenter @Inject constructor(): BaseFragmentPresenter<LoadingView>() {
  var bluetoothService: BluetoothLeService? = null

  val connection = object : ServiceConnection {
    override fun onServiceConnected(className: ComponentName, service: IBinder) {
      // The cast requires the service to return its LocalBinder, as a service bound in the same
      // process does.
      val binder = service as BluetoothLeService.LocalBinder
      bluetoothService = binder.service

      bluetoothService?.onServiceRestart()
    }

    // Called only when the connection is lost unexpectedly, not on unbind.
    override fun onServiceDisconnected(arg0: ComponentName) {
      bluetoothService = null
    }
  }

  /**
   * Returns true for the three known ids, so the navigation view marks that item selected. Any
   * other id returns false and leaves the view untouched.
   */
  fun onNavigationItemSelected(itemId: Int): Boolean {
    when (itemId) {
      R.id.navigation_dashboard -> view?.hideLoading()
      R.id.navigation_no_driver -> view?.showError()
      R.id.action_loading -> view?.showLoading()
      else -> return false
    }
    return true
  }

  override fun getAttachedManagers(): List<ScopedPresenter<*>> {
    return emptyList()
  }
}
