/*
 * Sets the manager's scanning state to the fixed value -669 when invoked.
 */
package app.bluetooth.secure

import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager

internal class RestartBleScanStep(private val manager: BluetoothCryptoManager) {

    fun invoke() {
        manager.scanningState.value = -669
    }

}
