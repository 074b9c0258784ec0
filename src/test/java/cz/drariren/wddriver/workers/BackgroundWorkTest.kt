/*
 * Two Robolectric tests start the app with launchFromLauncher, run one periodic worker with
 * runEnqueuedWork, and then poll with waitFor or runTasksUntil until an effect shows. The first
 * test checks that RestartBleServiceWorker leads to a start of BluetoothLeService. The second
 * stores a consent date and runs the first launch to the login screen. It then runs
 * FetchRemoteConfigWorker under the Firebase shadows until the stored policy date changes, and
 * checks that a second launch shows the consent view.
 */
package cz.drariren.wddriver.workers

import android.view.View
import app.di.DaggerAppComponent
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.launchFromLauncher
import cz.drariren.wddriver.runEnqueuedWork
import cz.drariren.wddriver.runTasksUntil
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.stubs.server.FirebaseShadows
import cz.drariren.wddriver.waitFor
import hirondelle.date4j.DateTime
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The periodic work App enqueues at the launcher start, run as WorkManager runs a job that comes due. */
@RunWith(RobolectricTestRunner::class)
class BackgroundWorkTest : StandInServerTest() {

    @Test
    fun theBleRestartWorkStartsTheServiceWhenItIsNotRunning() {
        val app = RuntimeEnvironment.getApplication()
        launchFromLauncher()
        // The launch itself may start services, so the record is cleared first;
        // peekNextStartedService below then sees only what the worker caused.
        shadowOf(app).clearStartedServices()
        assertFalse(BluetoothLeService.isRunning)

        runEnqueuedWork(RestartBleServiceWorker::class.java)
        waitFor("BluetoothLeService started") {
            shadowOf(app).peekNextStartedService()?.component?.className == BluetoothLeService::class.java.name
        }
    }

    @Test
    @Config(shadows = [FirebaseShadows.RemoteConfigFetch::class, FirebaseShadows.Installations::class])
    fun aPolicyDateFromRemoteConfigNewerThanTheConsentAsksForConsentAgain() {
        val settings = (App.component as DaggerAppComponent).cryptoManagerProvider.get()
        // consented after the policy date the app ships (2021-03-17), before the stand-in's (remote-config-data.json)
        settings.setPrivacyPolicyConsentDateTime(DateTime("2024-01-01 00:00:00"))
        val first = launchFromLauncher()
        // The first launch has to settle on the login screen before the worker runs, so the
        // consent screen that appears later comes from the fetched date and not from the stored
        // consent alone.
        runTasksUntil { first.navController.currentDestination?.id == R.id.loginFragment }

        runEnqueuedWork(FetchRemoteConfigWorker::class.java)
        waitFor("the policy date fetched") { settings.privacyPolicyUpdatedAt == DateTime("2025-09-01 08:00:00") }

        val next = launchFromLauncher()
        // The second launch reads the newer policy date, which is later than the stored consent,
        // so it has to show the consent view.
        runTasksUntil { next.findViewById<View>(R.id.consent_view)?.visibility == View.VISIBLE }
    }
}
