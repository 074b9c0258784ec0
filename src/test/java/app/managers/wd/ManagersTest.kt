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
import app.driver.SessionManager
import app.driver.UnauthorizedResult
import app.model.DriverDetails
import app.model.UserCredentials
import cz.drariren.wddriver.App
import cz.drariren.wddriver.database.WDDriverDatabase
import cz.drariren.wddriver.preferences.main_settings.MainSettingsPref
import cz.drariren.wddriver.preferences.user_session.UserSessionPref
import cz.drariren.wddriver.stubs.server.StandInServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.RetrofitHolder
import org.junit.After
import org.junit.Assert.assertEquals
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
    private lateinit var service: DispatchServiceImpl
    private lateinit var sessionManager: SessionManager

    @Before
    fun startServer() {
        System.setProperty(RetrofitHolder.API_URL_PROPERTY, StandInServer.start(0))
        service = DispatchServiceImpl(RetrofitHolder(ProdCodeEndpoint(), null))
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
        System.clearProperty(RetrofitHolder.API_URL_PROPERTY)
    }

    /** As a login stores it, for the users of server-data.json. */
    private fun logIn(id: String, token: String, driverId: String) {
        session.setUserCredentials(UserCredentials("WD1021", id, "jnovak", token))
        session.setDriverDetails(DriverDetails(driverId, "Jan", "Novak", "4711"))
        session.setOnboardingFinished(true)
        sessionManager.updateTokenLastValidated()
    }

    @Test
    fun bleConfigKeysAreStored() {
        logIn("501", "jwt.501.c2e1f0a9b7", "1001")
        val manager = DeviceConfigManager(sessionManager, service, settings, EncryptionKeysChangedBus(), context)
        val result = runBlocking(Dispatchers.IO) { GetBleConfigSuspendBlock(manager).invoke(this) }
        assertTrue(result.isSuccess)
        assertEquals("PJ4fWnstTm+AkaKzxNXm9w==", session.getGroupKey())
        assertTrue(!session.getDeviceMid().isNullOrBlank() && !session.getFingerprint().isNullOrBlank())
    }

    @Test
    fun companyInfoIsStored() {
        logIn("501", "jwt.501.c2e1f0a9b7", "1001")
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
            assertEquals(2, database.getTankRuleDao().getById(401)!!.type)
        }
    }

    @Test
    fun anEndedSessionIsLoggedOutThroughAManager() {
        logIn("504", "jwt.504.f19b3c6a02", "1002")
        val result = runBlocking { GetCompanyInfoManager(service, sessionManager).updateCompanyInfo() }
        val deadline = System.currentTimeMillis() + 10_000
        while (sessionManager.scope.children.any { !it.isCompleted } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(result is UnauthorizedResult)
        assertNull(session.getUserCredentials())
    }
}
