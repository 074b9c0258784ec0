/*
 * Covers the developer push-testing screen and how FcmService handles incoming messages. The first
 * test stores vehicle 7 and hands FcmService a token. It then walks from settings to debug
 * settings to push testing and checks that subscribing the listed vehicle reaches StandInServer.
 * The second test delivers a data push for vehicle 7 without opening any screen and reads the
 * vehicle row straight from the database.
 */
package cz.drariren.wddriver.ui.settings.push_testing

import android.os.Looper
import android.widget.TextView
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.di.DaggerAppComponent
import app.model.Vehicle
import app.settings.debug.DebugSettingsFragment
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.driving.idleUntil
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.misc.FcmService
import com.google.firebase.messaging.RemoteMessage
import cz.drariren.wddriver.storeDriverSession
import cz.drariren.wddriver.ui.settings.openSettingsTab
import cz.drariren.wddriver.ui.settings.screen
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

/** The developer push-testing screen, opened from the debug settings as the settings tab does, and the pushes FcmService receives. */
@RunWith(RobolectricTestRunner::class)
class PushTestingSettingsTest : StandInServerTest() {

    private val component get() = App.component as DaggerAppComponent

    @Test
    fun theScreenShowsThePushTokenAndSubscribesAVehicleOnTheServer() {
        storeDriverSession()
        runBlocking(Dispatchers.IO) {
            // This is the only stored vehicle, so the screen's list should hold exactly one row.
            component.dataSourceProvider.get().add(Vehicle(id = 7, model = "Enyaq iV 80", identifier = "2EL 0007", serialNumber = "S1021A00102", powertrainType = 27))
        }
        // onNewToken is called on a created service, so the token is stored before the screen
        // reads it.
        Robolectric.buildService(FcmService::class.java).create().get().onNewToken("fcm-token-7f3a")

        val host = openSettingsTab()
        val settings = host.screen().childFragmentManager.findFragmentByTag("settings") as SettingsFragment
        // Three clicks on the version row open the debug settings, and idling the looper lets that
        // navigation finish.
        repeat(3) { settings.findPreference<Preference>("app_version")!!.performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        val debug = host.screen().childFragmentManager.findFragmentByTag("debug_settings") as DebugSettingsFragment
        debug.findPreference<Preference>("pushTesting")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The push-testing row navigates within the same tab host.
        assertEquals(R.id.pushTestingSettingsFragment, host.navController.currentDestination!!.id)

        val screen = host.screen().requireView()
        // The screen shows the token exactly as onNewToken received it.
        assertTrue(idleUntil { screen.findViewById<TextView>(R.id.token_text)!!.text.toString() == "fcm-token-7f3a" })
        val recycler = screen.findViewById<RecyclerView>(R.id.vehicles_recycler)!!
        assertTrue(idleUntil { recycler.childCount == 1 })
        recycler.getChildAt(0)!!.findViewById<TextView>(R.id.action_subscribe)!!.performClick()

        // The server's registration for the token lists only vehicle 7.
        assertTrue(idleUntil { StandInServer.registrations()["fcm-token-7f3a"]?.carIds() == listOf(7) })
        // The action's text switches to "Subscribed" once the subscription has gone through.
        assertTrue(idleUntil { recycler.getChildAt(0)?.findViewById<TextView>(R.id.action_subscribe)?.text == "Subscribed" })
    }

    @Test
    fun aChargerPushSetsTheVehiclesChargerFlagAndLeavesItsSubscription() {
        // This test stores no driver session; only vehicle 7 is in storage.
        runBlocking(Dispatchers.IO) {
            component.dataSourceProvider.get().add(Vehicle(id = 7, model = "Enyaq iV 80", identifier = "2EL 0007", serialNumber = "S1021A00102", powertrainType = 27))
        }
        // All data values are strings, as FCM data payloads are.
        Robolectric.buildService(FcmService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("fleet@fcm").setData(mapOf("type" to "1", "carId" to "7", "chargerConnected" to "true")).build())

        // The raw vehicle row is queried; use closes the cursor, and since moveToFirst is not
        // checked, a missing row fails inside getInt.
        fun flags() = component.databaseProvider.get().query("SELECT v_charger_connected, v_subscribed_to_updates FROM vehicle WHERE v_id = 7", null)
            .use { it.moveToFirst(); listOf(it.getInt(0), it.getInt(1)) }
        // Charger flag 1 with subscription flag 0 means the push set the charger state and left
        // the vehicle unsubscribed.
        assertTrue(idleUntil { flags() == listOf(1, 0) })
    }
}
