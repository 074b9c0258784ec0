package cz.drariren.wddriver.ui.settings

import android.os.Looper
import android.os.PowerManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import app.di.DaggerAppComponent
import app.model.Vehicle
import app.navigation.NavHostTabFragment
import app.settings.debug.DebugSettingsFragment
import app.util.TripSettings
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.storeDriverSession
import cz.drariren.wddriver.ui.settings.default_vehicle.DefaultVehicleActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings2.SettingsFragment

/** The settings tab as the dashboard hosts it, its developer settings, and the default-vehicle picker. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest : StandInServerTest() {

    private val component get() = App.component as DaggerAppComponent

    private fun waitUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return done()
    }

    /** The settings tab's host, as the dashboard's NavHostTabFragment runs it. */
    private fun openSettingsTab(): NavHostFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = NavHostTabFragment().apply { arguments = bundleOf(NavHostTabFragment.graphId to R.navigation.nav_graph_customization) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab.childFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment
    }

    private fun NavHostFragment.screen(): Fragment = childFragmentManager.primaryNavigationFragment!!

    @Test
    fun theSettingsShowTheDriverAndStoreWhatIsChosen() {
        storeDriverSession()
        val settings = openSettingsTab().screen().childFragmentManager.findFragmentByTag("settings") as SettingsFragment
        assertEquals("Jan Novak", settings.findPreference<Preference>("logout")!!.summary.toString())

        settings.findPreference<SwitchPreference>("autoLoginEnabled")!!.performClick()
        val tripType = settings.findPreference<ListPreference>("defaultTripType")!!
        if (tripType.callChangeListener("2")) tripType.value = "2"

        val storage = component.cryptoManagerProvider.get()
        assertFalse(storage.isAutoLoginEnabled())
        assertEquals(TripSettings.TripType.PRIVATE, storage.getNextTripType())
        assertEquals(tripType.entries[1], tripType.summary)
    }

    @Test
    fun theBatteryWarningShowsWhileAutoLoginIsOnAndBatteryOptimisationApplies() {
        storeDriverSession()
        val settings = openSettingsTab().screen().childFragmentManager.findFragmentByTag("settings") as SettingsFragment
        val warning = settings.findPreference<Preference>("autoLoginWarning")!!
        val autoLogin = settings.findPreference<SwitchPreference>("autoLoginEnabled")!!

        autoLogin.performClick()
        assertFalse(warning.isVisible)
        autoLogin.performClick()
        assertTrue(warning.isVisible)

        shadowOf(settings.requireContext().getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations("cz.drariren.wddriver", true)
        autoLogin.performClick()
        autoLogin.performClick()
        assertFalse(warning.isVisible)
    }

    @Test
    fun theVersionTappedThreeTimesOpensTheDebugSettingsWhichStoreTheirSwitches() {
        storeDriverSession()
        val host = openSettingsTab()
        val settings = host.screen().childFragmentManager.findFragmentByTag("settings") as SettingsFragment
        repeat(3) { settings.findPreference<Preference>("app_version")!!.performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.debugSettingsRootFragment, host.navController.currentDestination!!.id)

        val debug = host.screen().childFragmentManager.findFragmentByTag("debug_settings") as DebugSettingsFragment
        debug.findPreference<SwitchPreference>("showAllDevices")!!.performClick()
        debug.findPreference<SwitchPreference>("testMode")!!.performClick()
        val debugSettings = component.bluetoothManagerProvider.get()
        assertTrue(waitUntil { debugSettings.isShowAllBleUnits() && debugSettings.isTestMode() })
        assertFalse(debugSettings.isLowLatencyEnabled())
    }

    @Test
    fun aPickedDefaultVehicleIsStoredInTheDriversProfile() {
        storeDriverSession()
        runBlocking(Dispatchers.IO) {
            component.dataSourceProvider.get().add(Vehicle(id = 3, model = "Octavia Combi", identifier = "1AB 2345", serialNumber = "S1021A00101"))
            component.dataSourceProvider.get().add(Vehicle(id = 7, model = "Enyaq iV 80", identifier = "2EL 0007", serialNumber = "S1021A00102"))
        }
        val activity = Robolectric.buildActivity(DefaultVehicleActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)!!
        fun row(identifier: String) = (0 until recycler.childCount).map { recycler.getChildAt(it)!! }
            .firstOrNull { it.findViewById<TextView>(R.id.vehicle_picker_name)?.text == identifier }
        assertTrue(waitUntil { row("2EL 0007") != null })

        row("2EL 0007")!!.performClick()
        val profiles = component.deviceDaoProvider.get()
        assertTrue(waitUntil { runBlocking(Dispatchers.IO) { profiles.fetchVehicleState("WD1021", "501", "1001") }?.serialNo == "S1021A00102" })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theVehicleSearchIgnoresCaseAndDiacritics() {
        storeDriverSession()
        runBlocking(Dispatchers.IO) {
            component.dataSourceProvider.get().add(Vehicle(id = 3, model = "Octavia Combi", identifier = "1AB 2345", serialNumber = "S1021A00101"))
            component.dataSourceProvider.get().add(Vehicle(id = 7, model = "Enyaq iV 80", identifier = "2EL 0007", serialNumber = "S1021A00102"))
        }
        val activity = Robolectric.buildActivity(DefaultVehicleActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)!!
        fun shown() = (0 until recycler.childCount).map { recycler.getChildAt(it)!!.findViewById<TextView>(R.id.vehicle_picker_name)?.text.toString() }.toSet()
        assertTrue(waitUntil { shown() == setOf("1AB 2345", "2EL 0007") })

        activity.findViewById<SearchView>(R.id.search_view)!!.setQuery(" 2él ", false)
        val deadline = System.currentTimeMillis() + 10_000
        while (shown() != setOf("2EL 0007") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(setOf("2EL 0007"), shown())
    }
}
