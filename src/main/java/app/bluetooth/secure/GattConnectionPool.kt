/*
 * Caches one BluetoothGatt per device address and keeps only the requested device connected.
 * connect disconnects every other cached address, then either reconnects this device's cached
 * client or opens a new one via createConnection, which stores it in the map. disconnect leaves
 * the entry in place, so a later connect for that address reuses the same client.
 */
package app.bluetooth.secure

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import app.measurement.AppUtils
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Pool připojení k bluetooth zařízením.
 */
@Singleton
class GattConnectionPool @Inject constructor() {

    private val gattByAddress: MutableMap<String, BluetoothGatt> = mutableMapOf()

    fun connect(device: BluetoothDevice, context: Context?, callback: BluetoothGattCallback): BluetoothGatt? {
        gattByAddress.keys.forEach { if (it != device.address) disconnect(it) }

        return if (gattByAddress.containsKey(device.address)) {
            try {
                gattByAddress[device.address]?.apply { connect() }
            } catch (e: Throwable) {
                // If reconnecting throws, the old client is closed and a new connection replaces
                // it under the same address.
                gattByAddress[device.address]?.close()
                createConnection(context, device, callback)
            }
        } else {
            createConnection(context, device, callback)
        }
    }

    /**
     * Requests the LE transport explicitly on Marshmallow and later; autoConnect is false on both
     * paths.
     */
    private fun createConnection(context: Context?, device: BluetoothDevice, callback: BluetoothGattCallback): BluetoothGatt =
        (if (AppUtils.isAtLeastMarshmallow()) device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE) else device.connectGatt(context, false, callback))
            .also { gattByAddress[device.address] = it }

    fun disconnect(address: String) {
        if (gattByAddress.containsKey(address)) {
            gattByAddress[address]?.disconnect()
        }
    }

}
