/*
 * Exercises the settings tab opened through openSettingsTab. It checks that its preferences write
 * to the component's storage, that the version row leads to the debug settings, and that the
 * default-vehicle picker stores a pick and filters its list. Preferences are driven as the UI
 * would drive them: by performClick, or by callChangeListener followed by setting the value. The
 * results are read back from the component's providers. openVehiclePicker logs in, stores two
 * vehicles, clicks the settings row and starts DefaultVehicleActivity from the intent that the
 * click recorded. Effects that land after a click are awaited with idleUntil or with a manual
 * looper loop.
 */
package cz.drariren.wddriver.ui.settings

import android.os.Looper
import android.os.PowerManager
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.di.DaggerAppComponent
import app.model.Vehicle
import app.settings.debug.DebugSettingsFragment
import app.util.TripSettings
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.driving.idleUntil
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.runEnqueuedWork
import cz.drariren.wddriver.misc.FcmService
import cz.drariren.wddriver.stubs.server.StandInServer
import cz.drariren.wddriver.storeDriverSession
import cz.drariren.wddriver.ui.settings.default_vehicle.DefaultVehicleActivity
import cz.drariren.wddriver.workers.GetCarConditionsWorker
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

    /**
     * This getter reads the current App.component on each use.
     */
    private val component get() = App.component as DaggerAppComponent

    @Test
    fun theSettingsShowTheDriverAndStoreWhatIsChosen() {
        storeDriverSession()
        // The preference screen sits in the start screen's child fragment manager under the tag
        // "settings".
        val settings = openSettingsTab().screen().childFragmentManager.findFragmentByTag("settings") as SettingsFragment
        // The logout row's summary is the driver's full name from storeDriverSession.
        assertEquals("Jan Novak", settings.findPreference<Preference>("logout")!!.summary.toString())

        // One click turns auto-login off, which shows it was on after login.
        settings.findPreference<SwitchPreference>("autoLoginEnabled")!!.performClick()
        val tripType = settings.findPreference<ListPreference>("defaultTripType")!!
        // callChangeListener runs the listener's check first and only then is the value set; value
        // "2" is the one the next asserts map to PRIVATE.
        if (tripType.callChangeListener("2")) tripType.value = "2"

        val storage = component.cryptoManagerProvider.get()
        assertFalse(storage.isAutoLoginEnabled())
        assertEquals(TripSettings.TripType.PRIVATE, storage.getNextTripType())
        // The summary is the entry text for the chosen value, which is the second entry.
        assertEquals(tripType.entries[1], tripType.summary)

        // the next trip's type: the last trip's (as a login at a unit stores it) or the default chosen above
        storage.setLastTripType(TripSettings.TripType.BUSINESS)
        val nextTripType = settings.findPreference<ListPreference>("defaultNextTripType")!!
        // The value is looked up by the entry's visible text; an unknown text gives index -1 and
        // throws.
        fun choose(entry: String) = nextTripType.entryValues[nextTripType.entries.indexOfFirst { it == entry }].toString()
            .let { if (nextTripType.callChangeListener(it)) nextTripType.value = it }
        choose("The last trip's type")
        // Switching the mode changes getNextTripType at once, with no further writes to the trip
        // types.
        assertEquals(TripSettings.TripType.BUSINESS, storage.getNextTripType())
        choose("The default trip type")
        assertEquals(TripSettings.TripType.PRIVATE, storage.getNextTripType())
    }

    @Test
    fun theBatteryWarningShowsWhileAutoLoginIsOnAndBatteryOptimisationApplies() {
        storeDriverSession()
        val settings = openSettingsTab().screen().childFragmentManager.findFragmentByTag("settings") as SettingsFragment
        val warning = settings.findPreference<Preference>("autoLoginWarning")!!
        val autoLogin = settings.findPreference<SwitchPreference>("autoLoginEnabled")!!

        // A click from on (after login) turns auto-login off, and the warning hides.
        autoLogin.performClick()
        assertFalse(warning.isVisible)
        autoLogin.performClick()
        // Auto-login is turned back on while battery optimisation still applies, so the warning
        // shows.
        assertTrue(warning.isVisible)

        // This exempts the app's package from battery optimisation through Robolectric's
        // PowerManager shadow.
        shadowOf(settings.requireContext().getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations("cz.drariren.wddriver", true)
        // The switch is toggled off and on again so the warning is re-evaluated with the
        // exemption; with auto-login on, it now stays hidden.
        autoLogin.performClick()
        autoLogin.performClick()
        assertFalse(warning.isVisible)
    }

    @Test
    fun theVersionTappedThreeTimesOpensTheDebugSettingsWhichStoreTheirSwitches() {
        storeDriverSession()
        val host = openSettingsTab()
        val settings = host.screen().childFragmentManager.findFragmentByTag("settings") as SettingsFragment
        // Three clicks open the debug settings; the destination is checked only after the looper
        // has run the navigation.
        repeat(3) { settings.findPreference<Preference>("app_version")!!.performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.debugSettingsRootFragment, host.navController.currentDestination!!.id)

        // host.screen() is read again because the primary fragment is now the debug screen.
        val debug = host.screen().childFragmentManager.findFragmentByTag("debug_settings") as DebugSettingsFragment
        debug.findPreference<SwitchPreference>("showAllDevices")!!.performClick()
        debug.findPreference<SwitchPreference>("testMode")!!.performClick()
        // The debug flags are read from the object that bluetoothManagerProvider supplies.
        val debugSettings = component.bluetoothManagerProvider.get()
        // Both switches are clicked from off, so both flags read true once stored; low latency was
        // not touched and stays false.
        assertTrue(idleUntil { debugSettings.isShowAllBleUnits() && debugSettings.isTestMode() })
        assertFalse(debugSettings.isLowLatencyEnabled())
    }

    /** The default-vehicle picker as the settings' default-vehicle row opens it, logged in, with two of the fleet's vehicles stored. */
    private fun openVehiclePicker(): DefaultVehicleActivity {
        // Logging in happens here, so tests that use the picker do not do it themselves.
        storeDriverSession()
        runBlocking(Dispatchers.IO) {
            // Vehicles 3 and 7 differ in identifier, which is the name the picker rows and search
            // show.
            component.dataSourceProvider.get().add(Vehicle(id = 3, model = "Octavia Combi", identifier = "1AB 2345", serialNumber = "S1021A00101"))
            component.dataSourceProvider.get().add(Vehicle(id = 7, model = "Enyaq iV 80", identifier = "2EL 0007", serialNumber = "S1021A00102"))
        }
        val settings = openSettingsTab().screen().childFragmentManager.findFragmentByTag("settings") as SettingsFragment
        settings.findPreference<Preference>("defaultVehicle")!!.performClick()
        // Robolectric records the started intent instead of launching it, so the picker is built
        // from that intent.
        val intent = shadowOf(settings.requireActivity()).nextStartedActivity
        return Robolectric.buildActivity(DefaultVehicleActivity::class.java, intent).setup().get()
    }

    @Test
    fun aPickedDefaultVehicleIsStoredItsPushesSubscribedAndItsConditionsFetched() {
        // The token is registered before the pick, so the picked vehicle can be subscribed on the
        // server under it.
        Robolectric.buildService(FcmService::class.java).create().get().onNewToken("fcm-token-7f3a")
        val activity = openVehiclePicker()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)!!
        // Rows are matched by their shown name, among the laid-out children only.
        fun row(identifier: String) = (0 until recycler.childCount).map { recycler.getChildAt(it)!! }
            .firstOrNull { it.findViewById<TextView>(R.id.vehicle_picker_name)?.text == identifier }
        // The test waits for the list to load and lay out before clicking.
        assertTrue(idleUntil { row("2EL 0007") != null })

        row("2EL 0007")!!.performClick()
        val profiles = component.deviceDaoProvider.get()
        // The stored pick is read through fetchVehicleState; S1021A00102 is vehicle 7's serial
        // number.
        assertTrue(idleUntil { runBlocking(Dispatchers.IO) { profiles.fetchVehicleState("WD1021", "501", "1001") }?.serialNo == "S1021A00102" })
        // Picking a vehicle finishes the picker.
        assertTrue(activity.isFinishing)
        // The server now lists exactly vehicle 7 for the token.
        assertTrue(idleUntil { StandInServer.registrations()["fcm-token-7f3a"]?.carIds() == listOf(7) })
        // The worker is enqueued with its class name as a tag, and runEnqueuedWork then runs it.
        assertTrue(idleUntil { WorkManager.getInstance(activity).getWorkInfosByTag(GetCarConditionsWorker::class.java.name).get().isNotEmpty() })
        runEnqueuedWork(GetCarConditionsWorker::class.java)
        // The worker stores a battery level of 73 for vehicle 7.
        assertTrue(idleUntil { runBlocking(Dispatchers.IO) { component.dataSourceProvider.get().getAll() }.single { it.id == 7 }.batteryPercentage == 73f })
    }

    @Test
    fun theVehicleSearchIgnoresCaseAndDiacritics() {
        val activity = openVehiclePicker()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)!!
        fun shown() = (0 until recycler.childCount).map { recycler.getChildAt(it)!!.findViewById<TextView>(R.id.vehicle_picker_name)?.text.toString() }.toSet()
        // Both vehicles are shown before the search.
        assertTrue(idleUntil { shown() == setOf("1AB 2345", "2EL 0007") })

        // The query has surrounding spaces, a lowercase letter and an accented é, yet must match
        // "2EL 0007"; passing false means the query is not submitted.
        activity.findViewById<SearchView>(R.id.search_view)!!.setQuery(" 2él ", false)
        // The loop has a 10-second wall-clock limit, and each pass advances the main looper by 100
        // ms so that any delayed filtering can run.
        val deadline = System.currentTimeMillis() + 10_000
        while (shown() != setOf("2EL 0007") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // This is asserted after the loop, so a timeout fails and shows the list that was actually
        // displayed.
        assertEquals(setOf("2EL 0007"), shown())
    }
}
