package cz.drariren.wddriver.ui.test

import android.Manifest
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.chip.Chip
import app.di.DaggerAppComponent
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.logInWithKey
import cz.drariren.wddriver.ui.driving.startBleService
import cz.drariren.wddriver.stubs.ble.StandInDeviceShadow
import cz.drariren.wddriver.stubs.ble.StandInUnit
import cz.drariren.wddriver.waitFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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

/** The BLE stress test screen as the vehicles list opens it, run against the stand-in unit through the app's BLE service. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
class BleTestActivityTest : StandInServerTest() {

    companion object {
        const val ADDRESS = "C0:FF:EE:00:00:03"
    }

    private val app = RuntimeEnvironment.getApplication() as App
    private val component = App.component as DaggerAppComponent

    @Test
    fun runsTheCommandsOnTheUnitAndCountsThem() {
        // Logged in with the first activation key of server-data.json, the BLE keys and vehicles stored
        logInWithKey()

        // The BLE service runs and has stored the unit it scanned; the unit ends an idle link after 3 s
        val unit = StandInUnit.fromDataFile(3, ADDRESS)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Scanning as the vehicles screen resumes it
        val service = startBleService().apply { resumeScanning(); onServiceRestart(); resumeScanning() }
        val units = component.settingsDaoProvider.get()
        waitFor("the unit stored") { unit.advertise() > 0 && runBlocking(Dispatchers.IO) { units.getByAddress(ADDRESS) } != null }

        val activity = Robolectric.buildActivity(BleTestActivity::class.java,
            Intent(app, BleTestActivity::class.java).putExtra("device_id", ADDRESS)).setup().get()
        val plate = activity.findViewById<TextView>(R.id.license_plate)!!
        val serial = activity.findViewById<TextView>(R.id.vehicle_model)!!
        waitFor("the unit shown") { serial.text.toString() == "S1021A00101" && activity.presenter.bleService != null }
        assertEquals("1AB 2345", plate.text.toString())

        // Two commands, twice: a pass ends with the unit's time left asked until STOP_BLE, then the next pass connects
        activity.findViewById<Chip>(R.id.count2)!!.performClick()
        activity.findViewById<EditText>(R.id.commands_edit)!!.setText("ver\ntimeout 200")
        activity.findViewById<TextView>(R.id.start_stop_toggle)!!.performClick()
        val stats = { component.storageProvider.get().value!! }
        waitFor("the first pass stopped by the app") { unit.commands.contains("blestopx") }
        val firstPass = stats().succeeded
        assertEquals(listOf("ver", "timeout 200", "ver", "timeout 200"), unit.commands.take(4))
        assertTrue(unit.commands.count { it == "pblecp" } >= 2)
        waitFor("the second pass", 30) { unit.connections >= 2 && unit.commands.count { it == "ver" } >= 3 && stats().succeeded > firstPass }
        assertEquals(2, stats().repeatCount)
        assertEquals(0, stats().failed)
        assertEquals(stats().sent.toString(), activity.findViewById<TextView>(R.id.commands_sent)!!.text.toString())

        // Stopped while connected: the test session ends on the manager, and so does the link
        activity.findViewById<TextView>(R.id.start_stop_toggle)!!.performClick()
        assertFalse(activity.presenter.running)
        assertFalse(service.bluetoothManager.sessionActive)
        waitFor("the link ended") { !unit.linked }
        // A unit reply that reaches the app after the stop reset its session fails to decrypt; later packets are still read
        service.bluetoothManager.gattCallback.onCharacteristicChanged(null,
            BluetoothGattCharacteristic(StandInUnit.UUID_READ, 0, 0).apply { value = byteArrayOf(0x10) + ByteArray(19) })

        // Started again: the commands go to the unit again
        val sentBefore = unit.commands.count { it == "ver" }
        activity.findViewById<TextView>(R.id.start_stop_toggle)!!.performClick()
        waitFor("the command sent again") { (component.storageProvider.get().value?.succeeded ?: 0) >= 1 && unit.commands.count { it == "ver" } > sentBefore }
    }
}
