package cz.drariren.wddriver.ui.main

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import app.di.DaggerAppComponent
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.storeDriverSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app as the launcher starts it: App, then MainActivity from its launcher intent. */
@RunWith(RobolectricTestRunner::class)
class StartTest : StandInServerTest() {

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
        storeDriverSession()

        val activity = launch()
        idleUntil { activity.navController.currentDestination?.id == R.id.dashboardFragment }
        // the dashboard's first tab: the vehicles in range
        idleUntil { activity.findViewById<View>(R.id.swiperefresh)?.isShown == true }
    }
}
