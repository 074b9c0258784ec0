/*
 * Part of the BLE unit stand-in (a device that cannot be had here): Robolectric's BluetoothDevice shadow,
 * extended so a GATT connection to a stand-in unit's address reaches that unit whichever BluetoothDevice
 * object the app connects from (the app connects from the device it stored with the unit and read back,
 * a new object with a shadow of its own). A test that meets a stand-in unit names it in @Config(shadows).
 */
package cz.drariren.wddriver.stubs.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Handler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothDevice

@Implements(BluetoothDevice::class)
class StandInDeviceShadow : ShadowBluetoothDevice() {

    companion object {
        /** The connection interceptor of each stand-in unit, by its address. */
        val interceptors = mutableMapOf<String, BluetoothGattConnectionInterceptor>()
    }

    @RealObject
    lateinit var realDevice: BluetoothDevice

    private fun intercept() {
        interceptors[realDevice.address]?.let { setGattConnectionInterceptor(it) }
    }

    @Implementation
    override fun connectGatt(context: Context?, autoConnect: Boolean, callback: BluetoothGattCallback?): BluetoothGatt? {
        intercept()
        return super.connectGatt(context, autoConnect, callback)
    }

    @Implementation
    override fun connectGatt(context: Context?, autoConnect: Boolean, callback: BluetoothGattCallback?, transport: Int): BluetoothGatt? {
        intercept()
        return super.connectGatt(context, autoConnect, callback, transport)
    }

    @Implementation
    override fun connectGatt(context: Context?, autoConnect: Boolean, callback: BluetoothGattCallback?, transport: Int, phy: Int): BluetoothGatt? {
        intercept()
        return super.connectGatt(context, autoConnect, callback, transport, phy)
    }

    @Implementation
    override fun connectGatt(context: Context?, autoConnect: Boolean, callback: BluetoothGattCallback?, transport: Int, phy: Int, handler: Handler?): BluetoothGatt? {
        intercept()
        return super.connectGatt(context, autoConnect, callback, transport, phy, handler)
    }
}
