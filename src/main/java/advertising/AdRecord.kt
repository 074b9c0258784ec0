package advertising

/**
 * One length-type-data record of a BLE advertisement: [length] counts the type byte and the data.
 */
open class AdRecord(val length: Int, val type: Int, val data: ByteArray)

/**
 * Manufacturer-specific data (type 0xFF): the company identifier (2 bytes) followed by the unit's payload.
 */
class PayloadRecord(length: Int, type: Int, data: ByteArray) : AdRecord(length, type, data) {
    val payload: ByteArray
        get() = data
}

/**
 * A record of type 0x00, which ends the meaningful part of the advertisement.
 */
class EndRecord(length: Int, type: Int, data: ByteArray) : AdRecord(length, type, data)
