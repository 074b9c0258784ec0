package cz.drariren.wddriver.ui.main

import android.view.View
import android.widget.CheckBox
import app.di.DaggerAppComponent
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.launchFromLauncher
import cz.drariren.wddriver.runTasksUntil
import cz.drariren.wddriver.storeDriverSession
import cz.drariren.wddriver.ui.driving.bindBleService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app as the launcher starts it: App, then MainActivity from its launcher intent. */
@RunWith(RobolectricTestRunner::class)
class StartTest : StandInServerTest() {

    @Test
    fun aNewUserIsAskedForConsentAndThenGoesToTheLoginScreen() {
        val activity = launchFromLauncher()
        runTasksUntil { activity.findViewById<View>(R.id.consent_view)?.visibility == View.VISIBLE }
        assertEquals(R.id.initFragment, activity.navController.currentDestination?.id)

        activity.findViewById<CheckBox>(R.id.consent_checkbox)!!.isChecked = true
        activity.findViewById<View>(R.id.privacy_consent_confirm)!!.performClick()
        runTasksUntil { activity.navController.currentDestination?.id == R.id.loginFragment }
    }

    @Test
    fun aValidStoredSessionGoesPastTheLoginScreen() {
        val component = App.component as DaggerAppComponent
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        storeDriverSession()
        bindBleService()

        val activity = launchFromLauncher()
        runTasksUntil { activity.navController.currentDestination?.id == R.id.dashboardFragment }
        // the dashboard's first tab: the vehicles in range
        runTasksUntil { activity.findViewById<View>(R.id.swiperefresh)?.isShown == true }
    }
}
