package cz.drariren.wddriver.ui.driving

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds or ten seconds pass. */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Screens bind BluetoothLeService; Robolectric hands them the binder of a created service. */
fun bindBleService(): BluetoothLeService {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.buildService(BluetoothLeService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BluetoothLeService::class.java), service.onBind(Intent()))
    return service
}
