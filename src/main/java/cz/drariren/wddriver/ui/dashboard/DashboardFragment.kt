/*
 * Hosts a three-page pager that changes page only through the bottom navigation, and binds the
 * Bluetooth LE service while the fragment is started. A tap on a navigation item goes to
 * presenter.onNavigationItemSelected, which calls showLoading, hideLoading or showError here, and
 * those set the pager page. The page callback then moves the navigation selection to match. The
 * presenter owns the ServiceConnection and the bound service reference, which onStart and onStop
 * fill and clear.
 */
package cz.drariren.wddriver.ui.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.navigation.NavPagerAdapter
import ui.base.BaseFragment
import app.di.providers.ExecuteNavigationItemActionBus
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import view.LoadingView
import app.di.DaggerAppComponent
import kotlinx.android.synthetic.main.fragment_dashboard.*
import kotlinx.android.synthetic.main.fragment_dashboard.view.*
import javax.inject.Inject

class DashboardFragment : BaseFragment(), LoadingView {
  @Inject
  lateinit var presenter: DashboardPresenter

  @Inject
  lateinit var executeNavigationItemActionBus: ExecuteNavigationItemActionBus

  // Keeps the bottom navigation selection in sync with the current page
  private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
      // The listener is detached first so that setting selectedItemId below does not re-enter the
      // presenter and switch pages again, then it is reattached.
      bottom_nav.setOnNavigationItemSelectedListener(null)
      // Page index maps back to the same item ids the presenter maps to views: 0 dashboard, 1 no
      // driver, 2 loading.
      bottom_nav.selectedItemId = when(position) {
        0 -> R.id.navigation_dashboard
        1 -> R.id.navigation_no_driver
        2 -> R.id.action_loading
        else -> TODO("Not Implemented")
      }
      bottom_nav.setOnNavigationItemSelectedListener { presenter.onNavigationItemSelected(it.itemId) }
    }
  }

  override fun showLoading() {
    dashboard_pager.currentItem = 2
  }

  override fun hideLoading() {
    // Emits 0 on the bus, the index of INITIAL_PAGE, before the pager returns there.
    executeNavigationItemActionBus.emit(0)
    dashboard_pager.currentItem = INITIAL_PAGE
  }

  override fun showError() {
    // The bus gets 1 only when page 1 is already showing, so a repeated error still produces an
    // event even though the page does not change.
    if (dashboard_pager.currentItem == 1) executeNavigationItemActionBus.emit(1)
    dashboard_pager.currentItem = 1
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val component = App.component as DaggerAppComponent
    // The @Inject fields are filled by hand here, with the bus taken from the app component.
    presenter = DashboardPresenter()
    executeNavigationItemActionBus = component.connectionProvider.get()
    // Attaching makes this fragment presenter.view, which onStart and onStop read back.
    presenter.attach(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_dashboard, container, false)

    view.dashboard_pager.adapter = NavPagerAdapter(this)
    // With three pages, a limit of 2 keeps both non-visible pages alive.
    view.dashboard_pager.offscreenPageLimit = 2
    // Swiping is off, so pages change only through the navigation listener and the presenter.
    view.dashboard_pager.isUserInputEnabled = false
    view.dashboard_pager.registerOnPageChangeCallback(pageChangeListener)

    view.bottom_nav.setOnNavigationItemSelectedListener { presenter.onNavigationItemSelected(it.itemId) }

    return view
  }

  override fun onDestroy() {
    presenter.release()
    super.onDestroy()
  }

  override fun onDestroyView() {
    // Unregistered with the view because the callback touches bottom_nav of this view, and it was
    // registered in onCreateView.
    dashboard_pager.unregisterOnPageChangeCallback(pageChangeListener)
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    val fragment = presenter.view as BaseFragment?
    val intent = Intent(fragment?.requireActivity(), BluetoothLeService::class.java)
    (presenter.view as BaseFragment?)?.let { boundFragment ->
      val activity = boundFragment.requireActivity()
      // The service is started before it is bound, so it is a started service as well as a bound
      // one.
      BluetoothLeService.start(activity)
      activity.bindService(intent, presenter.connection, Context.BIND_AUTO_CREATE)
    }
  }

  override fun onStop() {
    super.onStop()
    // onServiceStop is called while the reference is still set. The reference is cleared by hand
    // afterwards because a normal unbind does not call onServiceDisconnected.
    presenter.bluetoothService?.onServiceStop()
    (presenter.view as BaseFragment?)?.let { boundFragment ->
      boundFragment.requireActivity().unbindService(presenter.connection)
    }
    presenter.bluetoothService = null
  }

  companion object {
    const val INITIAL_PAGE = 0
  }
}
