package cz.drariren.wddriver.services.bluetooth

import android.Manifest
import android.app.Service
import android.bluetooth.BluetoothAdapter
import app.di.DaggerAppComponent
import app.driver.ServiceNotifications
import app.util.TripSettings
import cz.drariren.wddriver.App
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.logInWithKey
import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager
import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.stubs.ble.StandInDeviceShadow
import cz.drariren.wddriver.stubs.ble.StandInUnit
import cz.drariren.wddriver.ui.driving.startBleService
import cz.drariren.wddriver.waitFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The BLE service as the app starts it, with its BluetoothCryptoManager from the app's graph, against a
 * stand-in unit that holds the keys the server stand-in issues.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
class BluetoothLeServiceTest : StandInServerTest() {

    companion object {
        const val ADDRESS = "C0:FF:EE:00:00:03"
    }

    private val app = RuntimeEnvironment.getApplication() as App
    private val component = App.component as DaggerAppComponent

    private fun storedUnit(): BleUnit? = runBlocking(Dispatchers.IO) { component.settingsDaoProvider.get().getByAddress(ADDRESS) }

    /** Starts the service as the app does and binds to it as the vehicles screen does. */
    private fun startService(): BluetoothLeService {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val bound = startBleService()
        bound.resumeScanning()
        bound.onServiceRestart()
        bound.resumeScanning()
        return bound
    }

    private fun findUnit(unit: StandInUnit) {
        // The unit advertises until the app has stored it
        waitFor("the unit stored") { unit.advertise() > 0 && storedUnit() != null }
    }

    @Test
    fun driverLogsInWithTheTripTypeAndOut() {
        logInWithKey()
        // The unit ends an idle link after 3 s: the app asks the time left (pblecp) each second and stops the link itself
        val unit = StandInUnit.fromDataFile(3, ADDRESS)
        val service = startService()
        findUnit(unit)
        assertEquals("S1021A00101", storedUnit()!!.serialNumber)

        // As the driving screen sends it: the first run ends the unit's BLE session when the queue is done
        service.loginDriver(ADDRESS, TripSettings.TripType.PRIVATE, true, null, null)
        val hexId = service.sessionManager.driverInfo!!.hexId
        waitFor("the driver on the unit and its state read back") { storedUnit()?.checkUserLoginState(hexId) != null }
        waitFor("the session's end") { unit.commands.takeLast(3) == listOf("pblecp", "pblecp", "blestopx") && service.cryptoManager.actions.isEmpty() }
        assertEquals(listOf(hexId), unit.users.filter { it.driver && !it.business }.map { it.id })
        val (_, isDriver, tripType) = storedUnit()!!.checkUserLoginState(hexId)!!
        assertTrue(isDriver)
        assertEquals(TripSettings.TripType.PRIVATE, tripType)
        assertEquals(TripSettings.TripType.PRIVATE, service.mainSettingsStorage.getLastTripType())
        assertTrue(sent("cz.drariren.wddriver_driver_login"))

        // Out, as the driving screen queues it
        val manager = service.cryptoManager
        manager.updateConnectionState(ADDRESS, true)
        manager.addAction(BluetoothCryptoManager.Action.LOGOUT, service.activeRequests <= 0)
        manager.addAction(BluetoothCryptoManager.Action.LOG_UNIT_STATE, service.activeRequests <= 0)
        manager.prepareDevice(ADDRESS)
        waitFor("the logout read back") { storedUnit()?.checkUserLoggedIn(hexId) == false && manager.actions.isEmpty() }
        assertTrue(unit.users.isEmpty())
        assertTrue(storedUnit()!!.checkLoginState(BleUnit.STATE_BLE_DRV_LOGIN_LOGGED_FINISHED))
        assertEquals(2, unit.connections)
        assertTrue(sent("cz.drariren.wddriver_user_logout"))
    }

    /** The service told the open screens that [action] succeeded at the unit. */
    private fun sent(action: String) = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any {
        it.action == action && it.getBooleanExtra("cz.drariren.wddriver_user_login_success", false) &&
            it.getStringExtra("cz.drariren.wddriver_device_address") == ADDRESS
    }

    @Test
    fun aUnitWithAnotherDeviceKeyIsNotLoggedInto() {
        logInWithKey()
        val issued = StandInUnit.fromDataFile(3, ADDRESS)
        val unit = StandInUnit(ADDRESS, issued.mid, StandInUnit.hex("3c9e1f5a7b2d4e6f8091a2b3c4d5e6f7"), StandInUnit.hex("0f0e0d0c0b0a09080706050403020100"))
        val service = startService()
        findUnit(unit)

        service.loginDriver(ADDRESS, TripSettings.TripType.BUSINESS, false, null, null)
        waitFor("the unit's answer to the handshake") { unit.authenticated }
        val until = System.currentTimeMillis() + 1500
        waitFor("a while") { System.currentTimeMillis() > until }
        assertTrue(unit.commands.isEmpty())
        assertTrue(unit.users.isEmpty())
        assertFalse(service.cryptoManager.authenticated)
        assertNull(storedUnit()!!.lastResponse)
    }

    @Test
    fun aBlockedConnectionRestartsBluetooth() {
        logInWithKey()
        val unit = StandInUnit.fromDataFile(3, ADDRESS)
        val service = startService()
        findUnit(unit)
        var restarts = 0
        var errors = 0
        component.historyProvider.get().observe(service) { restarts++ }
        component.loggerProvider.get().observe(service) { errors++ }

        unit.failNextConnection = true
        service.loginDriver(ADDRESS, TripSettings.TripType.BUSINESS, false, null, null)
        waitFor("the restart signal") { restarts > 0 }
        assertEquals(1, errors)
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled)
    }

    @Test
    fun theNotificationsStopEndsTheScanAndTheLinkAndTheSystemsRestartRuns() {
        logInWithKey()
        val unit = StandInUnit.fromDataFile(3, ADDRESS)
        val service = startService()
        findUnit(unit)
        // A link up, as the BLE console opens it
        service.cryptoManager.prepareDevice(ADDRESS)
        waitFor("the link up") { unit.linked && service.cryptoManager.authenticated }

        // The action of the service's notification as the system delivers it; the system then ends the stopped service
        val stop = shadowOf(ServiceNotifications.buildIdleNotification(service).actions.single().actionIntent).savedIntent
        service.onStartCommand(stop, 0, 2)
        assertTrue(service.mainSettingsStorage.isBackgroundServiceDisabled)
        service.onDestroy()
        waitFor("the link and the scan ended") { !unit.linked && unit.advertise() == 0 }

        // A sticky service is restarted by the system with no intent
        val restarted = Robolectric.buildService(BluetoothLeService::class.java).create().get()
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 1))
    }
}
