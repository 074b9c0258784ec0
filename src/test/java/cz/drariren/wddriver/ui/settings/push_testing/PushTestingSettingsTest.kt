package cz.drariren.wddriver.ui.settings.push_testing

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.di.DaggerAppComponent
import app.model.Vehicle
import app.navigation.NavHostTabFragment
import app.settings.debug.DebugSettingsFragment
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.misc.FcmService
import cz.drariren.wddriver.storeDriverSession
import cz.drariren.wddriver.stubs.server.StandInServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings2.SettingsFragment

/** The developer push-testing screen, opened from the debug settings as the settings tab does. */
@RunWith(RobolectricTestRunner::class)
class PushTestingSettingsTest : StandInServerTest() {

    private val component get() = App.component as DaggerAppComponent

    private fun waitUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return done()
    }

    @Test
    fun theScreenShowsThePushTokenAndSubscribesAVehicleOnTheServer() {
        storeDriverSession()
        runBlocking(Dispatchers.IO) {
            component.dataSourceProvider.get().add(Vehicle(id = 7, model = "Enyaq iV 80", identifier = "2EL 0007", serialNumber = "S1021A00102", powertrainType = 27))
        }
        Robolectric.buildService(FcmService::class.java).create().get().onNewToken("fcm-token-7f3a")

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = NavHostTabFragment().apply { arguments = bundleOf(NavHostTabFragment.graphId to R.navigation.nav_graph_customization) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val host = tab.childFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment
        val settings = host.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.findFragmentByTag("settings") as SettingsFragment
        repeat(3) { settings.findPreference<Preference>("app_version")!!.performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        val debug = host.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.findFragmentByTag("debug_settings") as DebugSettingsFragment
        debug.findPreference<Preference>("pushTesting")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.pushTestingSettingsFragment, host.navController.currentDestination!!.id)

        val screen = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        assertTrue(waitUntil { screen.findViewById<TextView>(R.id.token_text)!!.text.toString() == "fcm-token-7f3a" })
        val recycler = screen.findViewById<RecyclerView>(R.id.vehicles_recycler)!!
        assertTrue(waitUntil { recycler.childCount == 1 })
        recycler.getChildAt(0)!!.findViewById<TextView>(R.id.action_subscribe)!!.performClick()

        assertTrue(waitUntil { StandInServer.registrations()["fcm-token-7f3a"]?.carIds() == listOf(7) })
        assertTrue(waitUntil { recycler.getChildAt(0)?.findViewById<TextView>(R.id.action_subscribe)?.text == "Subscribed" })
    }
}
