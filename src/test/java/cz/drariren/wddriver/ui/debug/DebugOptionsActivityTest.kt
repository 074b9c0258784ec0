package cz.drariren.wddriver.ui.debug

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.EditText
import android.view.View
import app.di.DaggerAppComponent
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.logInWithKey
import cz.drariren.wddriver.ui.driving.bindBleService
import cz.drariren.wddriver.ui.driving.startBleService
import cz.drariren.wddriver.stubs.ble.StandInDeviceShadow
import cz.drariren.wddriver.stubs.ble.StandInUnit
import cz.drariren.wddriver.waitFor
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The developer BLE console against the BLE unit stand-in, with the keys the server stand-in issues. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
class DebugOptionsActivityTest : StandInServerTest() {

    companion object {
        const val ADDRESS = "C0:FF:EE:00:00:03"
    }

    private val app = RuntimeEnvironment.getApplication() as App
    private val component = App.component as DaggerAppComponent

    @Test
    fun typedCommandsGoToTheUnitAndDisconnectEndsTheLink() {
        // Logged in with the first user's key of server-data.json, so the unit's keys are stored
        logInWithKey()

        // The app's service, which the console binds
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val service = startBleService()
        // A unit that keeps an idle link for a minute: the links end as the app ends them
        val unit = StandInUnit.fromDataFile(3, ADDRESS).apply { idleTimeoutMs = 60_000 }

        val activity = Robolectric.buildActivity(DebugOptionsActivity::class.java).setup().get()
        waitFor("the unit in the subtitle") { unit.advertise() > 0 && activity.supportActionBar?.subtitle == ADDRESS }

        shadowOf(activity).clickMenuItem(R.id.action_connect)
        waitFor("the controls enabled and the session open") { activity.findViewById<View>(R.id.send)!!.isEnabled && service.cryptoManager.authenticated }

        activity.findViewById<EditText>(R.id.text_input)!!.setText("ver")
        activity.findViewById<View>(R.id.send)!!.performClick()
        waitFor("the unit's reply shown") { ShadowToast.getTextOfLatestToast()?.contains("ver:standin-1") == true }
        assertEquals("ver", unit.commands.last())
        activity.findViewById<EditText>(R.id.text_input)!!.setText("state")
        activity.findViewById<View>(R.id.send)!!.performClick()
        waitFor("the second reply shown") { ShadowToast.getTextOfLatestToast()?.contains("journey:") == true }

        // Disconnect ends the link, which the unit sees; Connect opens it again on the same connection
        val connection = service.cryptoManager.gatt
        shadowOf(activity).clickMenuItem(R.id.action_connect)
        waitFor("the link ended") { !unit.linked && !activity.findViewById<View>(R.id.send)!!.isEnabled }
        shadowOf(activity).clickMenuItem(R.id.action_connect)
        waitFor("the session open again") { activity.findViewById<View>(R.id.send)!!.isEnabled && service.cryptoManager.authenticated && unit.linked }
        assertEquals(2, unit.connections)
        assertSame(connection, service.cryptoManager.gatt)
    }

    @Test
    fun aDeniedLocationIsAskedForAgainUntilTheUserSaysNever() {
        bindBleService()
        val activity = Robolectric.buildActivity(DebugOptionsActivity::class.java).setup().get()
        val location = Manifest.permission.ACCESS_FINE_LOCATION
        // the system's permission screen answers "denied", as the platform hands that answer back
        fun deny(): Boolean {
            val request = shadowOf(activity).nextStartedActivityForResult ?: return false
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(location))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_DENIED)))
            return true
        }

        // denied once: the system would still show the request, so the console asks again
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(location, true)
        assertTrue(deny())
        // denied for good: the system answers at once, and asking again would never end
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(location, false)
        assertTrue(deny())
        assertFalse(deny())
    }
}
