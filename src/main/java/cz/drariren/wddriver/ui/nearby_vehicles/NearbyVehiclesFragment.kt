/*
 * Shows the vehicles in range and keeps the permission and Bluetooth banners, the pull-to-refresh
 * spinner and the toolbar title in step with what the presenter reports. onCreate injects and
 * attaches the presenter, registers the BLE-state receiver and starts watching location-request
 * results. onCreateView builds the toolbar, the banners and the Epoxy list and starts the spinner.
 * onStart starts and binds BluetoothLeService, polls devices every 2 seconds and registers three
 * LiveData observers, and onStop undoes each of those steps. The presenter calls back through the
 * NearbyVehiclesView methods, and the permission requests made with codes 777 and 666 come back
 * through onRequestPermissionsResult.
 */
package cz.drariren.wddriver.ui.nearby_vehicles

import android.Manifest
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionManager
import com.airbnb.epoxy.EpoxyRecyclerView
import com.google.android.material.button.MaterialButton
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.misc.FooterLinearLayoutManager
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.debug.DebugOptionsActivity
import cz.drariren.wddriver.ui.driving.DrivingFragmentAction
import cz.drariren.wddriver.ui.nearby_vehicles.controller.VehiclesListController
import cz.drariren.wddriver.ui.test.BleTestActivity
import ui.base.BaseFragment
import base.ExecuteNavigationObserver
import app.di.providers.ExecuteNavigationItemActionBus
import devicelist.VehicleListData
import draratia.hide
import draratia.setVisibleOrGone
import draratia.show
import draratia.showSnackbar
import draratia.DraraTia
import app.util.LocationPermissionHelper
import cz.drariren.wddriver.ui.dashboard.DashboardFragment
import app.ui.nearby.BleStateReceiver
import app.ui.nearby.ConnectionStateHandler
import app.ui.nearby.LoadDevicesTask
import app.ui.nearby.NearbyActionListener
import app.ui.nearby.NearbyToolbarListener
import app.ui.nearby.NearbyVehiclesDirections
import app.ui.nearby.NearbyVehiclesObserver
import app.ui.nearby.NearbyVehiclesView
import app.measurement.getColor as getColorCompat
import app.measurement.hasBluetoothPermissions
import app.measurement.hasPermission
import app.measurement.isAtLeastMarshmallow
import app.measurement.isAtLeastS
import app.measurement.putExtras
import java.util.Timer
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Acts as the presenter's view: it is attached in onCreate and released in onDestroy, so the
 * presenter keeps its state across view recreation within one fragment instance.
 */
class NearbyVehiclesFragment : BaseFragment(),
		NearbyVehiclesView {

	/**
	 * Set by App.component.inject in onCreate, so no member may read it before that call.
	 */
	@Inject lateinit var presenter: NearbyVehiclesPresenter
	@Inject lateinit var executeNavigationItemActionBus: ExecuteNavigationItemActionBus

	/**
	 * Created once per fragment instance and so outlives each view; onCreateView hands it to the
	 * recycler and showVehicles feeds it data.
	 */
	private val vehiclesController: VehiclesListController = VehiclesListController()
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
	 * only carries the spinner post, which onDestroyView clears.
	 */
	private val handler = Handler()
	/** The log list onStart observes; getLogs() makes a new one on each call, so onStop needs this one. */
	private var logs: LiveData<*>? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		App.component.inject(this)
		presenter.attach(this)
		presenter.locationRequestHelper = LocationPermissionHelper(requireActivity())
		// loadUser runs on the IO dispatcher, and onStart launches it again.
		presenter.launch(Dispatchers.IO) { presenter.loadUser() }

		if (presenter.isFirstLoad) presenter.view?.openSettings()

		presenter.view?.registerReceiver(
				BleStateReceiver(presenter),
				IntentFilter("cz.drariren.wddriver_ble_state_changed")
		)
		presenter.isFirstLoad = true

		// ConnectionStateHandler receives the results posted on the presenter's
		// locationRequestResultBus.
		presenter.observe(presenter.locationRequestResultBus, false, ConnectionStateHandler(presenter))
	}

	override fun onCreateView(inflater: LayoutInflater,
	                          container: ViewGroup?,
	                          savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_nearby_vehicles, container, false)

		requireActivity().window.statusBarColor = getColorCompat(requireActivity(), R.color.background)

		// Marking nearbyVehiclesFragment as a top-level destination keeps the toolbar from showing
		// an Up arrow on this screen.
		val appBarConfiguration = AppBarConfiguration(setOf(R.id.nearbyVehiclesFragment))
		view.findViewById<Toolbar>(R.id.toolbar)
				.setupWithNavController(findNavController(), appBarConfiguration)
		view.findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.in_range)

		view.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_nearby_vehicles)
		view.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(NearbyToolbarListener(this))

		val bleMessage = layoutInflater.inflate(
				R.layout.layout_message, view.findViewById(R.id.bt_indicator), false
		)
		// The integer given to NearbyActionListener tells it which button it serves: 0 here, 1 for
		// the Bluetooth-permission button, 2 for the location button.
		bleMessage.findViewById<MaterialButton>(R.id.button_enable_bt)
				.setOnClickListener(NearbyActionListener(this, 0))
		view.findViewById<FrameLayout>(R.id.bt_indicator).addView(bleMessage)

		// When isAtLeastS() holds, the banner shows either the allow-Bluetooth button or the
		// granted row, according to the current Bluetooth permissions. Otherwise the location
		// button is always shown and the onboarding granted row hidden; openSettings later decides
		// whether the whole banner is visible.
		if (isAtLeastS()) {
			if (hasBluetoothPermissions(requireActivity())) {
				view.findViewById<FrameLayout>(R.id.permission_indicator)
						.findViewById<MaterialButton>(R.id.button_allow_bt)
						.setOnClickListener(NearbyActionListener(this, 1))
				view.findViewById<FrameLayout>(R.id.permission_indicator)
						.findViewById<MaterialButton>(R.id.button_allow_bt)
						.setVisibleOrGone(false)
				view.findViewById<FrameLayout>(R.id.permission_indicator)
						.findViewById<LinearLayout>(R.id.bluetooth_permission_granted)
						.setVisibleOrGone(true)
			} else {
				view.findViewById<FrameLayout>(R.id.permission_indicator)
						.findViewById<MaterialButton>(R.id.button_allow_bt)
						.setOnClickListener(NearbyActionListener(this, 1))
				view.findViewById<FrameLayout>(R.id.permission_indicator)
						.findViewById<MaterialButton>(R.id.button_allow_bt)
						.setVisibleOrGone(true)
				view.findViewById<FrameLayout>(R.id.permission_indicator)
						.findViewById<LinearLayout>(R.id.bluetooth_permission_granted)
						.setVisibleOrGone(false)
			}
		} else {
			view.findViewById<FrameLayout>(R.id.permission_indicator)
					.findViewById<MaterialButton>(R.id.button_allow_location)
					.setOnClickListener(NearbyActionListener(this, 2))
			view.findViewById<FrameLayout>(R.id.permission_indicator)
					.findViewById<MaterialButton>(R.id.button_allow_location)
					.show()
			view.findViewById<FrameLayout>(R.id.permission_indicator)
					.findViewById<LinearLayout>(R.id.onboarding_permission_granted)
					.hide()
		}

		// showVehicles reads this manager back as a LinearLayoutManager to keep the scroll
		// position.
		view.findViewById<EpoxyRecyclerView>(R.id.recycler).layoutManager = FooterLinearLayoutManager(view.context)
		view.findViewById<EpoxyRecyclerView>(R.id.recycler).setItemSpacingDp(8)
		view.findViewById<EpoxyRecyclerView>(R.id.recycler).setController(vehiclesController)

		// The same NearbyToolbarListener type handles both menu clicks and swipe-to-refresh.
		view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener(NearbyToolbarListener(this))
		view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setColorSchemeResources(R.color.colorPrimary)
		view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setProgressBackgroundColorSchemeResource(R.color.background)
		// Posted rather than set directly, so the spinner starts after the current pass;
		// requireView would throw if the post outlived the view, which is why onDestroyView drops
		// it.
		handler.post { requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = true }
		presenter.scheduleCarConditionsWork()

		// Tied to viewLifecycleOwner, so the observer goes away with each view and a new one is
		// added for the next view.
		executeNavigationItemActionBus.observe(viewLifecycleOwner, ExecuteNavigationObserver(this, 2))

		return view
	}

	@TargetApi(31)
	override fun close() {
		requestPermissions(
			arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
			777
		)
	}

	/**
	 * Stops the spinner and reports the no-connection download failure.
	 */
	override fun hideRefreshing() {
		requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
		requireActivity().showSnackbar(
				requireView().findViewById(R.id.root),
				getString(R.string.downloading_vehicles_failed_no_connection)
		)
	}

	/**
	 * driverAvailable becomes the isDriving argument of the driving action.
	 */
	override fun showDeviceStatus(deviceId: String, driverAvailable: Boolean) {
		val action = NearbyVehiclesDirections.actionToDriving(deviceId,
				isDriving = driverAvailable)
		this.navigate(action, extras = null)
	}

	/**
	 * The string is requested as a permission name under code 666. On a grant,
	 * onRequestPermissionsResult continues with the location settings check.
	 */
	override fun showTitle(title: String) {
		requestPermissions(
				arrayOf(title),
				666)
	}

	/**
	 * runOnUiThread lets callers on other threads use this method; if the view is gone by then,
	 * manager is null and the data is dropped.
	 */
	override fun showVehicles(data: VehicleListData) {
		requireActivity().runOnUiThread {
			val manager = view?.findViewById<EpoxyRecyclerView>(R.id.recycler)?.layoutManager
					as LinearLayoutManager?

			manager?.let { layout ->
				val index = layout.findFirstVisibleItemPosition()
				val v = layout.findViewByPosition(index)
				val top = v?.top ?: 0

				// Below Marshmallow the flag is always true, and when isAtLeastS() holds it is
				// true whatever the location grant is.
				data.locationPermissionGranted =
						if (isAtLeastMarshmallow()) {
							hasPermission(requireActivity(), ACCESS_FINE_LOCATION) || isAtLeastS()
						} else true

				vehiclesController.setData(presenter, data)

				// keep the first visible item in place after the list is rebuilt
				layout.postOnAnimation {
					layout.scrollToPositionWithOffset(index, top)
				}

				// A logged-in vehicle sets the driver or passenger title. Otherwise the available
				// title needs at least one device that is open for login and whose advertisement
				// decrypted successfully; a null device counts as neither.
				val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
				data.loggedInVehicle?.let {
					if (it.isDriver) {
						toolbar.setTitle(R.string.toolbar_title_driver)
					} else {
						toolbar.setTitle(R.string.toolbar_title_passenger)
					}
				} ?: run {
					if (data.vehiclesList.any { item -> item.device?.isLoginOpen == true && item.device?.advertisementDecryptedSuccessfully == true }) {
						toolbar.setTitle(R.string.in_range_available)
					} else {
						toolbar.setTitle(R.string.in_range)
					}
				}
			}
		}
	}

	override fun showLoading() {
		requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
	}

	/**
	 * Stops the spinner and reports the general download failure.
	 */
	override fun hideLoading() {
		requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
		requireActivity().showSnackbar(
				requireView().findViewById(R.id.root),
				getString(R.string.downloading_vehicles_failed)
		)
	}

	override fun showBluetoothDisabled() {
		// A null transition makes TransitionManager use its default AutoTransition, so the
		// indicator's appearance is animated.
		TransitionManager.beginDelayedTransition(requireView().findViewById<CoordinatorLayout>(R.id.root), null)
		requireView().findViewById<FrameLayout>(R.id.bt_indicator).show()
	}

	override fun hideBluetoothDisabled() {
		TransitionManager.beginDelayedTransition(requireView().findViewById<CoordinatorLayout>(R.id.root), null)
		requireView().findViewById<FrameLayout>(R.id.bt_indicator).hide()
	}

	/**
	 * Sets the permission banner's visibility. When isAtLeastS() holds, the banner is hidden once
	 * the Bluetooth permissions are granted. From Marshmallow on, it is hidden once fine location
	 * is granted, and then the location settings are checked. Below Marshmallow there are no
	 * runtime permissions, so only the settings are checked. Without a view, nothing happens.
	 */
	override fun openSettings() {
		requireActivity().runOnUiThread {
			if (view?.findViewById<FrameLayout>(R.id.permission_indicator) != null) {
				if (isAtLeastS()) {
					if (hasBluetoothPermissions(requireActivity())) {
						requireView().findViewById<FrameLayout>(R.id.permission_indicator)
							.setVisibleOrGone(false)
					} else {
						requireView().findViewById<FrameLayout>(R.id.permission_indicator)
							.setVisibleOrGone(true)
					}
				} else if (isAtLeastMarshmallow()) {
					val visible = !(checkSelfPermission(
						ACCESS_FINE_LOCATION
					) == PackageManager.PERMISSION_GRANTED)
					requireView().findViewById<FrameLayout>(R.id.permission_indicator).setVisibleOrGone(visible)
					if (!visible) presenter.checkLocationSettings()
				} else presenter.checkLocationSettings()
			}
		}
	}

	/**
	 * Hides the permission banner, not the Bluetooth indicator, and only while a view exists.
	 */
	override fun hideBluetoothWarning() {
		requireActivity().runOnUiThread {
			if (view?.findViewById<FrameLayout>(R.id.permission_indicator) != null) {
				requireView().findViewById<FrameLayout>(R.id.permission_indicator).hide()
			}
		}
	}

	/**
	 * Unlike its neighbours this has no view check, so it must only be called while the view
	 * exists.
	 */
	override fun showRefreshing() {
		requireActivity().runOnUiThread {
			requireView().findViewById<FrameLayout>(R.id.permission_indicator).show()
		}
	}

	/**
	 * The third ancestor fragment must be a DashboardFragment or null; the cast to
	 * DashboardFragment? throws for any other type.
	 */
	override fun showPermissionRequest() {
		(parentFragment?.parentFragment?.parentFragment as DashboardFragment?)?.showLoading()
	}

	/**
	 * Code 777 repeats openSettings' banner logic. Code 666 clears isFirstLoad, marks a location
	 * request pending and checks the settings only if the first result is a grant; a denial or an
	 * empty result (a cancelled dialog) is ignored. Any other code goes to super.
	 */
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		if (requestCode == 777) {
				requireActivity().runOnUiThread {
					if (view?.findViewById<FrameLayout>(R.id.permission_indicator) != null) {
						if (isAtLeastS()) {
							if (hasBluetoothPermissions(requireActivity())) {
								requireView().findViewById<FrameLayout>(R.id.permission_indicator)
									.setVisibleOrGone(false)
							} else {
								requireView().findViewById<FrameLayout>(R.id.permission_indicator)
									.setVisibleOrGone(true)
							}
						} else if (isAtLeastMarshmallow()) {
							val visible = !(checkSelfPermission(
								ACCESS_FINE_LOCATION
							) == PackageManager.PERMISSION_GRANTED)
							requireView().findViewById<FrameLayout>(R.id.permission_indicator).setVisibleOrGone(visible)
							if (!visible) presenter.checkLocationSettings()
						} else presenter.checkLocationSettings()
				}
			}
		}
		else if (requestCode == 666 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			presenter.isFirstLoad = false
			presenter.locationRequestPending = true
			presenter.checkLocationSettings()
		} else if (requestCode == 666 && (grantResults.isEmpty() || grantResults[0] == PackageManager.PERMISSION_DENIED)) {
			return
		} else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	/**
	 * ACTION_DIAL only opens the dialer with the support number filled in, so no call permission
	 * is needed.
	 */
	override fun showEmptyState() {
		val activity = requireActivity()
		val phoneNumber = getString(R.string.support_phone_number)
		val intent = Intent(Intent.ACTION_DIAL)
		intent.data = Uri.parse("tel:$phoneNumber")
		activity.startActivity(intent)
	}

	/**
	 * Passes ALREADY_LOGGED_IN so the driving screen is opened for the given address.
	 */
	override fun navigateToDriving(address: String) {
		val action = NearbyVehiclesDirections.actionToDriving(
				address,
				DrivingFragmentAction.ALREADY_LOGGED_IN
		)
		this.navigate(action, extras = null)
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume, so a change made in system settings is picked up when the user
		// returns.
		presenter.checkLocationSettings()
	}

	override fun onDestroyView() {
		// The spinner line posted in onCreateView finds no view once the view is gone (a logout's
		// navigation can close the dashboard before it runs).
		handler.removeCallbacksAndMessages(null)
		// Detaching the adapter means the controller's adapter, which outlives the view, no longer
		// holds the destroyed RecyclerView.
		view?.findViewById<EpoxyRecyclerView>(R.id.recycler)?.setAdapter(null)
		super.onDestroyView()
	}

	override fun onDestroy() {
		// Pairs with presenter.attach in onCreate.
		presenter.release()
		super.onDestroy()
	}

	/**
	 * Opens BleTestActivity with the message as its device_id extra.
	 */
	override fun showMessage(message: String) {
		val intent = Intent(context, BleTestActivity::class.java)
		intent.putExtras(arrayOf("device_id" to message))
		startActivity(intent)
	}

	override fun onStart() {
		super.onStart()
		presenter.launch(Dispatchers.IO) { presenter.loadUser() }
		val execute = Intent(requireActivity(), BluetoothLeService::class.java)

		BluetoothLeService.start(requireActivity())
		// BIND_AUTO_CREATE creates the service if it is not running; onStop unbinds with the same
		// serviceConnection.
		requireActivity().bindService(execute, presenter.serviceConnection, Context.BIND_AUTO_CREATE)

		// A cancelled Timer cannot be reused, so each onStart builds a new one. LoadDevicesTask
		// runs at once and then every 2000 ms until onStop cancels it.
		presenter.pollTimer = Timer(false)
		presenter.pollTimer!!.scheduleAtFixedRate(LoadDevicesTask(presenter), 0, 2000)

		presenter.bleServiceLogStorage.getLogs().also { logs = it }.observe(presenter.requireView(), NearbyVehiclesObserver(presenter, 0))
		presenter.defaultVehicle?.observe(presenter.lifecycleOwner,
				NearbyVehiclesObserver(presenter, 1))
		presenter.vehicles.observe(presenter.lifecycleOwner,
				NearbyVehiclesObserver(presenter, 2))
		// A fresh API download is made on every start.
		presenter.downloadVehiclesFromApi()
	}

	/**
	 * removeObservers drops every observer registered with that owner on each LiveData, which
	 * matches the one observer per owner that onStart adds.
	 */
	override fun onStop() {
		super.onStop()

		// The log, default-vehicle and vehicle-list observers are removed here. onStart registers them again.
		logs?.removeObservers(presenter.requireView())
		presenter.defaultVehicle?.removeObservers(presenter.lifecycleOwner)
		presenter.vehicles.removeObservers(presenter.lifecycleOwner)
		// bluetoothService is null when the service connection has not delivered it, and then no
		// session is decremented.
		presenter.bluetoothService?.decrementActiveSessions()
		requireActivity().unbindService(presenter.serviceConnection)

		// A failing cancel is only logged through Timber, so the rest of onStop is not
		// interrupted.
		try {
			presenter.pollTimer?.cancel()
			presenter.pollTimer = null
		} catch (t: Throwable) {
			Timber.e(t)
		}
	}

	override fun showNoDevices() {
		// Opens DebugOptionsActivity through DraraTia.startActivityFromFragment.
		DraraTia.startActivityFromFragment(this@NearbyVehiclesFragment, DebugOptionsActivity::class)
	}

	companion object {
		const val initialValue = 0
	}
}
