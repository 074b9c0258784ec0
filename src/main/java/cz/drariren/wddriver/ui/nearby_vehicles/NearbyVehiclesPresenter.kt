/*
 * Drives the nearby-vehicles screen: it turns Bluetooth units and stored vehicles into list items,
 * checks location permission and settings, and routes item clicks to the view. `observeLifecycle`
 * starts a timer that enqueues a car-condition WorkManager job every three minutes, and `release`
 * cancels that timer. `serviceConnection` holds the bound `BluetoothLeService` while the binding
 * is live. `currentUser` decides the login flags on device items, and `downloadVehiclesFromApi`
 * reads the current values of the two vehicle LiveData fields.
 */
package cz.drariren.wddriver.ui.nearby_vehicles

import android.Manifest
import android.content.ComponentName
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.carcondition.local.CarConditionLocalDao
import app.di.providers.LocationRequestResultBus
import app.driver.DefaultVehicleManager
import app.driver.ScopedPresenter
import app.driver.SessionManager
import app.managers.wd.GetCarConditionManager
import app.managers.wd.VehiclesManager
import app.measurement.AppUtils
import app.model.DriverDetails
import app.model.Vehicle
import app.model.VehicleAndBleUnit
import app.ui.nearby.NearbyVehiclesView
import app.util.DateTimeFormats
import app.util.LocationPermissionHelper
import ble.unit.BleDevicesStorage
import cz.drariren.wddriver.App
import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import devicelist.DeviceListItem
import devicelist.VehicleListData
import devicelist.VehicleListItem
import cz.drariren.wddriver.workers.GetCarConditionsWorker
import debugsettings.DebugSettingsRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask
import storage.BleServiceLogStorage
import settings.MainSettingsStorage
import app.ui.nearby.LoadUserJob
import timber.log.Timber
import ui.base.BaseFragment

/**
 * Implements VehiclesManager.VehiclesCallback, and `getAttachedManagers` attaches the vehicles
 * manager to this presenter, so its outcomes reach the view through the onError, onCancel and
 * onWarning overrides below.
 */
class NearbyVehiclesPresenter @Inject constructor
(val bleDevicesStorage: BleDevicesStorage,
 val sessionManager: SessionManager,
 private val getVehiclesManager: VehiclesManager,
 val debugSettingsStorage: DebugSettingsRepository,
 val bleServiceLogStorage: BleServiceLogStorage,
 @JvmField val mainSettingsStorage: MainSettingsStorage,
 private val getCarConditionManager: GetCarConditionManager,
 @JvmField val app: App,
 val locationRequestResultBus: LocationRequestResultBus,
 vehiclesStorage: CarConditionLocalDao,
 defaultVehicleManager: DefaultVehicleManager

) : BaseFragmentPresenter<NearbyVehiclesView>(), VehiclesManager.VehiclesCallback{
  @JvmField val defaultState: VehicleListData = VehicleListData()

  var isFirstLoad = true

  // Passed to `ensureLocationEnabled` on each settings check.
  var locationRequestPending = false;

  //Handles the location setting check
  lateinit var locationRequestHelper: LocationPermissionHelper

  // Its hexId sets isLoggedIn and isDriver in `createDeviceItem`; while it is null, both flags are
  // false.
  var currentUser: DriverDetails? = null

  var pollTimer: Timer? = null

  // Set when the service binds and cleared when it disconnects, so every use goes through a safe
  // call.
  @JvmField var bluetoothService: BluetoothLeService? = null

  //Car conditions Timer
  private var carConditionsTimer: Timer? = null
  //TimerTask who performs the action(calls scheduleCarConditionsWork)
  private var carConditionsTask: TimerTask = object : TimerTask() {
    // Runs on the Timer's background thread and only enqueues work, so it does not touch the view.
    override fun run() {
      scheduleCarConditionsWork()
    }
  }


  // Only the current value is read, in `downloadVehiclesFromApi`, and it is null until the
  // LiveData has emitted.
  var defaultVehicle: LiveData<VehicleAndBleUnit>? =
    defaultVehicleManager.withCredentials(defaultVehicleManager.defaultVehiclesStorage::observeVehicleStatus)
  var vehicles: LiveData<VehicleAndBleUnit> = vehiclesStorage.observeSummary()

  override fun onReset() {
  }

  companion object {
    const val PLACEHOLDER_INT = 0
  }

  // region BASE

  fun checkLocationSettings() {
    // Stays false when the view is not a BaseFragment, which sends the fallback branch to
    // showRefreshing.
    var locationEnabled = false;

    // `||` short-circuits, so when `isAtLeastS` is true the helper is never called and the system
    // flag is read directly. Otherwise the helper's callback handles the result, and the fallback
    // runs only when `ensureLocationEnabled` returns false.
    if (AppUtils.isAtLeastS() || !locationRequestHelper.ensureLocationEnabled(locationRequestPending) {
        isOn: Boolean, isAlreadyEnabled: Boolean ->
      if(isOn){
        // The second callback flag, isAlreadyEnabled, is not used.
        view?.hideBluetoothWarning()
      }else{
        view?.showRefreshing()
      }
    })
    {
      (view as BaseFragment?)?.let {
        val activity = it.requireActivity()
        locationEnabled = when {
          // From API P, LocationManager.isLocationEnabled is used. Older releases read
          // Settings.Secure.LOCATION_MODE, which defaults to OFF when the setting is missing.
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> activity.getSystemService(
            LocationManager::class.java
          )?.isLocationEnabled ?: false
          else -> Settings.Secure.getInt(
            activity.contentResolver,
            Settings.Secure.LOCATION_MODE,
            Settings.Secure.LOCATION_MODE_OFF,
          ) != Settings.Secure.LOCATION_MODE_OFF
        }
      }

      if (locationEnabled) {
        view?.hideBluetoothWarning()
      } else {
        view?.showRefreshing()
      }
    }
  }
  // endregion

  // region NEARBY VEHICLES
  fun createDeviceItem(bleUnit: BleUnit?) = bleUnit?.let { unit ->
    val addressTimeout = AppUtils.plusTime(unit.lastUpdated, seconds = 90)
    // Returns null for units last updated more than 90 seconds ago: with lastUpdated 12:00:00 and
    // now 12:01:31, the deadline of 12:01:30 is past. The title falls back from plate to serial to
    // btName to address. RSSI defaults to -100. driverAvailable is true when any of login states 1
    // to 3 is set, and a non-blank serial marks the advertisement as decrypted.
    if (addressTimeout.lt(AppUtils.nowInZone(DateTimeFormats.UTC_TIME_ZONE)))
      null
    else
      DeviceListItem(
        unit.address,
        // make sure we have some title
        unit.carLicensePlate ?: unit.serialNumber ?: unit.btName ?: unit.address,
        unit.carModel.takeIf { !it.isNullOrBlank() }?.let { carModelRaw -> carModelRaw.capitalize() } ?: unit.serialNumber ?: unit.btName ?: "",
        unit.carNickname ?: "",
        unit.rssi ?: -100,
        driverAvailable = unit.checkLoginState(1) || unit.checkLoginState(2) || unit.checkLoginState(3),
        isLoggedIn = currentUser?.hexId?.let { hexId -> unit.checkUserLoggedIn(hexId) } ?: false,
        isDriver = currentUser?.hexId?.let { hexId -> unit.checkUserLoginState(hexId)?.second } ?: false,
        isLoading = unit.isLoading,
        advertisementDecryptedSuccessfully = !unit.serialNumber.isNullOrBlank(),
        isLoginOpen = !unit.checkLoginState(0),
        onClick = ::onDeviceActionClick,
        isWdDriverServiceActive = unit.isWdDriverServiceActive,
        serialNumber = unit.serialNumber
      )
  }
  // region VEHICLES

  fun createVehicleItem(vehicle: Vehicle?) = vehicle?.let{
    // carName uses identifier unless it is blank, then serialNumber. For carDesc, model "octavia"
    // with description "Blue" gives "Octavia • Blue"; a blank description gives just "Octavia",
    // and a blank or null model gives the description alone.
    VehicleListItem(
      vehicle.id,
      vehicle.powertrainType,
      serialNumber = vehicle.serialNumber,
      carName = vehicle.identifier.takeIf { !it.isBlank() } ?: vehicle.serialNumber,
      carDesc = vehicle.model.takeIf { !it.isNullOrBlank() }?.let { carModelRaw -> carModelRaw.capitalize() + (if(vehicle.description.isNullOrBlank()) "" else " • " + vehicle.description) } ?: vehicle.description,
      conditions = Vehicle.Conditions(
        isChargerConnected = vehicle.hasTelemetry,
        isChargingInProgress = vehicle.isEv,
        conditionsUpdatedAt = vehicle.validFrom,
        conditionsStatusDateTime = vehicle.validTo,
        currentFuelLitres = vehicle.fuelLevelLitres,
        currentFuelPercentage = vehicle.fuelLevelPercentage,
        currentBatteryCapacityKwh = vehicle.batteryCapacityKwh,
        currentBatteryPercentage = vehicle.batteryPercentage,
        timeToCharge80 = vehicle.timeToCharge80,
        timeToChargeFull = vehicle.timeToChargeFull,
        estimatedRangeKmFuel = vehicle.estimatedRangeKmFuel,
        estimatedRangeKmBattery = vehicle.estimatedRangeKmBattery,
        fuelMaxCapacity = vehicle.fuelMaxCapacity,
        batteryMaxCapacity = vehicle.batteryMaxCapacity,
      ).apply {
        // Whenever validTo is present, the validFrom time copied above is replaced by the current
        // UTC time.
        if (conditionsStatusDateTime != null) {
          conditionsUpdatedAt = AppUtils.nowInZone(DateTimeFormats.UTC_TIME_ZONE)
        }
      }
    )
  }

  // endregion

  fun downloadVehiclesFromApi() {
    //launch get vehicles and associated car condition operations
    getVehiclesManager.updateVehiclesFromApi()
    // Runs in a new IO scope that is not tied to the presenter, so it is not cancelled by
    // `release`.
    CoroutineScope(Dispatchers.IO).launch {
      // The set merges a shared id into one entry and drops nulls: if both vehicles have id 7, the
      // list is [7]; with no values, an empty list is passed.
      val idList = setOf(
        defaultVehicle?.value?.vehicle?.id,
        vehicles.value?.vehicle?.id
      ).filterNotNull()
      getCarConditionManager.getCarConditions(idList)
    }
  }

  /**
   * Schedule background worker to fetch car conditions and the like.
   */
  fun scheduleCarConditionsWork() {
    try {
      // Each call enqueues a separate one-time request rather than unique work, so every timer
      // tick adds a new job that waits for a connected network.
      val wm = WorkManager.getInstance(app)
      wm.enqueue(
        OneTimeWorkRequest.Builder(GetCarConditionsWorker::class.java)
          .setConstraints(
            Constraints.Builder()
              .setRequiredNetworkType(NetworkType.CONNECTED) // has network connection
              .setRequiresCharging(false) // charging not required
              .build()
          )
          .build()
      )
    } catch (e: Throwable) {
      // Failures are logged only when a Timber tree is planted; otherwise they are swallowed.
      if(Timber.treeCount() > 0) Timber.e(e, "Error scheduling getCarCondition updates");
    }
  }

  fun onDeviceActionClick(deviceId: String, action: DeviceListItem.ItemAction?) {
    // Clicks are ignored entirely when no session is logged in.
    if (sessionManager.isLoggedIn()) {
      when (action) {
        is DeviceListItem.ItemAction.Login -> view?.showDeviceStatus(
          deviceId = deviceId,
          isDriver = true
        )
        is DeviceListItem.ItemAction.Logout -> view?.showDeviceStatus(
          deviceId = deviceId,
          isDriver = false
        )
        is DeviceListItem.ItemAction.OpenLogin -> view?.navigateToDriving(deviceId = deviceId)
        is DeviceListItem.ItemAction.CloseLogin -> {
          // CloseLogin shows the device id itself as the message.
          view?.showMessage(message = deviceId)
        }
        else -> {}
      }
    }
  }

  // Goes through the permission check first, which leads on to the settings check only once
  // permission is granted.
  fun onLocationPermissionRequestClick() = checkLocationPermission()

  fun onAutoLoginWarningClick() {
    view?.showPermissionRequest()
  }

  fun onCallSupportClick() {
    view?.showEmptyState()
  }

  fun checkLocationPermission() {
    var lpi: Int?;
    if (AppUtils.isAtLeastMarshmallow()) {
      // Below Marshmallow, permissions are granted at install, so the else branch goes straight to
      // the settings check. A null view makes lpi null, which takes the not-granted branch, and
      // that branch then does nothing.
      lpi = view?.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

      if (lpi == PackageManager.PERMISSION_GRANTED) {
        checkLocationSettings();
      } else {
        view?.showTitle(Manifest.permission.ACCESS_FINE_LOCATION);
      }
    } else {
      checkLocationSettings();
    }
  }

  // The next three overrides map the attached manager's error, cancel and warning outcomes to
  // loading or refreshing states on the view.
  override fun onError(e: Throwable?) {
    view?.hideLoading();
  }

  override fun onCancel() {
    view?.showLoading();
  }

  override fun onWarning(warning: Throwable) {
    view?.hideRefreshing()
  }
  // endregion


// endregion

// region BASE LIFECYCLE

override fun release() {
    super.release()
    try {
      // The timer exists only after `observeLifecycle`, so the null check covers a release that
      // happens before it.
      if (carConditionsTimer != null) {
        carConditionsTimer!!.cancel()
      }
    } catch (e: Throwable) {
      if(Timber.treeCount() > 0) Timber.e(e, "Could not cancel timer");
    }
  }
  val serviceConnection: ServiceConnection = object : ServiceConnection {
    override fun onServiceConnected(className: ComponentName, service: IBinder) {
      // The cast expects BluetoothLeService's LocalBinder; any other binder throws
      // ClassCastException.
      val binder = service as BluetoothLeService.LocalBinder
      bluetoothService = binder.service
      bluetoothService?.resumeScanning()
      // Scanning is resumed both before and after the service start and restart calls.
      BluetoothLeService.start(app)
      bluetoothService?.onServiceRestart()
      bluetoothService?.resumeScanning()
    }

    override fun onServiceDisconnected(arg0: ComponentName) {
      // Clearing the reference turns later safe calls into no-ops until the service binds again.
      bluetoothService = null
    }
  }
  override fun getAttachedManagers(): List<ScopedPresenter<*>> {
    // Each call attaches the manager to this presenter and sets its busy flag.
    return listOf(getVehiclesManager.also {it.attach(this); it.busy=true;})
  }

  override fun observeLifecycle() {
    super.observeLifecycle()

    // The first run comes after 180000 ms (3 minutes) and then every 3 minutes, so nothing is
    // fetched immediately. At a fixed rate, late runs are caught up rather than skipped.
    val timer = Timer()
    // start timer every 3 minutes
    timer.scheduleAtFixedRate(
      carConditionsTask,
      180000L /*run after*/,
      180000L /*run every*/
    )
    // Kept so that `release` can cancel it.
    carConditionsTimer = timer
  }

  // Builds a LoadUserJob for this presenter and calls it through its invoke operator.
  fun loadUser() = LoadUserJob(this)()
}

// endregion
