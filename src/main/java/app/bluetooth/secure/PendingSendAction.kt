/*
 * Prepares the manager's current device when invoked; currentDeviceAddress must be set by then,
 * since the !! throws on null.
 */
package app.bluetooth.secure

import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager

internal class PendingSendAction(private val manager: BluetoothCryptoManager) : () -> Unit {
    override fun invoke() {
        val targetAddress = manager.currentDeviceAddress!!
        manager.prepareDevice(targetAddress)
    }
}
