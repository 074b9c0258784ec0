package cz.drariren.wddriver.services.bluetooth

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.ContextCompat
import app.bluetooth.secure.BleSessionListener
import app.driver.DefaultVehicleManager
import app.driver.ServiceNotifications
import app.driver.SessionManager
import app.managers.wd.FcmPushManager
import app.util.TripSettings
import ble.unit.BleDevicesStorage
import bluetooth.coroutines.JourneyStateChangeJob
import bluetooth.coroutines.LoadUnitsJob
import bluetooth.coroutines.LogServiceEventJob
import bluetooth.coroutines.checkLogIn
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import settings.MainSettingsStorage
import storage.BleServiceLogStorage
import timber.log.Timber

/**
 * Foreground service that owns the BLE scanning and the session with the units
 * ([BluetoothCryptoManager]). Screens bind to it through [LocalBinder]; its notification carries the
 * stop action.
 */
class BluetoothLeService : NullableIntentService(), CoroutineScope, BleSessionListener {

    companion object {
        const val ACTION_STOP_SERVICE = "cz.drariren.wddriver_stop_service"
        const val NOTIFICATION_CHANNEL_ID = "cz.drariren.wddriver.notifications.service_idle"
        const val NOTIFICATION_ID = 1001

        /** Units are checked this often for automatic login and for the service's end. */
        const val UNITS_CHECK_INTERVAL_MS = 10_000L

        var isRunning = false
            private set

        fun start(context: Context) {
            startService(context)
        }

        fun startService(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, BluetoothLeService::class.java))
        }

        /**
         * The main screen registers the service's notification channel and starts the service
         * when auto-login is on, so units are looked for while the app is open.
         */
        fun register(activity: Activity) {
            createNotificationChannel(activity)
            val app = activity.application as App
            if (app.mainSettingsStorage.isAutoLoginEnabled() && !app.mainSettingsStorage.isBackgroundServiceDisabled) {
                start(activity)
            }
        }

        /** Starts the service again if it was stopped and auto-login wants it running. */
        fun ensureRunning(app: App) {
            if (!isRunning && app.mainSettingsStorage.isAutoLoginEnabled() && !app.mainSettingsStorage.isBackgroundServiceDisabled) {
                start(app)
            }
        }

        fun createNotificationChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.createNotificationChannel(
                    NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.foreground_notification_background), NotificationManager.IMPORTANCE_LOW)
                )
            }
        }
    }

    inner class LocalBinder : Binder() {
        val service: BluetoothLeService
            get() = this@BluetoothLeService
    }

    private val binder = LocalBinder()
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var mainSettingsStorage: MainSettingsStorage
    @Inject lateinit var bleDevicesStorage: BleDevicesStorage
    @Inject lateinit var bleServiceLogStorage: BleServiceLogStorage
    @Inject lateinit var pushManager: FcmPushManager
    @Inject lateinit var defaultVehicleManager: DefaultVehicleManager
    @Inject lateinit var bluetoothManager: BluetoothCryptoManager

    /** The same session manager as [bluetoothManager], under the name the screens use. */
    val cryptoManager: BluetoothCryptoManager
        get() = bluetoothManager

    /** True while a screen is bound to the service. */
    var inForeground = false

    /** Set once the driving screen was opened for a unit; automatic login waits until scanning resumes. */
    var scanPaused = false

    /** True until the first check of the units after the service started. */
    var firstBleScan = true

    /** When the last automatic login was sent. */
    var lastTickTime = 0L

    /** Screens bound to the service now; a login sent with none disables the unit's timeout. */
    var activeSessions = 0

    val activeRequests: Int
        get() = activeSessions

    private val handler = Handler(Looper.getMainLooper())

    private val unitsCheck = object : Runnable {
        override fun run() {
            launch(Dispatchers.IO) {
                try {
                    LoadUnitsJob(this@BluetoothLeService).execute()
                } catch (e: Throwable) {
                    if (Timber.treeCount() > 0) Timber.e(e, "Units check failed")
                }
            }
            handler.postDelayed(this, UNITS_CHECK_INTERVAL_MS)
        }
    }

    override fun onCreate() {
        super.onCreate()
        App.component.injectBluetoothLeService(this)
        isRunning = true
        createNotificationChannel(this)
        startForeground(NOTIFICATION_ID, ServiceNotifications.buildIdleNotification(this))
        bluetoothManager.attach(this)
        bluetoothManager.devicesManager.journeyStateChangedBus.observe(this) { unit ->
            unit ?: return@observe
            launch(Dispatchers.IO) {
                JourneyStateChangeJob(this@BluetoothLeService, unit).execute()
                checkLogIn(this@BluetoothLeService, unit, true)
            }
        }
        handler.post(unitsCheck)
        logEvent("Service created")
    }

    /** [intent] is null when the system restarts the (sticky) service. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (intent?.action == ACTION_STOP_SERVICE) {
            logEvent("Service stopped from its notification")
            mainSettingsStorage.isBackgroundServiceDisabled = true
            stopService()
            return START_NOT_STICKY
        }
        mainSettingsStorage.isBackgroundServiceDisabled = false
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        inForeground = true
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        inForeground = false
        return true
    }

    override fun onRebind(intent: Intent?) {
        inForeground = true
    }

    override fun onDestroy() {
        isRunning = false
        handler.removeCallbacks(unitsCheck)
        bluetoothManager.reset()
        // After the reset, which cancels the manager's pending work: the link to a unit and the scan end
        bluetoothManager.clearCurrentUnit()
        bluetoothManager.markScanStopped()
        job.cancelChildren()
        super.onDestroy()
    }

    /** Logs the driver into the unit at [address] with the trip type, purpose and note. */
    fun loginDriver(address: String, tripType: TripSettings.TripType, companionChanged: Boolean, purposeId: Int?, note: String?, disableTimeout: Boolean = activeSessions <= 0) {
        bluetoothManager.startTrip(address, tripType, companionChanged, purposeId, note, disableTimeout)
    }

    /** A screen bound to the service came up: count it and scan as a foreground app would. */
    fun onServiceRestart() {
        activeSessions++
        inForeground = true
        bluetoothManager.startHighPowerScan()
    }

    /** A bound screen went away. */
    fun decrementActiveSessions() {
        if (activeSessions > 0) activeSessions--
    }

    /** A screen asks the service to stop its work with the units (scan and connection). */
    fun onServiceStop() {
        decrementActiveSessions()
        bluetoothManager.clearCurrentUnit()
        bluetoothManager.stopScanning()
    }

    fun resumeScanning() {
        scanPaused = false
        bluetoothManager.scanMode()
    }

    fun stopService() {
        logEvent("Service stop")
        stopForeground(true)
        stopSelf()
    }

    private fun logEvent(message: String) {
        launch(Dispatchers.IO) {
            LogServiceEventJob(this@BluetoothLeService, message, null).execute()
        }
    }

    /* BleSessionListener: what the session with a unit reports */

    override fun onProgressChanged(progress: Int, total: Int) {
        if (Timber.treeCount() > 0) Timber.d("Connection state $progress, status $total")
        sendBroadcast(Intent("cz.drariren.wddriver_ble_conn_state_changed").setPackage(packageName)
            .putExtra("cz.drariren.wddriver_ble_state", progress).putExtra("cz.drariren.wddriver_ble_status", total))
    }

    override fun onStateChanged(state: Int) {
        if (state == BluetoothAdapter.STATE_ON) {
            bluetoothManager.scanMode()
        }
        logEvent("Bluetooth adapter state $state")
        sendBroadcast(Intent("cz.drariren.wddriver_ble_state_changed").setPackage(packageName)
            .putExtra("cz.drariren.wddriver_ble_state", state))
    }

    override fun onKeyUpdated(serial: String, keyStatus: String) {
        if (Timber.treeCount() > 0) Timber.d("Response from $serial: $keyStatus")
        sendBroadcast(Intent("cz.drariren.wddriver_unit_response").setPackage(packageName)
            .putExtra("cz.drariren.wddriver_extra_response", keyStatus))
    }

    /** The driver login was accepted by the unit at [message]. */
    override fun onMessageSent(message: String) {
        ServiceNotifications.loginState = ServiceNotifications.LoginState(message, 3, true, bluetoothManager.currentUnit)
        sessionManager.driverInfo?.hexId?.let { hexId ->
            launch(Dispatchers.IO) { bleDevicesStorage.setLoggedIn(hexId) }
        }
        logEvent("Driver logged in to $message")
        broadcastLogin("cz.drariren.wddriver_driver_login", message, true, -1)
    }

    /** The driver login was refused by the unit at [type] with the code [data]. */
    override fun onDataReceived(type: String, data: Int) {
        logEvent("Driver login to $type failed, ret=$data")
        broadcastLogin("cz.drariren.wddriver_driver_login", type, false, data)
    }

    /** The logout was refused by the unit at [serial] with the code [expected]. */
    override fun onSerialReceived(serial: String, expected: Int) {
        logEvent("Logout from $serial failed, ret=$expected")
        broadcastLogin("cz.drariren.wddriver_user_logout", serial, false, expected)
    }

    /** The passenger login was accepted by the unit at [message]. */
    override fun onError(message: String) {
        ServiceNotifications.loginState = ServiceNotifications.LoginState(message, 2, false, bluetoothManager.currentUnit)
        logEvent("Passenger logged in to $message")
        broadcastLogin("cz.drariren.wddriver_passenger_login", message, true, -1)
    }

    /** The logout was accepted by the unit at [message]. */
    override fun onInfo(message: String) {
        ServiceNotifications.loginState = null
        logEvent("Logged out from $message")
        broadcastLogin("cz.drariren.wddriver_user_logout", message, true, -1)
    }

    /** The passenger login was refused by the unit at [command] with the code [result]. */
    override fun onCommandResult(command: String, result: Int) {
        logEvent("Passenger login to $command failed, ret=$result")
        broadcastLogin("cz.drariren.wddriver_passenger_login", command, false, result)
    }

    /** Tells the open screens (trip, BLE console) how a login or logout at the unit [address] ended. */
    private fun broadcastLogin(action: String, address: String, success: Boolean, status: Int) {
        sendBroadcast(Intent(action).setPackage(packageName)
            .putExtra("cz.drariren.wddriver_device_address", address)
            .putExtra("cz.drariren.wddriver_user_login_success", success)
            .putExtra("cz.drariren.wddriver_ble_status", status))
    }
}
