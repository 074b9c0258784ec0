/*
 * Connects a bound Bluetooth LE service, the stored record of one BLE unit and a driving view,
 * keeping the shown trip type, purpose, login state and countdown in step with what the unit
 * reports. Binding through serviceConnection sets the connected flag, shows the business and
 * private choices and sends a first login. Unit records then reach onDeviceLoaded, which compares
 * each one with the previous record (lastUnit) to decide what the view must change. lastActionTime
 * is shared by the login senders and onDeviceLoaded, so unit data older than the last request does
 * not overwrite local choices. The per-second countdown runs on a java.util.Timer thread and is
 * guarded by the presenter's monitor.
 */
package cz.drariren.wddriver.ui.driving

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import app.di.providers.BleConnectionErrorBus
import app.di.providers.JourneyStateChangedBus
import app.di.providers.RestartingBleServiceBus
import app.util.DateTimeFormats
import app.util.TripSettings.TripType
import app.util.throttleLatest
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager
import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import app.driving.DrivingPresenterObserver
import app.driving.DrivingView
import app.driving.ReloadTimerTask
import app.items.DrivingEvent
import app.items.DrivingEvent.Selection
import app.measurement.hasLocationPermissions
import app.measurement.nowInZone
import app.measurement.AppUtils
import app.measurement.toEpochMillis
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.driver.BleDeviceManager
import app.driver.ScopedPresenter
import app.driver.SessionManager
import app.managers.wd.UpdateNumberOfUsesAction
import app.model.LocalizedText
import app.model.Vehicle
import session.store.NoteRecord
import settings.MainSettingsStorage
import app.managers.wd.GetJourneyPurposesManager
import app.managers.wd.TankRulesManager
import app.carcondition.repository.CarConditionRepository
import timber.log.Timber
import app.carcondition.local.CarConditionLocalDao
import javax.inject.Inject

class DrivingPresenter @Inject constructor(
    val devicesManager: BleDeviceManager,
    val mainSettingsStorage: MainSettingsStorage,
    val sessionManager: SessionManager,
    val getJourneyPurposesManager: GetJourneyPurposesManager,
    val app: App,
    private val bleConnectionErrorBus: BleConnectionErrorBus,
    private val journeyStateChangedBus: JourneyStateChangedBus,
    private val restartBleServiceBus: RestartingBleServiceBus,
    private val getTankRulesManager: TankRulesManager,
    val tankRulesStorage: CarConditionRepository,
    val vehiclesStorage: CarConditionLocalDao,
) : BaseFragmentPresenter<DrivingView>(), GetJourneyPurposesManager.JourneyPurposesListener {

    var receiver: android.content.BroadcastReceiver? = null
    /**
     * Trip selection shown on screen: seeded from settings and the user session at construction,
     * then overwritten from unit reports in onDeviceLoaded.
     */
    val tripState = TripState()
    /**
     * Address of the BLE unit, used as the key for storage lookups and every service call; it
     * stays empty until a caller sets it.
     */
    var deviceAddress: String = ""
    var driverMode = false
    var bluetoothService: BluetoothLeService? = null
    private var connected = false
    /**
     * One-shot flag that the next non-null unit record clears; if that unit reports no driver,
     * loginAsDriver is sent.
     */
    var pendingDriverCheck = false
    /**
     * Throttled wrapper around onDeviceLoaded, set in observeLifecycle and dropped in release.
     */
    var deviceLoadedCallback: ((BleUnit?) -> Unit)? = null
    /**
     * Marks that a trip start (state 3) was seen, so a later state 4 dismisses the view only once.
     */
    private var tripStarted = false
    /**
     * The `!!` makes construction throw NullPointerException when sessionManager has no driver
     * info; hexId from it identifies this driver in unit reports.
     */
    private val session = sessionManager.driverInfo!!
    private var vehicleInfoLiveData: androidx.lifecycle.LiveData<Vehicle?>? = null
    /**
     * Purpose texts used by setTripPurpose to turn an id into a label; empty until purpose storage
     * emits after the first connection.
     */
    var journeyPurposes = emptyList<LocalizedText>()
    /**
     * Pending one-shot reload timer; null means no reminder is scheduled.
     */
    private var reminderTimer: java.util.Timer? = null

    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // The cast requires the binder to be BluetoothLeService.LocalBinder; any other binder
            // throws ClassCastException.
            bluetoothService = (iBinder as BluetoothLeService.LocalBinder).service
            // The service is stored first because onConnectionChanged calls resumeScanning and
            // sendLogin through bluetoothService.
            onConnectionChanged(true)
            bluetoothService?.onServiceRestart()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // With false, onConnectionChanged only records the flag; clearing the service
            // afterwards makes later service calls no-ops.
            onConnectionChanged(false)
            bluetoothService = null
        }
    }
    private var timeoutTimer: java.util.Timer? = null
    /**
     * Countdown length in seconds; 20 until a unit reports its own timeout.
     */
    private var timeoutSeconds = 20L
    /**
     * Ticks counted by the current timer; stopTimeoutTimer resets it to 0.
     */
    private var elapsedTicks = 0L
    /**
     * Passed as companionChanged to the login sent on the first connection.
     */
    var cancelReminderTimer = false
    /**
     * Wall-clock millis of the last login request; onDeviceLoaded ignores login state and loading
     * flags from unit data older than this.
     */
    var lastActionTime = 0L
    private var lastUnit: BleUnit? = null
    var initialized = false

    fun resetTimeout() {
        stopTimeoutTimer()
        view?.showCount(0)
    }

    /**
     * Both error buses stop the countdown and cancel the reminder before changing the view, so
     * neither timer fires on the screen that follows.
     */
    fun registerBusListeners() {
        observe(bleConnectionErrorBus, false) {
            cancelReminderTimer()
            stopTimeoutTimer()
            view?.showEmptyState()
        }

        observe(restartBleServiceBus, false) {
            cancelReminderTimer()
            stopTimeoutTimer()
            view?.clearStations()
        }

        observe(journeyStateChangedBus, false) {
            view?.refresh()
        }
    }

    /**
     * Shows the localized purpose name, falling back to the raw note when the id is not in
     * journeyPurposes; for example, id 5 with an empty list and note "Client visit" shows "Client
     * visit".
     */
    fun setTripPurpose(purpose: Int?, note: String?) {
        tripState.purposeId = purpose
        tripState.purposeNote = note
        val localized = journeyPurposes.find { it.id == purpose }
            ?.localize()
        view?.setTripPurpose(localized ?: note)
    }

    fun loadVehicleInfo() {
        // Old observers are removed first so repeated calls do not stack several observers on the
        // same LiveData.
        vehicleInfoLiveData?.removeObservers(lifecycleOwner)
        devicesManager.bleDevicesStorage.observeByAddress(deviceAddress)
            .removeObservers(lifecycleOwner)
        // This observer calls onDeviceLoaded directly rather than through the throttled
        // deviceLoadedCallback.
        devicesManager.bleDevicesStorage.observeByAddress(deviceAddress)
            .observe(
                requireView(),
                { data ->
                    onDeviceLoaded(data)
                },
            )

        // The device lookup runs on IO and stops silently when the device or its serial number is
        // missing; LiveData.observe must be called on the main thread, hence the switch back.
        launch(Dispatchers.IO) {
            val serial = (devicesManager.findDevice(deviceAddress) ?: return@launch).serialNumber
            if (serial == null) return@launch
            vehicleInfoLiveData = vehiclesStorage.observeByCode(serial)
            withContext(Dispatchers.Main) {
                vehicleInfoLiveData?.observe(
                    lifecycleOwner,
                    DrivingPresenterObserver(this@DrivingPresenter, 3),
                )
            }
        }
    }

    /**
     * Logout goes through the crypto manager's action queue; immediate is true only when the
     * service has no active requests, and both actions are queued before prepareDevice is called
     * for the address. Nothing is sent while the service is unbound.
     */
    fun logoutDevice() {
        view?.refresh()
        val service = bluetoothService
        if (service != null) {
            val address = deviceAddress
            val manager = service.cryptoManager
            val immediate = service.activeRequests <= 0
            // Queue the logout followed by a unit state read, unless the manager is already busy
            if (!manager.busy2) {
                manager.updateConnectionState(address, true)
                manager.addAction(BluetoothCryptoManager.Action.LOGOUT, immediate)
                manager.addAction(BluetoothCryptoManager.Action.LOG_UNIT_STATE, immediate)
                manager.prepareDevice(address)
            }
        }
    }

    /**
     * Does nothing until the service is connected. Driver mode logs in through loginDriver with
     * trip type and purpose; passenger mode queues LOGIN_PASSENGER and LOG_UNIT_STATE the same way
     * logoutDevice queues its actions.
     */
    fun sendLogin(companionChanged: Boolean) {
        if (Timber.treeCount() > 0) {
            Timber.d("LoginUser")
        }

        if (!connected) return

        // Stamped before sending so onDeviceLoaded treats unit data from before this request as
        // stale.
        lastActionTime = System.currentTimeMillis()

        if (driverMode) {
            // When tripState has no trip type, the next trip type from settings is sent.
            bluetoothService?.loginDriver(
                deviceAddress,
                TripType.fromId(tripState.tripType?.id ?: mainSettingsStorage.getNextTripType().id),
                companionChanged,
                tripState.purposeId,
                tripState.purposeNote,
            )
        } else {
            val service = bluetoothService
            if (service != null) {
                val address = deviceAddress
                val manager = service.cryptoManager
                val immediate = service.activeRequests <= 0
                if (!manager.busy2) {
                    manager.updateConnectionState(address, true)
                    manager.addAction(BluetoothCryptoManager.Action.LOGIN_PASSENGER, immediate)
                    manager.addAction(BluetoothCryptoManager.Action.LOG_UNIT_STATE, immediate)
                    manager.prepareDevice(address)
                }
            }
        }
    }

    /**
     * Requires a logged-in session; clears the countdown, switches mode and always sends the login
     * with companionChanged true.
     */
    fun loginWithTimeout(driverMode: Boolean) {
        if (!sessionManager.isLoggedIn()) return
        resetTimeout()
        val deviceAddress = deviceAddress
        view?.refresh()
        this.driverMode = driverMode
        this.deviceAddress = deviceAddress
        sendLogin(true)
    }

    /**
     * Also called from onDeviceLoaded when a pending driver check finds the unit has no driver.
     */
    fun loginAsDriver() {
        if (!sessionManager.isLoggedIn()) return

        view?.refresh()
        driverMode = true
        sendLogin(true)
    }

    /**
     * tripState is only updated when the selection differs, which also updates the view; the login
     * is re-sent only when already logged in and connected, with the session's stored record id
     * and note for Business and nulls for Private.
     */
    fun onTripTypeChanged(tripType: Selection) {
        if (Timber.treeCount() > 0) {
            Timber.d("OnTripTypeChanged")
        }

        if (tripType != tripState.tripType) {
            tripState.updateTripType(tripType)
        }

        if (tripState.loggedIn && connected) {
            lastActionTime = System.currentTimeMillis()
            view?.showLoading(null)
            bluetoothService?.loginDriver(
                deviceAddress,
                TripType.fromId(tripType.id),
                true,
                (if (tripType == Selection.Business) sessionManager.userSession?.recordId else null),
                (if (tripType == Selection.Business) sessionManager.userSession?.note else null),
            )
        }
    }

    fun setTimeoutSeconds(value: Long) {
        // A running countdown restarts only when a different positive value arrives; otherwise the
        // value is just stored. Example: running at 20, setting 0 stores 0 and the timer stops on
        // its next tick because elapsedTicks is already at least 0.
        if (timeoutSeconds != value && timeoutTimer != null && value > 0) {
            timeoutSeconds = value
            startTimeoutTimer()
        } else {
            timeoutSeconds = value
        }
    }

    /**
     * Synchronized on the presenter like the tick body, so start, stop and ticks never interleave;
     * any previous timer is stopped first.
     */
    @Synchronized
    fun startTimeoutTimer() {
        stopTimeoutTimer()
        val timer = java.util.Timer()
        timer.scheduleAtFixedRate(
            object : java.util.TimerTask() {
                override fun run() {
                    synchronized(this@DrivingPresenter) {
                        // Ticks from a timer that was already replaced or cancelled are dropped,
                        // since a cancelled TimerTask can still be inside a run.
                        if (timeoutTimer !== timer) return
                        elapsedTicks++
                        if (Timber.treeCount() > 0) {
                            Timber.d("Timer tick $elapsedTicks")
                        }
                        // The first tick runs at once (delay 0): with 20 seconds it shows 19, and
                        // the 20th tick shows 0 and stops the timer. This runs on the Timer's own
                        // thread.
                        view?.showCount(timeoutSeconds.toInt() - elapsedTicks.toInt())
                        if (elapsedTicks >= timeoutSeconds && timeoutTimer != null) {
                            stopTimeoutTimer()
                        }
                    }
                }
            }, 0, 1000
        )
        // Assigned after scheduling; the first tick blocks on the monitor held by this method, so
        // it already sees the new timer.
        timeoutTimer = timer
    }

    @Synchronized
    fun stopTimeoutTimer() {
        // A failing cancel is only logged; finally always clears the timer and the tick count.
        try {
            timeoutTimer?.cancel()
        } catch (e: Throwable) {
            Timber.e(e)
        } finally {
            timeoutTimer = null
            elapsedTicks = 0
        }
    }

    /**
     * Compares each record with lastUnit; on the first record (old is null) every field is
     * applied. A null record only resets lastUnit, so the next one is handled as a first record
     * again.
     */
    private fun onDeviceLoaded(it: BleUnit?) {
        if (it != null) {
            val oldLastAction = lastActionTime
            val old = lastUnit
            if (!it.isLoading) {
                // A unit in state 0, or a record whose lastUpdated is more than 180 s old in UTC,
                // sends the view back to the device address. Example: updated 12:00:00, now
                // 12:03:01 counts as stale.
                if (it.checkLoginState(0)
                    || AppUtils.plusTime(it.lastUpdated, seconds = 180) < nowInZone(DateTimeFormats.UTC_TIME_ZONE)
                ) {
                    view?.showDeviceAddress(it.address)
                    if (Timber.treeCount() > 0) {
                        Timber.d("CLOSE_TRIP_ENDED: checkTripEndedCloseView")
                    }
                }
            }
            // Runs only on the first record or when the unit's timeout changes; a non-zero value
            // restarts the countdown from that value, while null or 0 stops it.
            if (old == null || old.timeoutSeconds != it.timeoutSeconds) {
                val unitTimeout = it.timeoutSeconds
                if (unitTimeout != null && unitTimeout != 0) {
                    setTimeoutSeconds(unitTimeout.toLong())
                    view?.showCount(unitTimeout)
                    startTimeoutTimer()
                } else {
                    setTimeoutSeconds(0L)
                    view?.showCount(0)
                    stopTimeoutTimer()
                }
            }
            // Login data is skipped while the unit is loading, or when its last known state is not
            // newer than lastActionTime. Example: a login sent at 1000 ms ignores a record whose
            // state dates from 900 ms.
            if (!it.isLoading && (old == null || oldLastAction < it.lastKnownStateUpdated.toEpochMillis())) {
                val lastLogin = it.checkUserLoginState(session.hexId)
                // When there is no entry for this driver's hexId, later records return the view to
                // the device address; the first record leaves the view as it is.
                if (lastLogin == null) {
                    if (old != null) {
                        view?.showDeviceAddress(deviceAddress)
                        if (Timber.treeCount() > 0) {
                            Timber.d("CLOSE_TRIP_ENDED: updateLoginState")
                        }
                    }
                } else {
                    // As the code uses it, the second element is the logged-in flag and the third
                    // is the trip type.
                    val loggedIn = lastLogin.second
                    val tripType = lastLogin.third
                    val note = it.customNote
                    val purposeId = it.tripPurpose
                    if ((old == null || loggedIn != tripState.loggedIn)) {
                        tripState.loggedIn = loggedIn
                        view?.setFollowing(!loggedIn)
                    }
                    if (old == null || Selection.fromId(tripType.id) != tripState.tripType) {
                        tripState.updateTripType(Selection.fromId(tripType.id))
                    }
                    // For business trips, the note and purpose are saved to the session whenever
                    // either changes, so one record can save twice.
                    val purposeRecord = NoteRecord(purposeId, note)
                    if (old == null || note != tripState.purposeNote) {
                        tripState.purposeNote = note
                        if (tripType == TripType.BUSINESS) {
                            sessionManager.userSessionStorage.saveNote(purposeRecord)
                        }
                    }
                    if (old == null || purposeId != tripState.purposeId) {
                        tripState.purposeId = purposeId
                        if (tripType == TripType.BUSINESS) {
                            sessionManager.userSessionStorage.saveNote(purposeRecord)
                        }
                        // The view text updates only on an id change; a note-only change updates
                        // tripState silently.
                        setTripPurpose(tripState.purposeId, tripState.purposeNote)
                    }
                    // A move from state 1 or 2 to state 3 between two records shows loading.
                    // Reaching state 3 any other way refreshes the view. State 4 after a started
                    // trip dismisses the view and clears the countdown, and tripStarted ensures
                    // each of these happens once.
                    if (
                        old != null
                        && (old.checkLoginState(2) || old.checkLoginState(1))
                        && it.checkLoginState(3)
                    ) {
                        tripStarted = true
                        view?.showLoading()
                    } else if (it.checkLoginState(3)
                        && (old == null || old.checkLoginState(2) || !old.checkLoginState(3) || !tripStarted)
                    ) {
                        tripStarted = true
                        view?.refresh()
                    } else if (tripStarted && it.checkLoginState(4)) {
                        view?.dismiss()
                        resetTimeout()
                        tripStarted = false
                    }
                    // If the driver is logged in and a later record shows state 4, a
                    // ReloadTimerTask is scheduled for 4 s and a warning snackbar is shown; the
                    // null check keeps only one reminder pending until cancelReminderTimer clears
                    // it.
                    if (loggedIn
                        && old != null
                        && it.checkLoginState(4)
                    ) {
                        if (reminderTimer == null) {
                            try {
                                reminderTimer?.cancel()
                            } catch (e: Throwable) {
                                Timber.e(e)
                            }
                            val timer = java.util.Timer()
                            timer.schedule(ReloadTimerTask(this), 4000)
                            reminderTimer = timer
                            view?.showEmptyStateSnackbar(R.string.session_driver_driving_warning)
                        }
                    }
                }
            }
            // The first record always sets the loading indicator; later records set it only when
            // updated at or after the last action.
            if (old == null) {
                if (it.isLoading) {
                    view?.showLoading(null)
                } else {
                    view?.hideLoading(null)
                }
            } else if (oldLastAction <= it.lastUpdated.toEpochMillis()) {
                if (it.isLoading) {
                    view?.showLoading(null)
                } else {
                    view?.hideLoading(null)
                }
            }
            if (pendingDriverCheck) {
                pendingDriverCheck = false
                if (it.checkHasDriver()) {
                    view?.hideLoading()
                } else {
                    loginAsDriver()
                }
            }
        }
        // Stored even when null, which makes the next record count as a first record.
        lastUnit = it
    }

    override fun onStart() {
        view?.showDeviceAddress(deviceAddress)
    }

    override fun onConnectionFailed() {
        view?.showTitle(app.getString(R.string.title_connection_failed))
    }

    override fun onComplete() {
        view?.showTitle(null)
    }

    override fun onError(error: Throwable) {
        view?.showTitle(app.getString(R.string.title_connecting))
    }

    /**
     * Both timers are stopped and the callback is dropped before the base release.
     */
    override fun release() {
        stopTimeoutTimer()
        cancelReminderTimer()
        deviceLoadedCallback = null
        super.release()
    }

    /**
     * The purposes manager is the only attached manager; this presenter is set as its data and
     * busy is set before it is returned.
     */
    override fun getAttachedManagers(): List<ScopedPresenter<*>> {
        return getJourneyPurposesManager.apply {
            data = this@DrivingPresenter
            busy = true
        }.let { listOf(it) }
    }

    override fun observeLifecycle() {
        super.observeLifecycle()
        // The cast throws ClassCastException unless the view is a LifecycleOwner; throttleLatest
        // gets a 600 ms window and that view's coroutine scope.
        deviceLoadedCallback = throttleLatest(
            600L,
            (requireView() as LifecycleOwner).lifecycle.coroutineScope,
            ::onDeviceLoaded,
        )
    }

    /**
     * A disconnect only records the flag. A connect shows the two trip type choices, starts the
     * purpose refresh on IO and keeps journeyPurposes in step with storage.
     */
    private fun onConnectionChanged(connected: Boolean) {
        this.connected = connected
        if (connected) {
            view?.showStationList(
                listOf(
                    DrivingEvent(R.string.title_trip_type_purpose_business, Selection.Business),
                    DrivingEvent(R.string.title_trip_type_purpose_private, Selection.Private),
                )
            )
            val purposes = getJourneyPurposesManager.journeyPurposesStorage.observeAll()
            CoroutineScope(Dispatchers.IO).launch {
                getJourneyPurposesManager.observeJourneyPurposes()
            }
            purposes.observe(lifecycleOwner) {
                journeyPurposes = it
            }
            if (this.connected) {
                bluetoothService?.resumeScanning()
                // On the first connection, the trip type comes from tripState or the settings, and
                // a login is sent with cancelReminderTimer as companionChanged; later connections
                // only hide loading.
                if (!initialized) {
                    tripState.updateTripType(
                        tripState.tripType
                            ?: Selection.fromId(mainSettingsStorage.getNextTripType().id)
                    )
                    sendLogin(cancelReminderTimer)
                } else {
                    view?.hideLoading(null)
                }
            }
        }
    }

    /**
     * Without location permission, an empty vehicle list and the no-permission status are shown.
     * Otherwise the tank rules query is chosen by drive type. Hybrid is checked before electric,
     * so a vehicle reporting both takes the hybrid branch.
     */
    fun updateInfo(v: Vehicle) {
        val hasLocationPermissions = hasLocationPermissions(app)
        if (hasLocationPermissions) {
            (if (v.isHybrid()) {
                getTankRulesManager.checkTankRulesUpToDate()
                tankRulesStorage.observeByType(10)
            } else if (v.isElectric()) {
                getTankRulesManager.checkTankRulesUpToDate()
                tankRulesStorage.observeAllByType(10)
            } else {
                getTankRulesManager.checkTankRulesUpToDate()
                tankRulesStorage.observeByOwner(10)
            }).observe(lifecycleOwner, DrivingPresenterObserver(this, 2))
        } else {
            view?.showVehicles(emptyList())
        }
        view?.showStatusCode(
            if (!hasLocationPermissions) R.string.title_car_no_permission
            else if (v.isHybrid()) R.string.title_car_hybrid
            else if (v.isElectric()) R.string.title_car_electric
            else R.string.title_car_petrol
        )

        // The name falls back to the serial number when the identifier is blank, and the second
        // value falls back to the serial number when the model is blank. Example: identifier ""
        // and model "octavia" show the serial number and "Octavia".
        var displayName = v.identifier.capitalize()
        if (displayName.isBlank()) {
            displayName = v.serialNumber
        }
        val registrationNumber = if (v.model.isBlank()) {
            null
        } else {
            v.model.capitalize()
        }

        view?.showPair(displayName, registrationNumber ?: v.serialNumber)
    }

    fun onTripPurposeSelected(data: Intent?) {
        // With a null intent, the id and text are null; a missing id extra reads as 0.
        val id = data?.getIntExtra("purpose_id", 0)
        val purposeName = data?.getStringExtra("custom_purpose_text")
        if (Timber.treeCount() > 0) {
            Timber.d("OnTripPurposeSelected")
        }
        sessionManager.userSessionStorage.saveNote(NoteRecord(id, purposeName))
        setTripPurpose(id, purposeName)
        // The usage count is updated on IO while the login is sent at once, with the trip type
        // from tripState or else the settings' getTripType.
        CoroutineScope(Dispatchers.IO).launch {
            UpdateNumberOfUsesAction(purposeName, getJourneyPurposesManager, id).run()
        }
        lastActionTime = System.currentTimeMillis()
        view?.showLoading(null)
        bluetoothService?.loginDriver(
            deviceAddress,
            tripState.tripType?.let { TripType.fromId(it.id) } ?: mainSettingsStorage.getTripType(),
            true,
            tripState.purposeId,
            tripState.purposeNote,
        )
    }

    /**
     * A failing cancel is only logged; the field is always cleared so a later state-4 record can
     * schedule a new reminder.
     */
    fun cancelReminderTimer() {
        try {
            reminderTimer?.cancel()
        } catch (e: Throwable) {
            Timber.e(e)
        }
        reminderTimer = null
    }

    /**
     * Inner class, so it reads the presenter's session, settings and view. init sets tripType
     * directly from the next trip type without touching the view.
     */
    inner class TripState {
        var tripType: Selection? = null
        var loggedIn = false
        var purposeId: Int? = sessionManager.userSession?.recordId
        var purposeNote: String? = sessionManager.userSession?.note

        init {
            tripType = Selection.fromId(mainSettingsStorage.getNextTripType().id)
        }

        /**
         * A null type clears the selection and skips the detail view; visibility is true only for
         * Business.
         */
        fun updateTripType(type: Selection?) {
            if (type != null) {
                view?.showStationDetail(type)
            }
            view?.setVisible(type is Selection.Business)
            tripType = type
        }
    }
}
