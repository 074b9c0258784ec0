/*
 * Invoked as a no-argument callback, asks the manager to schedule a scan.
 */
package app.bluetooth.secure

import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager

internal class FlushAction(private val manager: BluetoothCryptoManager) : () -> Unit {
    override fun invoke() {
        manager.scheduleScan()
    }
}
