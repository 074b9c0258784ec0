package cz.drariren.wddriver.ui.main

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import app.di.DaggerAppComponent
import app.model.DriverDetails
import app.model.UserCredentials
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.stubs.server.StandInServer
import network.RetrofitHolder
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app as the launcher starts it: App, then MainActivity from its launcher intent. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            System.setProperty(RetrofitHolder.API_URL_PROPERTY, StandInServer.start(0))
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            StandInServer.stop()
            System.clearProperty(RetrofitHolder.API_URL_PROPERTY)
        }
    }

    private fun launch(): MainActivity {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper one task at a time until [condition] holds, so it is seen the moment it does. */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        val looper = shadowOf(Looper.getMainLooper())
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            if (!looper.isIdle) looper.runOneTask() else Thread.sleep(10)
        }
    }

    @Test
    fun aNewUserIsAskedForConsentAndThenGoesToTheLoginScreen() {
        val activity = launch()
        idleUntil { activity.findViewById<View>(R.id.consent_view)?.visibility == View.VISIBLE }
        assertEquals(R.id.initFragment, activity.navController.currentDestination?.id)

        activity.findViewById<CheckBox>(R.id.consent_checkbox)!!.isChecked = true
        activity.findViewById<View>(R.id.privacy_consent_confirm)!!.performClick()
        idleUntil { activity.navController.currentDestination?.id == R.id.loginFragment }
    }

    @Test
    fun aValidStoredSessionGoesPastTheLoginScreen() {
        val component = App.component as DaggerAppComponent
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        val session = component.deviceProvider.get()
        session.setUserCredentials(UserCredentials("WD1021", "501", "jnovak", "jwt.501.c2e1f0a9b7"))
        session.setDriverDetails(DriverDetails("1001", "Jan", "Novak", "4711"))
        session.setOnboardingFinished(true)
        component.createDatabaseRepository().updateTokenLastValidated()

        val activity = launch()
        idleUntil { activity.navController.currentDestination?.id == R.id.dashboardFragment }
        // the dashboard's first tab: the vehicles in range
        idleUntil { activity.findViewById<View>(R.id.swiperefresh)?.isShown == true }
    }
}
