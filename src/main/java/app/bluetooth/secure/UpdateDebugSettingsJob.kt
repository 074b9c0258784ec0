/*
 * Copies the show-all-units debug setting into hasPendingRetry, which makes saveOrUpdateDeviceJob
 * also save units that fail the key check.
 */
package app.bluetooth.secure

import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager

suspend fun BluetoothCryptoManager.updateDebugSettingsJob() {
    hasPendingRetry = debugSettingsStorage.isShowAllBleUnits()
}
