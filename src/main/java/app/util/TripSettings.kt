package app.util

/**
 * Trip settings shared by the units, the settings store and the trip screens.
 */
object TripSettings {

    /**
     * The trip type: id is the settings code ("1" business, "2" private), code the letter a unit
     * reports in its trip table (B or P).
     */
    enum class TripType(val id: Int, val code: String) {
        BUSINESS(1, "B"), PRIVATE(2, "P");

        companion object {
            fun fromId(id: Int): TripType = values().firstOrNull { it.id == id } ?: BUSINESS

            fun fromCode(code: String?): TripType = values().firstOrNull { it.code.equals(code, true) } ?: BUSINESS
        }
    }
}
