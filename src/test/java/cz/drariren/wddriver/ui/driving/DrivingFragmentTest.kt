package cz.drariren.wddriver.ui.driving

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
import com.google.android.material.chip.Chip
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.storeDriverSession
import cz.drariren.wddriver.ui.driving.trip_purposes.TripPurposesActivity
import hirondelle.date4j.DateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The trip screen as the BLE service's link opens it (nav_graph_main), for a driver logged in to a unit. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en")
class DrivingFragmentTest : StandInServerTest() {

    companion object {
        const val ADDRESS = "00:11:22:33:44:55"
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
        val host = NavHostFragment.create(R.navigation.nav_graph_main, bundleOf("deviceId" to ADDRESS, "isDriving" to true))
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
}
