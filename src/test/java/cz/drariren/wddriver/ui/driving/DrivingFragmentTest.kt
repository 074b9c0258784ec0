package cz.drariren.wddriver.ui.driving

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.di.DaggerAppComponent
import app.model.LocalizedText
import app.util.DateTimeFormats
import app.util.TripSettings
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.chip.Chip
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.launchFromLauncher
import cz.drariren.wddriver.logInWithKey
import cz.drariren.wddriver.misc.LocationService
import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.storeDriverSession
import cz.drariren.wddriver.stubs.ble.StandInDeviceShadow
import cz.drariren.wddriver.stubs.ble.StandInUnit
import cz.drariren.wddriver.ui.driving.trip_purposes.TripPurposesActivity
import cz.drariren.wddriver.ui.main.MainActivity
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesFragment
import cz.drariren.wddriver.waitFor
import devicelist.DeviceListItem
import hirondelle.date4j.DateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The trip screen as the BLE service's link opens it (nav_graph_main), for a driver logged in to a unit, and as a
 * vehicle's card opens it after the launcher start, with the stand-in unit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en", shadows = [StandInDeviceShadow::class])
class DrivingFragmentTest : StandInServerTest() {

    companion object {
        const val ADDRESS = "00:11:22:33:44:55"
        /** The stand-in unit of vehicle 3 */
        const val UNIT = "C0:FF:EE:00:00:03"
    }

    private val component get() = App.component as DaggerAppComponent

    /** The unit as the BLE service records it: login open, driver 1001 (r0x3E9) driving, with its trip type and purpose lines. */
    private fun unitReports(tripLine: String) = BleUnit(
        address = ADDRESS, advertiseData = byteArrayOf(3, 1),
        lastKnownState = "state\r\njourney:3,1,B\r\ntimeout:0\r\nlist:1\r\n1:r0x3E9,$tripLine\r\n",
        lastKnownStateUpdated = DateTime.now(DateTimeFormats.UTC_TIME_ZONE).plus(0, 0, 0, 0, 0, 1, 0, DateTime.DayOverflow.Spillover),
        lastUpdated = DateTime.now(DateTimeFormats.UTC_TIME_ZONE).plus(0, 0, 0, 0, 0, 1, 0, DateTime.DayOverflow.Spillover),
    )

    @Test
    fun showsTheDriverAndStoresTheChosenPurposeAndTripType() {
        // Logged in as a key login stores it, for user 501 of the server stand-in's data file
        storeDriverSession()
        val session = component.deviceProvider.get()
        // Purposes synced a moment ago, so the screen does not fetch them again
        session.setJourneyPurposesLastUpdated(DateTime.now(DateTimeFormats.UTC_TIME_ZONE))
        val purposes = component.measurementDaoProvider.get()
        val units = component.settingsDaoProvider.get()
        runBlocking(Dispatchers.IO) {
            purposes.insert(LocalizedText(11, "Jednani u zakaznika", "Customer meeting", 1))
            units.insert(unitReports("D,B"))
        }
        bindBleService()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment.create(R.navigation.nav_graph_main, bundleOf("deviceId" to ADDRESS, "isDriving" to true, "action" to DrivingFragmentAction.ALREADY_LOGGED_IN))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val business = view.findViewById<Chip>(R.id.trip_type_business)!!
        val private = view.findViewById<Chip>(R.id.trip_type_private)!!
        idleUntil { view.findViewById<TextView>(R.id.driver_name)!!.text == "Jan Novak" && business.isChecked && private.isEnabled &&
            view.findViewById<View>(R.id.purposes_search_text)!!.hasOnClickListeners() }
        assertEquals("Jan Novak", view.findViewById<TextView>(R.id.driver_name)!!.text.toString())
        assertTrue(business.isChecked)

        // A purpose picked on the purposes screen is stored in the session and counted as used
        view.findViewById<View>(R.id.purposes_search_text)!!.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(TripPurposesActivity::class.java.name, started.intent.component!!.className)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("purpose_id", 11))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idleUntil { runBlocking(Dispatchers.IO) { purposes.findById(11)!!.order } == 2 }
        assertEquals(11, session.getLastTripPurpose()!!.recordId)
        assertEquals("Customer meeting", view.findViewById<TextView>(R.id.purposes_search_text)!!.text.toString())
        assertEquals(2, runBlocking(Dispatchers.IO) { purposes.findById(11)!!.order })

        // The unit confirms; then the private type hides the purpose and goes to the unit as the last type
        runBlocking(Dispatchers.IO) { units.update(unitReports("D,B\r\nidp:11")) }
        idleUntil { private.isEnabled }

        // Clearing the purpose empties it in the session and shows the prompt again
        val cancel = view.findViewById<View>(R.id.purposes_search_cancel_button)!!
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        assertNull(session.getLastTripPurpose()?.recordId)
        assertEquals(activity.getString(R.string.purpose_search_hint), view.findViewById<TextView>(R.id.purposes_search_text)!!.text.toString())

        private.performClick()
        idleUntil { !business.isChecked }
        assertTrue(private.isChecked)
        assertEquals(View.GONE, view.findViewById<View>(R.id.purposes_search_chip)!!.visibility)
        assertEquals(TripSettings.TripType.PRIVATE, component.cryptoManagerProvider.get().getLastTripType())
    }

    private fun storedUnit() = runBlocking(Dispatchers.IO) { component.settingsDaoProvider.get().getByAddress(UNIT) }

    /**
     * From the launcher start, logged in with the first key and the BLE service scanning, the unit is listed; its card's
     * [action] opens the trip screen.
     */
    private fun openFromTheCard(unit: StandInUnit, action: DeviceListItem.ItemAction): Pair<MainActivity, View> {
        logInWithKey()
        component.deviceProvider.get().setOnboardingFinished(true)
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        startBleService()
        val activity = launchFromLauncher()
        val fragments = activity.supportFragmentManager
        waitFor("the unit listed") { unit.advertise() > 0 && storedUnit() != null && fragments.fragments.findFragment(NearbyVehiclesFragment::class.java) != null }
        fragments.fragments.findFragment(NearbyVehiclesFragment::class.java)!!.presenter.onDeviceActionClick(UNIT, action)
        waitFor("the trip screen") { fragments.fragments.findFragment(DrivingFragment::class.java)?.view != null }
        return activity to fragments.fragments.findFragment(DrivingFragment::class.java)!!.requireView()
    }

    /** Waits until [condition] holds (the unit and the screen show a step) and the step's link to the unit has ended. */
    private fun check(unit: StandInUnit, what: String, condition: () -> Boolean) =
        waitFor(what) { condition() && !unit.linked && storedUnit()?.isLoading == false }

    @Test
    fun eachTripActionAfterTheCardLoginReachesTheUnit() {
        val unit = StandInUnit.fromDataFile(3, UNIT)
        val (activity, view) = openFromTheCard(unit, DeviceListItem.ItemAction.Login)
        val business = view.findViewById<Chip>(R.id.trip_type_business)!!
        val private = view.findViewById<Chip>(R.id.trip_type_private)!!
        val purpose = view.findViewById<TextView>(R.id.purposes_search_text)!!

        // The driver on a business trip; the unit ends the link, and the screen shows the trip with its countdown's sign-out
        check(unit, "the card login") { unit.users.singleOrNull()?.let { it.driver && it.business } == true && business.isChecked && private.isEnabled }
        assertTrue(view.findViewById<View>(R.id.signOutFromTrip)!!.isShown)

        private.performClick()
        check(unit, "a private trip") { unit.users.singleOrNull()?.business == false && private.isChecked && business.isEnabled }
        business.performClick()
        check(unit, "a business trip") { unit.users.singleOrNull()?.business == true && private.isEnabled }

        purpose.performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("purpose_id", 11))
        check(unit, "the purpose") { unit.purposeId == 11 && private.isEnabled }
        assertEquals("Customer meeting", purpose.text.toString())
        view.findViewById<View>(R.id.purposes_search_cancel_button)!!.performClick()
        check(unit, "the purpose cleared") { unit.purposeId == 0 && private.isEnabled }

        view.findViewById<View>(R.id.getOutOfVehicle)!!.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        check(unit, "out of the vehicle, the screen closed") { unit.users.isEmpty() && activity.supportFragmentManager.fragments.findFragment(DrivingFragment::class.java) == null }
    }

    @Test
    fun aPassengerBecomesTheDriver() {
        val unit = StandInUnit.fromDataFile(3, UNIT)
        val (_, view) = openFromTheCard(unit, DeviceListItem.ItemAction.Logout)
        val become = view.findViewById<View>(R.id.switchToDriving)!!
        check(unit, "the passenger login") { unit.users.singleOrNull()?.driver == false && become.isShown }
        // a passenger's location is not followed; the driver's is
        val app = shadowOf(RuntimeEnvironment.getApplication())
        fun locationStarted() = generateSequence { app.nextStartedService }.any { it.component?.className == LocationService::class.java.name }
        assertFalse(locationStarted())
        become.performClick()
        check(unit, "the driver") { unit.users.singleOrNull()?.driver == true && !view.findViewById<View>(R.id.passenger_overlay)!!.isShown }
        assertTrue(locationStarted())
    }
}
