/*
 * Opens a GATT connection through the pool after asking for the current link to be reset, and
 * stores the returned gatt on the manager; an IllegalArgumentException is only logged and leaves
 * gatt unchanged.
 */
package cz.drariren.wddriver.managers.bluetooth

import android.bluetooth.BluetoothDevice
import cz.drariren.wddriver.model.BleUnit
import timber.log.Timber

internal suspend fun BluetoothCryptoManager.connectToDeviceCoroutine(
    device: BluetoothDevice,
    unit: BleUnit,
    deviceName: String?
) {
    try {
        if (Timber.treeCount() > 0) Timber.d("Connecting to device $deviceName")
        resetConnectionState()
        gatt = bleGattProvider.connect(
                device,
                app.applicationContext,
                gattCallback
            )
    } catch (ex: IllegalArgumentException) {
        if (Timber.treeCount() > 0) Timber.e(ex, "Could not connect to device $deviceName")
    }
}
