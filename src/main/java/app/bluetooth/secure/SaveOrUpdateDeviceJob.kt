/*
 * Checks a scanned unit's advertising data against the group key and, when it passes, derives the
 * unit's serial number and saves the unit with the matching vehicle. The data after the first two
 * bytes is ECB-decrypted, and its last two bytes must equal crc16 of the rest. A failed check
 * still saves the unit, with its fields cleared, but only while hasPendingRetry is set.
 */
package app.bluetooth.secure

import app.model.Vehicle
import app.util.bytesToInt
import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager
import cz.drariren.wddriver.model.BleUnit
import java.nio.ByteBuffer

suspend fun BluetoothCryptoManager.saveOrUpdateDeviceJob(unit: BleUnit) {
    /* KEY CHECK */
    val decrypted = try {
        // ECB without padding throws unless the slice length is a multiple of 16; the catch turns
        // that into a failed check.
        cryptoManager.aesDecrypt(unit.advertiseData.drop(2).toByteArray(), cryptoManager.groupKey, null)
    } catch (e: Throwable) {
        null
    }

    val keyCheckSuccessful = if (decrypted == null) {
        false
    } else {
        val keyCrc16Expected = bytesToInt(decrypted.takeLast(2).toByteArray())
        val keyCrc16Calculated = cryptoManager.crc16(decrypted.dropLast(2).toByteArray())
        val keyValid = keyCrc16Expected == keyCrc16Calculated

        if (keyValid) {
            /* MID EXTRACTION */
            unit.advertiseData = unit.advertiseData.take(2).toByteArray() + decrypted.dropLast(10)
            val midBytes = decrypted.dropLast(2).takeLast(8).toByteArray()
            // Left-pad to 8 bytes so the value can be read as a long
            val mid = ByteBuffer.wrap((List(8 - midBytes.size) { 0.toByte() } + midBytes.toList()).toByteArray()).long

            // Example: mid = (5 shl 22) + (2 shl 17) + 42 gives S5B00042; the letter is '@' plus
            // bits 17..21, and the last part is zero-padded to five digits.
            val midText = "S" + (mid ushr 22) + ('@' + ((mid ushr 17) and 0x1F).toInt()) + "%05d".format(mid and 0x1FFFF)
            unit.serialNumber = midText
        }
        keyValid
    }

    if (keyCheckSuccessful) {
        /* SAVE DEVICE */
        val serialNumber = unit.serialNumber ?: return
        // Nothing is saved without a serial or a vehicle with that code.
        val vehicle = vehiclesStorage.findByCode(serialNumber) ?: return

        devicesManager.saveOrUpdateDevice(unit, vehicle)
    } else if (hasPendingRetry) {
        unit.advertiseData = ByteArray(0)
        unit.lastKnownState = null
        unit.lastResponse = null
        unit.serialNumber = null
        unit.isLoading = false
        // serialNumber was cleared just above, so the address is the code looked up.
        val code = unit.serialNumber ?: unit.address
        val vehicle = vehiclesStorage.findByCode(code) ?: Vehicle(0, "", "N/A", code, "N/A")

        devicesManager.saveOrUpdateDevice(unit, vehicle)
    }
}
