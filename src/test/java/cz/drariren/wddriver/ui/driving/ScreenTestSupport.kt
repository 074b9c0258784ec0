package cz.drariren.wddriver.ui.driving

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds or [seconds] pass; tells whether it holds. */
fun idleUntil(seconds: Int = 10, condition: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return condition()
}

/** Screens bind BluetoothLeService; Robolectric hands them the binder of a created service. */
fun bindBleService(): BluetoothLeService {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.buildService(BluetoothLeService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BluetoothLeService::class.java), service.onBind(Intent()))
    return service
}

/** BluetoothLeService as the app starts it (BluetoothLeService.start), run from that intent, its binder handed to the screens that bind it. */
fun startBleService(): BluetoothLeService {
    val app = RuntimeEnvironment.getApplication()
    BluetoothLeService.start(app)
    val intent = shadowOf(app).nextStartedService
    val service = Robolectric.buildService(BluetoothLeService::class.java, intent).create().startCommand(0, 1).get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BluetoothLeService::class.java), service.onBind(intent))
    return service
}

/** The fragment of [type] among [this] and the fragments they host (the navigation host's, the dashboard pager's). */
fun <T : Fragment> List<Fragment>.findFragment(type: Class<T>): T? =
    filterIsInstance(type).firstOrNull() ?: firstNotNullOfOrNull { it.childFragmentManager.fragments.findFragment(type) }
