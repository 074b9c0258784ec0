/*
 * Starts the whole app the way the launcher does and follows where navigation lands. The cases
 * are: the consent screen for a new user, the dashboard for a stored session, activation links on
 * a cold and on a running start, ended sessions showing the login-expired dialog exactly once
 * (also after recreation), logout from settings, and the login screen's rows starting other
 * activities. Most tests first mark the privacy policy accepted through cryptoManagerProvider and
 * store a session with storeDriverSession. Tests that reach the dashboard bind BluetoothLeService
 * first. The private helpers search view trees for a text, count the login-expired dialogs that
 * are showing, and search nested fragment managers by tag.
 */
package cz.drariren.wddriver.ui.main

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import androidx.test.platform.app.InstrumentationRegistry
import app.di.DaggerAppComponent
import app.model.UserCredentials
import com.google.android.material.bottomnavigation.BottomNavigationView
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.launchFromLauncher
import cz.drariren.wddriver.launcherStart
import cz.drariren.wddriver.runTasksUntil
import cz.drariren.wddriver.storeDriverSession
import cz.drariren.wddriver.ui.driving.bindBleService
import cz.drariren.wddriver.ui.driving.idleUntil
import cz.drariren.wddriver.ui.login.qr_scanner.QrScannerActivity
import cz.drariren.wddriver.waitFor
import hirondelle.date4j.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import settings2.SettingsFragment
import java.util.TimeZone

/** The app as the launcher starts it: App, then MainActivity from its launcher intent. */
@RunWith(RobolectricTestRunner::class)
class StartTest : StandInServerTest() {

    /**
     * A cast getter for the app's Dagger component, so tests can reach its providers.
     */
    private val component get() = App.component as DaggerAppComponent

    @Test
    fun aNewUserIsAskedForConsentAndThenGoesToTheLoginScreen() {
        // Nothing is stored, so the start stops on initFragment with the consent view shown.
        val activity = launchFromLauncher()
        runTasksUntil { activity.findViewById<View>(R.id.consent_view)?.visibility == View.VISIBLE }
        assertEquals(R.id.initFragment, activity.navController.currentDestination?.id)

        // The confirm click only counts after the checkbox is checked, and only then does
        // navigation reach the login screen.
        activity.findViewById<CheckBox>(R.id.consent_checkbox)!!.isChecked = true
        activity.findViewById<View>(R.id.privacy_consent_confirm)!!.performClick()
        runTasksUntil { activity.navController.currentDestination?.id == R.id.loginFragment }
    }

    @Test
    fun aValidStoredSessionGoesPastTheLoginScreen() {
        // An accepted policy plus a stored session skip both consent and login. The service is
        // bound because the dashboard screens bind it.
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        storeDriverSession()
        bindBleService()

        val activity = launchFromLauncher()
        runTasksUntil { activity.navController.currentDestination?.id == R.id.dashboardFragment }
        // the dashboard's first tab: the vehicles in range
        runTasksUntil { activity.findViewById<View>(R.id.swiperefresh)?.isShown == true }
    }

    /** The activation link (SMS) as the system hands it on: the VIEW intent the manifest resolves to MainActivity. */
    private fun activationLink(key: String): Intent {
        // Setting the package keeps the resolution inside the app. The resolved activity becomes
        // the explicit class, and the !! fails the test if the manifest declares no handler for
        // the link.
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("wddriver://token_activation?key=$key")).setPackage(app.packageName)
        return intent.setClassName(app, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
    }

    @Test
    fun theActivationLinkLogsInOnAColdStartAndOnARunningApp() {
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        val link = activationLink("KEY-7F3A-1002")
        // Checks that the manifest routes the link to MainActivity.
        assertEquals(MainActivity::class.java.name, link.component!!.className)
        // a cold start with the key of a user who has no driver yet: the personal-number prompt
        val started = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        waitFor("the personal-number prompt") { started.navController.currentDestination?.id == R.id.personalNumberPromptFragment }

        // the running app, at the login screen, gets a driver's key: onboarding
        val running = launchFromLauncher()
        waitFor("the login screen") { running.navController.currentDestination?.id == R.id.loginFragment }
        // Delivers the link to the activity that is already running, not to a new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, activationLink("KEY-7F3A-1001"))
        waitFor("onboarding") { running.navController.currentDestination?.id == R.id.onboardingFragment }
        // its arrows go to the next page and back, where the arrow to the next one shows again
        waitFor("the first page") { running.findViewById<View>(R.id.onboarding_navigate_right)?.isShown == true }
        // The same view instance is kept so the check after going right and back left tests that
        // it is shown again.
        val next = running.findViewById<View>(R.id.onboarding_navigate_right)!!
        next.performClick()
        running.findViewById<View>(R.id.onboarding_navigate_left)!!.performClick()
        assertTrue(next.isShown)
    }

    /**
     * Matches a TextView with exactly this text, or any descendant that does. && binds tighter
     * than ||.
     */
    private fun View.shows(text: String): Boolean =
        this is TextView && this.text.toString() == text || this is ViewGroup && children.any { it.shows(text) }

    /**
     * Counts only the dialogs still showing whose decor view contains the title. Dialogs that were
     * dismissed but are still recorded by Robolectric therefore do not count.
     */
    private fun MainActivity.loginExpiredShown() =
        ShadowDialog.getShownDialogs().count { it.isShowing && it.window!!.decorView.shows(getString(R.string.login_expired_dialog_title)) }

    private fun MainActivity.showsLoginExpired() = loginExpiredShown() > 0

    @Test
    fun aStoredSessionThatEndedShowsTheLoginExpiredMessageOnceAndANewLoginStays() {
        // The session is stored, then its activeTo is rewritten to a past date, so it has already
        // ended when the app starts.
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        storeDriverSession()
        val session = component.deviceProvider.get()
        session.setUserCredentials(session.getUserCredentials()!!.copy(activeTo = DateTime("2021-01-01 00:00:00")))

        // A controller rather than an activity, so the screen can be recreated later.
        val controller = launcherStart()
        waitFor("the login screen and the message") {
            controller.get().navController.currentDestination?.id == R.id.loginFragment && controller.get().showsLoginExpired()
        }
        // Looks for a second dialog for 3 s. A false result means it never appeared.
        assertFalse("a second message", idleUntil(3) { controller.get().loginExpiredShown() > 1 })

        // the message closed, then the phone turned twice: it doesn't come back
        ShadowDialog.getLatestDialog().onBackPressed()
        // After each of two recreations, the screen waits 2 s without the message and stays on the
        // login screen.
        repeat(2) {
            val turned = controller.recreate().get()
            assertFalse("the message again", idleUntil(2) { turned.showsLoginExpired() })
            assertEquals(R.id.loginFragment, turned.navController.currentDestination?.id)
        }

        // a new login, then the screen re-created during its onboarding: the login stays
        val activity = controller.get()
        // A new login through the link on the same activity. Recreating during onboarding must not
        // fall back to login, so the idle check must stay false for 2 s.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, activationLink("KEY-7F3A-1001"))
        waitFor("onboarding") { activity.navController.currentDestination?.id == R.id.onboardingFragment }
        val recreated = controller.recreate().get()
        assertFalse("back at the login screen", idleUntil(2) { recreated.navController.currentDestination?.id != R.id.onboardingFragment })
    }

    @Test
    fun aSecondEndingInTheRunningAppShowsOneMessage() {
        // The callback runs on the main thread in onActivityStarted. It holds each start for up to
        // 5 s, polling every 10 ms, until the app has cleared the stored credentials. It stays
        // registered for the whole loop, so both launches wait this way.
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        val session = component.deviceProvider.get()
        // The ended session cleared while the screen starts, before it hears the bus, as a phone can do it
        val app = RuntimeEnvironment.getApplication()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                val deadline = System.currentTimeMillis() + 5000
                while (session.getUserCredentials() != null && System.currentTimeMillis() < deadline) Thread.sleep(10)
            }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // Two end dates: a fixed old one, and yesterday in the default time zone, which checks a
        // session that ended only a day ago.
        listOf(DateTime("2021-01-01 00:00:00"), DateTime.today(TimeZone.getDefault()).minusDays(1)).forEach { activeTo ->
            storeDriverSession()
            session.setUserCredentials(session.getUserCredentials()!!.copy(activeTo = activeTo))
            val controller = launcherStart()
            val activity = controller.get()
            waitFor("the login screen and the message") {
                activity.navController.currentDestination?.id == R.id.loginFragment && activity.showsLoginExpired()
            }
            assertFalse("a second message", idleUntil(3) { activity.loginExpiredShown() > 1 })
            ShadowDialog.getLatestDialog().onBackPressed()
            // The back press dismissed the dialog, so it no longer counts as showing in the next
            // round. The controller is torn down so that round starts fresh.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun aSessionTheServerEndedReachesTheLoginScreenWithOneMessage() {
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        // Five rounds with the same stored credentials, which the test name ties to a session the
        // server ended. Each round must reach the login screen with one message.
        bindBleService()
        repeat(5) {
            storeDriverSession(UserCredentials("WD1021", "504", "ended", "jwt.504.f19b3c6a02"))
            val controller = launcherStart()
            val activity = controller.get()
            waitFor("the login screen and the message") {
                activity.navController.currentDestination?.id == R.id.loginFragment && activity.showsLoginExpired()
            }
            assertFalse("a second message", idleUntil(2) { activity.loginExpiredShown() > 1 })
            // The dialog is not dismissed here, so the shown-dialog record is reset to keep it
            // from counting in the next round.
            controller.pause().stop().destroy()
            ShadowDialog.reset()
        }
    }

    /**
     * A depth-first search by tag: this manager first, then the child managers of each fragment it
     * holds, because the settings fragment sits in nested hosts.
     */
    private fun FragmentManager.find(tag: String): Fragment? =
        findFragmentByTag(tag) ?: fragments.firstNotNullOfOrNull { it.childFragmentManager.find(tag) }

    @Test
    fun loggingOutInTheSettingsTabGoesToTheLoginScreenAtOnce() {
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        storeDriverSession()
        bindBleService()
        val activity = launchFromLauncher()
        waitFor("the dashboard") { activity.findViewById<View>(R.id.bottom_nav) != null }
        // Selecting action_loading in the bottom navigation is how this test reaches the fragment
        // tagged "settings".
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav)!!.selectedItemId = R.id.action_loading
        waitFor("the settings tab") { activity.supportFragmentManager.find("settings") != null }
        (activity.supportFragmentManager.find("settings") as SettingsFragment).findPreference<Preference>("logout")!!.performClick()
        // A deliberate logout must reach the login screen without the login-expired dialog.
        waitFor("the login screen") { activity.navController.currentDestination?.id == R.id.loginFragment }
        assertFalse(activity.showsLoginExpired())
    }

    @Test
    fun theKeyRowOpensTheMessagingApp() {
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        val activity = launchFromLauncher()
        // Waits until the login screen's row views exist before clicking the first row.
        waitFor("the login screen's rows") {
            activity.navController.currentDestination?.id == R.id.loginFragment && activity.findViewById<View>(R.id.click_view) != null
        }
        // with no default SMS app on the phone, the messaging screen is asked for by its type
        activity.findViewById<ViewGroup>(R.id.actions_data_layout)!!.getChildAt(0).findViewById<View>(R.id.click_view)!!.performClick()
        // The started intent is matched by its MIME type.
        assertEquals("vnd.android-dir/mms-sms", shadowOf(activity).nextStartedActivity.type)
    }

    /**
     * A portrait phone configuration, where the second row, the QR row, is expected to show.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    fun theQrRowShowsOnAPhoneInPortraitAndOpensTheScanner() {
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        val activity = launchFromLauncher()
        waitFor("the login screen's rows laid out") {
            // Waits for both rows, with the first already laid out, so the heights checked next
            // are real.
            activity.findViewById<ViewGroup>(R.id.actions_data_layout)?.let { it.childCount == 2 && it.getChildAt(0).height > 0 } == true
        }
        val row = activity.findViewById<ViewGroup>(R.id.actions_data_layout)!!.getChildAt(1)
        listOf(R.id.title, R.id.text, R.id.action_button).forEach { assertTrue(row.findViewById<View>(it)!!.height > 0) }

        // The camera permission is granted beforehand, so the click is expected to start the
        // scanner directly.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        row.findViewById<View>(R.id.click_view)!!.performClick()
        assertEquals(QrScannerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
