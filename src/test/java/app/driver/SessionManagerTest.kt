/*
 * Checks SessionManager's login state and logout over an in-memory Room database and the real
 * preference-backed session and settings stores, wired the way the app's component builds them.
 * logIn writes credentials, driver and onboarding state straight into the session store and stamps
 * the token as just validated, standing in for a completed login. Logout runs its work in
 * manager.scope, so the tests join that scope's children before asserting. They also idle the main
 * looper, where LiveData observers of the logged-out bus are called.
 */
package app.driver

import android.content.Context
import android.os.Looper
import androidx.room.Room
import api.DispatchServiceImpl
import app.api.endpoints.ProdCodeEndpoint
import app.di.providers.PrivacyPolicyChangedBus
import app.di.providers.UserLoggedOutBus
import app.managers.wd.FcmPushManager
import app.model.CustomJourneyPurpose
import app.model.DriverDetails
import app.model.UserCredentials
import cz.drariren.wddriver.App
import cz.drariren.wddriver.database.WDDriverDatabase
import cz.drariren.wddriver.preferences.main_settings.MainSettingsPref
import cz.drariren.wddriver.preferences.user_session.UserSessionPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.RetrofitHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session.store.EsperandroSessionStore
import settings.MainSettingsStorageImpl

/** SessionManager with the parts DaggerAppComponent gives it, over an in-memory database. */
@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own empty database.
     */
    private val database = Room.inMemoryDatabaseBuilder(context, WDDriverDatabase::class.java).build()
    private val session = EsperandroSessionStore(context, UserSessionPref::class)
    private val settings = MainSettingsStorageImpl(PrivacyPolicyChangedBus(), context, MainSettingsPref::class)
    private val loggedOutBus = UserLoggedOutBus()
    /**
     * DefaultVehicleManager needs the Application cast to App. Each FcmPushManager here is a
     * separate instance over the same DAO, settings and session.
     */
    private val manager = SessionManager(
        database, session, settings, loggedOutBus,
        FcmPushManager(database.getVehicleDao(), settings, session, DispatchServiceImpl(RetrofitHolder(ProdCodeEndpoint(), null))),
        DefaultVehicleManager(
                context as App, database.getDefaultVehicleDao(), FcmPushManager(database.getVehicleDao(), settings, session, DispatchServiceImpl(RetrofitHolder(ProdCodeEndpoint(), null))), database.getVehicleDao(),
                database.getJourneyPurposeDao(), database.getCustomPurposeDao(), database.getBleUnitDao(), session, FcmPushManager(database.getVehicleDao(), settings, session, DispatchServiceImpl(RetrofitHolder(ProdCodeEndpoint(), null))),
            ),
    )

    private fun logIn() {
        session.setUserCredentials(UserCredentials("1", "2", "driver", "token"))
        session.setDriverDetails(DriverDetails("3", "Jan", "Novak", "42"))
        session.setOnboardingFinished(true)
        // freshlyValidatedSessionIsLoggedIn relies on this stamp of the token as validated now.
        manager.updateTokenLastValidated()
    }

    @Test
    fun freshlyValidatedSessionIsLoggedIn() {
        logIn()
        assertTrue(manager.isLoggedIn(false))
    }

    @Test
    fun logoutClearsSessionTablesAndStoredSession() {
        logIn()
        // A custom purpose is stored first, so the test can show logout emptying that table while
        // the driver's profile keeps it.
        runBlocking(Dispatchers.IO) { database.getCustomPurposeDao().insert(CustomJourneyPurpose("Meeting")) }

        manager.logout()
        // logout returns before its work is done; joining every child of manager.scope waits for
        // that work.
        runBlocking { manager.scope.children.forEach { it.join() } }

        assertNull(session.getUserCredentials())
        assertFalse(manager.isLoggedIn(false))
        runBlocking(Dispatchers.IO) {
            assertTrue(database.getCustomPurposeDao().loadVehicles(5).isEmpty())
            // The profile, saved under the driver's key with the purposes of the session, outlives the logout
            assertEquals(listOf("Meeting"), database.getDefaultVehicleDao().fetchVehicleState("1", "2", "3")?.customPurposes)
        }
    }

    @Test
    fun theLogoutsOfOneEndedSessionTellItOnce() {
        logIn()
        var told = 0
        // observeForever needs no lifecycle owner, so every value the bus delivers is counted.
        loggedOutBus.observeForever { told++ }

        // the start-up checks that find the session ended, and a late one once it is gone
        manager.logout()
        manager.logout()
        runBlocking { manager.scope.children.forEach { it.join() } }
        // Idling the main looper delivers whatever the first two logouts posted, before the third
        // logout runs.
        shadowOf(Looper.getMainLooper()).idle()
        manager.logout()
        runBlocking { manager.scope.children.forEach { it.join() } }
        shadowOf(Looper.getMainLooper()).idle()

        // Three logouts of the same session, two together and one after the session is gone,
        // notify the bus exactly once.
        assertEquals(1, told)
    }
}
