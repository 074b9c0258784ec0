package app.util

/**
 * The trip types and the driver-login command that carries them to the vehicle's unit.
 */
object TripSettings {

    enum class TripType(val id: Int, val code: String) {
        BUSINESS(1, "B"),
        PRIVATE(2, "P");

        companion object {
            fun fromId(id: Int?): TripType = values().firstOrNull { it.id == id } ?: BUSINESS

            fun fromCode(code: String?): TripType = values().firstOrNull { it.code.equals(code, true) } ?: BUSINESS
        }
    }

    /**
     * "login <driver id>,<B|P>", then ",idp:<purpose id>" and ",text:<note>" when given. The note's
     * bytes outside printable ASCII, and the comma and backslash, go as \xNN (what the unit's text: line
     * gives back).
     */
    fun buildLogin(driverId: String, tripType: TripType, isFirstRun: Boolean, tripNumber: Int?, tripCode: String?): String {
        val command = StringBuilder("login ").append(driverId).append(',').append(tripType.code)
        if (tripNumber != null) {
            command.append(",idp:").append(tripNumber)
        }
        if (!tripCode.isNullOrEmpty()) {
            command.append(",text:")
            for (byte in tripCode.toByteArray(Charsets.UTF_8)) {
                val value = byte.toInt() and 0xFF
                if (value in 0x20..0x7E && value != ','.code && value != '\\'.code) command.append(value.toChar())
                else command.append("\\x").append(String.format("%02X", value))
            }
        }
        return command.toString()
    }
}
