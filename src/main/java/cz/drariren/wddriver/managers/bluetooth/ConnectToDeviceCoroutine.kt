package cz.drariren.wddriver.managers.bluetooth

import android.bluetooth.BluetoothDevice
import cz.drariren.wddriver.model.BleUnit
import lg.a_2

internal suspend fun BluetoothCryptoManager.connectToDeviceCoroutine(
    device: BluetoothDevice,
    unit: BleUnit,
    deviceName: String?
) {
    try {
        if (a_2.f() > 0) a_2.a(null, "Connecting to device $deviceName")
        resetConnectionState()
        // State is reset before each connect. If connect throws IllegalArgumentException, the
        // exception is caught and the assignment to gatt is skipped.
        gatt = bleGattProvider.connect(
                device,
                app.applicationContext,
                gattCallback
            )
    } catch (ex: IllegalArgumentException) {
        if (a_2.f() > 0) a_2.c(ex, "Could not connect to device $deviceName")
    }
}
