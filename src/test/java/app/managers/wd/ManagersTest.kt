package app.managers.wd

import android.content.Context
import android.os.Looper
import androidx.room.Room
import api.DispatchServiceImpl
import app.api.endpoints.ProdCodeEndpoint
import app.di.providers.EncryptionKeysChangedBus
import app.di.providers.PrivacyPolicyChangedBus
import app.di.providers.UserLoggedOutBus
import app.driver.DefaultVehicleManager
import app.driver.GetDriverInfoManager
import app.driver.LoginManager
import app.driver.SessionManager
import app.driver.fetchDriverInfoForPersonalNumber
import app.driver.proceedLoginQrCode
import app.driver.UnauthorizedResult
import app.model.DriverDetails
import app.model.UserCredentials
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import cz.drariren.wddriver.App
import cz.drariren.wddriver.database.WDDriverDatabase
import cz.drariren.wddriver.preferences.main_settings.MainSettingsPref
import cz.drariren.wddriver.preferences.user_session.UserSessionPref
import cz.drariren.wddriver.stubs.server.StandInServer
import cz.drariren.wddriver.ui.driving.idleUntil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import login.LoginApiClient
import network.RetrofitHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session.store.EsperandroSessionStore
import settings.MainSettingsStorageImpl

/** The managers against the server stand-in, with the parts DaggerAppComponent gives them, over an in-memory database. */
@RunWith(RobolectricTestRunner::class)
class ManagersTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val database = Room.inMemoryDatabaseBuilder(context, WDDriverDatabase::class.java).build()
    private val session = EsperandroSessionStore(context, UserSessionPref::class)
    private val settings = MainSettingsStorageImpl(PrivacyPolicyChangedBus(), context, MainSettingsPref::class)
    private lateinit var holder: RetrofitHolder
    private lateinit var service: DispatchServiceImpl
    private lateinit var sessionManager: SessionManager

    @Before
    fun startServer() {
        System.setProperty(RetrofitHolder.API_URL_PROPERTY, StandInServer.start(0))
        holder = RetrofitHolder(ProdCodeEndpoint(), null)
        service = DispatchServiceImpl(holder)
        // One SessionManager is shared by every manager in a test, so a logout any of them
        // triggers clears the same session the assertions read.
        sessionManager = SessionManager(
            database, session, settings, UserLoggedOutBus(),
            FcmPushManager(database.getVehicleDao(), settings, session, service),
            DefaultVehicleManager(
                context as App, database.getDefaultVehicleDao(), FcmPushManager(database.getVehicleDao(), settings, session, service), database.getVehicleDao(),
                database.getJourneyPurposeDao(), database.getCustomPurposeDao(), database.getBleUnitDao(), session, FcmPushManager(database.getVehicleDao(), settings, session, service),
            ),
        )
    }

    @After
    fun stopServer() {
        StandInServer.stop()
        // Cleared so that the next test uses the address its own start(0) returns.
        System.clearProperty(RetrofitHolder.API_URL_PROPERTY)
    }

    /** As a login stores it, for the users of server-data.json. */
    private fun logIn(id: String, token: String, driverId: String) {
        session.setUserCredentials(UserCredentials("WD1021", id, "jnovak", token))
        session.setDriverDetails(DriverDetails(driverId, "Jan", "Novak", "4711"))
        session.setOnboardingFinished(true)
        sessionManager.updateTokenLastValidated()
    }

    /** Runs the main looper (where the managers call back) until done() holds, for at most 20 s. */
    /** Crashlytics goes on once made; with no Firebase app left, a logout's FCM token deletion (never done here) fails at once. */
    private fun crashlytics(): FirebaseCrashlytics {
        val app = FirebaseApp.initializeApp(context)!!
        return FirebaseCrashlytics.getInstance().also { app.delete() }
    }

    /** Records the login screen's callbacks. */
    private class LoginCalls : LoginManager.LoginCallbacks {
        /**
         * The names of the callbacks in the order they arrive. The tests compare the whole list,
         * so an extra or missing call fails them.
         */
        val calls = mutableListOf<String>()
        override fun onReset() { calls += "reset" }
        override fun onDataError(dataError: Throwable?) { calls += "dataError" }
        override fun onNetworkError(networkError: Throwable) { calls += "networkError" }
        override fun onLoadingChanged(loading: Boolean) { calls += "loading $loading" }
        override fun onFinished() { calls += "finished" }
    }

    private fun loginManager(calls: LoginCalls): LoginManager {
        // Each sub-manager gets its own Crashlytics instance from crashlytics(), but all of them
        // share the holder, the service, sessionManager and the database with the test.
        val manager = LoginManager(
            crashlytics(), LoginApiClient(holder),
            VehiclesManager(sessionManager, service, database.getVehicleDao(), database), sessionManager,
            GetDriverInfoManager(crashlytics(), service, sessionManager),
            DeviceConfigManager(sessionManager, service, settings, EncryptionKeysChangedBus(), context),
            GetCompanyInfoManager(service, sessionManager),
        )
        // Attached before any login starts, so the first callback is not missed.
        manager.attach(calls)
        return manager
    }

    @Test
    fun loginByKeyStoresTheUserAndDriverThenTheBleKeys() {
        val calls = LoginCalls()
        val manager = loginManager(calls)
        // The launch is not awaited. idleUntil returns false if no callback has arrived within 20
        // s, which fails the assertTrue.
        CoroutineScope(Dispatchers.IO).launch { manager.login("KEY-7F3A-1001") }
        assertTrue(idleUntil(20) { calls.calls.isNotEmpty() })
        // Checked as soon as the first callback arrives. A key login reports loading false first,
        // and by then the token, the driver with personal number 4711 and the BLE group key are
        // already stored.
        assertEquals(listOf("loading false"), calls.calls)
        assertEquals("jwt.501.c2e1f0a9b7", session.getUserCredentials()!!.token)
        assertEquals("4711", session.getDriverDetails()!!.personalNumber)
        assertEquals("PJ4fWnstTm+AkaKzxNXm9w==", session.getGroupKey())
    }

    @Test
    fun qrLoginWithoutDriverStoresItsCredentialsAndAsksForThePersonalNumber() {
        val calls = LoginCalls()
        val manager = loginManager(calls)
        // the login answer of user 502 (server-data.json), as a QR code carries it
        val qr = """{"customer":{"companyid":"WD1021","user":{"id":"502","username":null,"jwt":"jwt.502.8d4b21c6ee","activefrom":"2024-01-01 00:00:00"}}}"""
        CoroutineScope(Dispatchers.IO).launch { manager.proceedLoginQrCode(qr) }
        assertTrue(idleUntil(20) { calls.calls.isNotEmpty() })
        // Unlike the key login, a QR login reports loading true first. It stores the username
        // token, although the QR carries null.
        assertEquals(listOf("loading true"), calls.calls)
        assertEquals("token", session.getUserCredentials()!!.username)
        assertEquals("PJ4fWnstTm+AkaKzxNXm9w==", session.getGroupKey())
    }

    @Test
    fun aKeyWhoseActivityEndedIsLoggedOut() {
        val calls = LoginCalls()
        val manager = loginManager(calls)
        CoroutineScope(Dispatchers.IO).launch { manager.login("KEY-7F3A-0999") }
        assertTrue(idleUntil(20) { calls.calls.isNotEmpty() })
        // The ended activity makes SessionManager log out in its scope; joining the scope's
        // children waits until the credentials are cleared.
        runBlocking { sessionManager.scope.children.forEach { it.join() } }
        assertNull(session.getUserCredentials())
    }

    @Test
    fun anUnknownKeyIsRefused() {
        val calls = LoginCalls()
        val manager = loginManager(calls)
        CoroutineScope(Dispatchers.IO).launch { manager.login("KEY-0000-0000") }
        assertTrue(idleUntil(20) { calls.calls.isNotEmpty() })
        // The only callback is dataError, and nothing reaches the session.
        assertEquals(listOf("dataError"), calls.calls)
        assertNull(session.getUserCredentials())
    }

    @Test
    fun driverFoundByPersonalNumberIsStored() {
        logIn("501", "jwt.501.c2e1f0a9b7", "1001")
        // The session starts with driver 1001; looking up personal number 4712 must replace it
        // with driver 1002.
        val manager = GetDriverInfoManager(crashlytics(), service, sessionManager)
        var loaded = false
        manager.attach(object : GetDriverInfoManager.DriverInfoListener {
            override fun onReset() {}
            override fun onDataError(error: Throwable?) {}
            override fun onNetworkError(error: Throwable) {}
            // onFinished2 is the success signal this test waits for.
            override fun onFinished2() { loaded = true }
        })
        CoroutineScope(Dispatchers.IO).launch { manager.fetchDriverInfoForPersonalNumber("4712") }
        assertTrue(idleUntil(20) { loaded })
        assertEquals("1002", session.getDriverDetails()!!.id)
    }

    @Test
    fun vehiclesAndTheirConditionsLandInTheDatabase() {
        logIn("501", "jwt.501.c2e1f0a9b7", "1001")
        val manager = VehiclesManager(sessionManager, service, database.getVehicleDao(), database)
        var done = false
        manager.attach(object : VehiclesManager.VehiclesCallback {
            override fun onError(throwable: Throwable?) {}
            // The test treats onCancel as the end of the update.
            override fun onCancel() { done = true }
            override fun onWarning(throwable: Throwable) {}
            override fun onReset() {}
        })
        manager.updateVehiclesFromApi()
        assertTrue(idleUntil(20) { done })
        runBlocking(Dispatchers.IO) {
            assertEquals(listOf(3, 7, 9), database.getVehicleDao().getAll().map { it.id }.sorted())
            val conditions = GetCarConditionManager(service, sessionManager, database.getVehicleDao(), database)
            assertTrue(conditions.getCarConditions(listOf(7)).isSuccess)
            val electric = database.getVehicleDao().getAll().single { it.id == 7 }
            // The condition request for vehicle 7 sets the stored row's batteryPercentage to 73.
            assertEquals(73f, electric.batteryPercentage)
        }
    }

    @Test
    fun pushRegistrationIsSentAndRemoved() {
        logIn("501", "jwt.501.c2e1f0a9b7", "1001")
        settings.setFcmToken("fcm-token-1")
        val manager = FcmPushManager(database.getVehicleDao(), settings, session, service)
        runBlocking {
            assertTrue(manager.subscribeToVehicleUpdates(listOf(7, 9)).isSuccess)
            assertEquals(listOf(7, 9), StandInServer.registrations()["fcm-token-1"]!!.carIds())
            assertTrue(manager.unsubscribeVehicleUpdates().isSuccess)
        }
        assertFalse(StandInServer.registrations().containsKey("fcm-token-1"))
    }

    @Test
    fun bleConfigKeysAreStored() {
        logIn("501", "jwt.501.c2e1f0a9b7", "1001")
        val manager = DeviceConfigManager(sessionManager, service, settings, EncryptionKeysChangedBus(), context)
        // GetBleConfigSuspendBlock is invoked directly within the IO coroutine's scope and returns
        // a Result.
        val result = runBlocking(Dispatchers.IO) { GetBleConfigSuspendBlock(manager).invoke(this) }
        assertTrue(result.isSuccess)
        assertEquals("PJ4fWnstTm+AkaKzxNXm9w==", session.getGroupKey())
        // Besides the group key, the config answer leaves a non-blank device mid and fingerprint
        // in the session.
        assertTrue(!session.getDeviceMid().isNullOrBlank() && !session.getFingerprint().isNullOrBlank())
    }

    @Test
    fun companyInfoIsStored() {
        logIn("501", "jwt.501.c2e1f0a9b7", "1001")
        // updateCompanyInfo stores the company id and the currency in the session.
        assertTrue(runBlocking { GetCompanyInfoManager(service, sessionManager).updateCompanyInfo() }.isSuccess)
        assertEquals("WD1021", session.getCompanyInfo()!!.companyId)
        assertEquals("CZK", session.getCompanyInfo()!!.currency)
    }

    @Test
    fun onlyUsableCardsOfThisDriverAreStored() {
        logIn("501", "jwt.501.c2e1f0a9b7", "1001")
        val manager = GetObraVioManager(service, sessionManager, database.getPaymentCardDao(), database)
        runBlocking(Dispatchers.IO) {
            val response = service.postDriverQuery(soapxml.SoapEnvelope(soapxml.SoapBody(soapxml.ObraVioRequest("token", "token", "jwt.501.c2e1f0a9b7"))))
            // handleResult is given the raw response, so only its filtering and storing are under
            // test.
            assertTrue(manager.handleResult(response).isSuccess)
            // 203 belongs to another driver, 204 is inactive
            assertEquals(listOf(201, 202), database.getPaymentCardDao().loadCards().map { it.id }.sorted())
        }
    }

    @Test
    fun fuelAndChargingRulesAreStoredUnderTheirOwnTypes() {
        logIn("501", "jwt.501.c2e1f0a9b7", "1001")
        val manager = TankRulesManager(service, sessionManager, database.getTankRuleDao())
        runBlocking(Dispatchers.IO) {
            assertTrue(manager.updateAllFromApi().isSuccess)
            assertEquals(1, database.getTankRuleDao().getById(301)!!.type)
            // Rule 301 is stored as type 1. Rule 401, the charging rule the SOAP test also
            // receives, is stored as type 2.
            assertEquals(2, database.getTankRuleDao().getById(401)!!.type)
        }
    }

    @Test
    fun anEndedSessionIsLoggedOutThroughAManager() {
        logIn("504", "jwt.504.f19b3c6a02", "1002")
        val result = runBlocking { GetCompanyInfoManager(service, sessionManager).updateCompanyInfo() }
        val deadline = System.currentTimeMillis() + 10_000
        // The logout may need the main looper, so the looper is idled until every child of
        // sessionManager.scope completes or 10 s pass.
        while (sessionManager.scope.children.any { !it.isCompleted } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(result is UnauthorizedResult)
        assertNull(session.getUserCredentials())
    }
}
