package advertising

/**
 * The record types the advertisement parsing turns into typed records; other types stay plain [AdRecord]s.
 */
class AdvertisementParser private constructor() {

    fun interface Factory {
        fun create(length: Int, type: Int, data: ByteArray): AdRecord?
    }

    val factories: Map<Int, List<Factory>> = mapOf(
        TYPE_END to listOf(Factory { length, type, data -> EndRecord(length, type, data) }),
        TYPE_MANUFACTURER_SPECIFIC to listOf(Factory { length, type, data -> if (data.size >= 2) PayloadRecord(length, type, data) else null })
    )

    companion object {
        const val TYPE_END = 0x00
        const val TYPE_MANUFACTURER_SPECIFIC = 0xFF

        val instance: AdvertisementParser = AdvertisementParser()
    }
}
