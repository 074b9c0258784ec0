/*
 * Models one vehicle unit seen over BLE: its address and device, advertising bytes, signal
 * strength, car labels and the text it last sent back. Status comes from two sources. The last two
 * advertising bytes are split into journey and login nibbles by checkJourneyState and
 * checkLoginState. lastKnownState is a CRLF-separated text of "command:value" lines and numbered
 * trip table rows that regexes read. updateRssi keeps a running mean of the signal, and
 * parseAdvertiseDataFromLastResponse builds refreshed advertising bytes from an "adv:" line
 * without storing them.
 */
package cz.drariren.wddriver.model

import hirondelle.date4j.DateTime

import android.bluetooth.BluetoothDevice
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.util.DateTimeFormats
import app.util.TripSettings
import app.util.toHexString
import java.nio.ByteBuffer
import java.util.UUID
import timber.log.Timber

/**
 * Each Gson serialized name reuses a COLUMN_ constant from the companion, so renaming a constant
 * also changes the serialized key.
 */
@Keep
data class BleUnit(
        @SerializedName(COLUMN_ADDRESS) var address: String = "",
        var device: BluetoothDevice? = null,
        @SerializedName(COLUMN_RSSI) var rssi: Int? = null,
        @SerializedName(COLUMN_ADVERTISE_DATA) var advertiseData: ByteArray = byteArrayOf(),
        @SerializedName(COLUMN_CAR_LICENSE_PLATE) var carLicensePlate: String? = null,
        @SerializedName(COLUMN_CAR_MODEL) var carModel: String? = null,
        @SerializedName(COLUMN_CAR_NICKNAME) var carNickname: String? = null,
        @SerializedName(COLUMN_LAST_RESPONSE) var lastResponse: String? = null,
        @SerializedName(COLUMN_LAST_KNOWN_STATE) var lastKnownState: String? = null,
        @SerializedName(COLUMN_SERIAL_NUMBER) var serialNumber: String? = null,
        @SerializedName(COLUMN_LAST_KNOWN_STATE_UPDATED) var lastKnownStateUpdated: DateTime = DateTime.forDateOnly(1970, 1, 1),
        @SerializedName(COLUMN_LAST_UPDATED) var lastUpdated: DateTime = DateTime.forDateOnly(1970, 1, 1),
        @SerializedName(COLUMN_IS_LOADING) var isLoading: Boolean = false,
        @SerializedName(COLUMN_RSSI_AVERAGE) var rssiAverage: Double? = null,
        @SerializedName(COLUMN_RSSI_COUNTER) var rssiCounter: Long = 0,
        @SerializedName(COLUMN_WAS_LOGGED_IN) var wasLoggedIn: Boolean = false,
        @SerializedName(COLUMN_WD_DRIVER_ACTIVE) var isWdDriverServiceActive: Boolean = false,
        @SerializedName(COLUMN_IS_CHARGING_OR_CHARGER_CONNECTED) var isChargingOrChargerConnected: Boolean = false,
        @SerializedName(COLUMN_IS_LAST_USED_VEHICLE) var isLastUsedVehicle: Boolean = false,
        @SerializedName(COLUMN_LAST_LOGIN_ACTION_AT) var lastLoginActionAt: DateTime = DateTime.forDateOnly(1970, 1, 1)
) {

    companion object {
        const val TABLE_NAME = "ble_units"

        /**
         * Every column name gets this prefix, e.g. COLUMN_ADDRESS becomes "u_address".
         */
        private const val PREFIX = "u"

        const val COLUMN_ADDRESS = "${PREFIX}_address"
        const val COLUMN_DEVICE = "${PREFIX}_device"
        const val COLUMN_RSSI = "${PREFIX}_rssi"
        const val COLUMN_ADVERTISE_DATA = "${PREFIX}_adv_data"
        const val COLUMN_CAR_LICENSE_PLATE = "${PREFIX}_car_license_plate"
        const val COLUMN_CAR_MODEL = "${PREFIX}_car_model"
        const val COLUMN_CAR_NICKNAME = "${PREFIX}_car_nickname"
        const val COLUMN_LAST_RESPONSE = "${PREFIX}_last_response"
        const val COLUMN_LAST_KNOWN_STATE = "${PREFIX}_last_known_state"
        const val COLUMN_SERIAL_NUMBER = "${PREFIX}_serial_number"
        const val COLUMN_LAST_KNOWN_STATE_UPDATED = "${PREFIX}_last_known_state_updated"
        const val COLUMN_LAST_UPDATED = "${PREFIX}_last_updated"
        const val COLUMN_IS_LOADING = "${PREFIX}_is_loading"
        const val COLUMN_RSSI_AVERAGE = "${PREFIX}_rssi_average"
        const val COLUMN_RSSI_COUNTER = "${PREFIX}_rssi_counter"
        const val COLUMN_WAS_LOGGED_IN = "${PREFIX}_was_logged_in"
        const val COLUMN_WD_DRIVER_ACTIVE = "${PREFIX}_wd_driver_active"
        const val COLUMN_IS_CHARGING_OR_CHARGER_CONNECTED = "${PREFIX}_is_charging_or_charger_connected"
        const val COLUMN_IS_LAST_USED_VEHICLE = "${PREFIX}_is_last_used_vehicle"
        const val COLUMN_LAST_LOGIN_ACTION_AT = "${PREFIX}_last_login_action_at"


        val UUID_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val UUID_WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        val UUID_READ = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")

        /**
         * Standard Bluetooth descriptor that a client writes to turn on notifications for a
         * characteristic.
         */
        val UUID_NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * 180 seconds; the low-latency variant below is half of it, 90 seconds.
         */
        const val BLE_TIMEOUT_SECONDS = 3 * 60
        const val BLE_TIMEOUT_SECONDS_LOW_LATENCY = (3 * 60) / 2


        /**
         * Journey codes are compared against bits 8 to 11 of unitState by checkJourneyState.
         */
        const val STATE_BLE_DRV_JOURNEY_INACTIVE: Short = 0
        const val STATE_BLE_DRV_JOURNEY_ACTIVE_LOG_REQUESTED: Short = 1
        const val STATE_BLE_DRV_JOURNEY_PRIVATE_IN_PROGRESS: Short = 2
        const val STATE_BLE_DRV_JOURNEY_BUSINESS_IN_PROGRESS: Short = 3

        /**
         * Login codes are compared against bits 0 to 3 of unitState by checkLoginState.
         */
        const val STATE_BLE_DRV_LOGIN_CLOSE:Short = 0
        const val STATE_BLE_DRV_LOGIN_OPEN:Short = 1
        const val STATE_BLE_DRV_LOGIN_SINGLE_REQUEST:Short = 2
        const val STATE_BLE_DRV_LOGIN_MULTIPLE_REQUESTS:Short = 3
        const val STATE_BLE_DRV_LOGIN_LOGGED_FINISHED:Short = 4

        // A response is complete when every known command appears as a line prefix exactly as often as there are commands
        fun isCompleteResponse(response: String?): Boolean {
            if (response == null)
                return false;
            val commands = listOf(
                    "state",
                    "journey",
                    "timeout",
                    "list",
                    "idp",
                    "text",
                    "conn",
                    "adv",
                    "ret")
            // Each line adds one for every command it starts with, and the sum runs over all
            // lines, so lines are counted rather than distinct commands; two "state" lines and no
            // "ret" line also total 9.
            val recognisedCommandsFound = response.split("\r\n").map { line ->
                commands.map { if (line.startsWith(it)) 1 else 0 }.sum() }.sum()

            return recognisedCommandsFound == commands.size
        }

    }

    val btName: String?
        get() = device?.name

    val longName: String
        get() {
            val builder = StringBuilder()
            // Only null moves on to the next fallback; an empty plate string is still used as the
            // label.
            builder.append(carLicensePlate ?: serialNumber ?: btName ?: address)
            // With plate "ABC", model "M" and nickname "N" the result is "ABC - M (N)"; a blank
            // model or nickname is left out.
            carModel.let { carModel ->
                if (carModel != null && !carModel.isBlank()) {
                    builder.append(" - $carModel")
                }
            }
            carNickname.let { carNickname ->
                if (carNickname != null && !carNickname.isBlank()) {
                    builder.append(" ($carNickname)")
                }
            }
            return builder.toString()
        }

    // rssi always holds the latest sample, while rssiAverage is a running mean over rssiCounter
    // samples.
    fun updateRssi(rssi: Int?) {
        this.rssi = rssi
        // A missing sample drops the mean, so the next real sample starts a fresh mean in the last
        // branch with counter 1.
        if (rssi == null) {
            rssiAverage = null
            rssiCounter++
        } else if (rssiAverage != null) {
            val previousCounter = rssiCounter
            try {
                // Weights the old mean by the count so far, e.g. mean -60 over 2 samples plus -66
                // gives (-120 - 66) / 3 = -62 with counter 3.
                rssiAverage = (rssiAverage!! * rssiCounter + rssi) / (++rssiCounter)
            } catch (e: Throwable) {
                // If the update fails, the mean keeps its old value and counting restarts from
                // one.
                rssiCounter = 1
            }

            // Past 5000 samples the counter restarts at 1 while the mean is kept, so the next
            // sample weighs half instead of almost nothing.
            if (previousCounter > 5000) {
                //reset
                rssiCounter = 1
            }
        } else {
            rssiAverage = rssi.toDouble()
            rssiCounter = 1
        }
    }

    val isCompatible: Boolean
        get() = !(serialNumber == null || serialNumber!!.isBlank())

    // Reads the last two advertising bytes as a big-endian short, e.g. trailing bytes 0x03 0x12
    // give 0x0312; fewer than two bytes give 0.
    val unitState: Short
        get() =
            advertiseData.takeIf { it.size >= 2 }?.let { adv ->
                ByteBuffer.wrap( adv.takeLast(2).toByteArray()).short
            } ?: 0

    // Reads the first two advertising bytes the same big-endian way, with 0 when fewer than two
    // bytes exist.
    val companyIdentifier: Short
        get() =
            advertiseData.takeIf { it.size >= 2 }?.let { adv ->
                ByteBuffer.wrap( adv.take(2).toByteArray()).short
            } ?: 0

    val timeoutSeconds: Int?
        get() {
            // The value must sit between CRLFs, so a timeout on the very first line of
            // lastKnownState is not found; a null state yields null.
            val timeoutMatcher = Regex("\\r\\ntimeout:(\\d+)\\r\\n").find(lastKnownState ?: "")
            val timeoutString = timeoutMatcher?.groupValues?.last()
            // toInt throws for digit runs beyond Int range, whereas tripPurpose below uses
            // toIntOrNull and gives null.
            return timeoutString?.toInt()
        }

    val tripPurpose: Int?
        get() {
            val m = Regex("\\r\\nidp:(\\d+)\\r\\n").find(lastKnownState ?: "")
            val str =m?.groupValues?.last()
            return str?.toIntOrNull(10)
        }

    val customNote: String?
        get() {
            // The lazy group stops at the first CRLF, and its "\xNN" escapes are turned into bytes
            // by unescapeUtf8.
            val m = Regex("\\r\\ntext:(.*?)\\r\\n").find(lastKnownState ?: "")
            val str =m?.groupValues?.last()
            return str?.let { unescapeUtf8(it) }
        }

    fun checkHasDriver(): Boolean {
        // Both patterns are searched independently anywhere in the state, so the driver row need
        // not follow the journey, timeout and list header.
        val detectTripTableEntry =
                Regex("journey:\\d+,\\d+,[A-Z]\\r\\ntimeout:\\d+\\r\\nlist:\\d+\\r\\n", RegexOption.IGNORE_CASE)

        // Matches a trip table row whose identifier is u0x or r0x plus hex digits, with D in the
        // second field; IGNORE_CASE also accepts lowercase letters.
        val tripTableEntryMatcher =
                Regex("\\r\\n\\d+:([ur]0[xX][0-9a-fA-F]+,D,[B|P])\\r\\n", RegexOption.IGNORE_CASE)
        val entryFound = detectTripTableEntry.containsMatchIn(lastKnownState ?: "")
        val driverFound = tripTableEntryMatcher.containsMatchIn(lastKnownState ?: "")

        return entryFound && driverFound

    }

    fun checkIsState(btLiveJourneyState: Short, btLoginState: Short): Boolean {
        return checkJourneyState(btLiveJourneyState) && checkLoginState(btLoginState)
    }

    fun checkJourneyState(btLiveJourneyState: Short): Boolean {
        // With unitState 0x0312 this nibble is (0x0312 ushr 8) and 0xF = 3, business in progress,
        // and checkLoginState sees 2, a single request.
        return (unitState.toInt() ushr 8 and 0xF) == btLiveJourneyState.toInt()
    }

    fun checkLoginState(btDrvLoginState: Short): Boolean {
        return (unitState.toInt() and 0xF) == btDrvLoginState.toInt()
    }

    fun checkUserLoggedIn(userId: String): Boolean {
        val detectTripTableEntry =
                Regex("journey:\\d+,\\d+,[A-Z]\\r\\ntimeout:\\d+\\r\\nlist:\\d+\\r\\n", RegexOption.IGNORE_CASE)

        val tripTableEntryMatcher =
                Regex("\\r\\n\\d+:($userId,[N|D],[B|P])\\r\\n", RegexOption.IGNORE_CASE)
        val entryFound = detectTripTableEntry.containsMatchIn(lastKnownState ?: "")
        val driverFound = tripTableEntryMatcher.containsMatchIn(lastKnownState ?: "")

        return entryFound && driverFound
    }


    // Returns the unit state, whether the user's row is marked D, and the trip type, or null when
    // the header or the user's row is missing.
    fun checkUserLoginState(userId: String): Triple<Short, Boolean, TripSettings.TripType>? {
        val detectTripTableEntry =
                Regex("journey:\\d+,\\d+,[A-Z]\\r\\ntimeout:\\d+\\r\\nlist:\\d+\\r\\n", RegexOption.IGNORE_CASE)

        val tripTableEntryMatcher =
                Regex("\\r\\n\\d+:($userId,([N|D]),([B|P]))\\r\\n", RegexOption.IGNORE_CASE)
        val entryFound = detectTripTableEntry.containsMatchIn(lastKnownState ?: "")

        // The row search only runs once the journey, timeout and list header is found somewhere in
        // the state.
        val match = if (entryFound) tripTableEntryMatcher.find(lastKnownState ?: "") else null

        // A match has four group values: the whole match, the row body, the N or D flag and the B
        // or P letter. E.g. row "\r\n2:u0x1A,D,B\r\n" for userId "u0x1A" gives (unitState, true,
        // BUSINESS).
        return match?.groupValues?.takeIf{it.size >= 4 }?.let{
            // Only an uppercase D gives true and only an uppercase B gives BUSINESS; any other
            // letter the pattern accepts gives false or PRIVATE.
            Triple<Short, Boolean, TripSettings.TripType>(
                unitState,
                        it[2] == "D",
                        if (it[3] == "B") TripSettings.TripType.BUSINESS else TripSettings.TripType.PRIVATE
                )
        }
    }

    fun checkUserTripType(userId: String): TripSettings.TripType? {
        return checkUserLoginState(userId)?.third
    }

    // Turns "\xNN" escapes into raw bytes and decodes the result as UTF-8
    fun unescapeUtf8(string: String): String {
        // Backslash, x and two uppercase hex digits form an escape; every other character is
        // matched singly, except line breaks, which the dot skips so they vanish from the output.
        val chars = Regex("\\\\x([A-F0-9][A-F0-9])|(.)")
                .findAll(string)
                .mapNotNull { v ->
                    if (v.groupValues[1].isNotEmpty())
                        // Each escape becomes one byte and each plain character keeps only the low
                        // 8 bits of its code, so "caf\xC3\xA9" decodes as "café".
                        v.groupValues[1].toInt(16).toByte()
                     else if (v.groupValues.last().isEmpty())
                        null
                      else
                        v.groupValues.last().single().code.toByte()

                }
                .toList()
                .toByteArray()
        // Byte runs that are not valid UTF-8 come out as replacement characters rather than an
        // exception.
        return String(chars, Charsets.UTF_8)
    }

    fun parseAdvertiseDataFromLastResponse():ByteArray? {
        // Searches the CRLF lines of lastResponse and returns the result for the first line that
        // both matches and parses; a null response gives null.
        return lastResponse?.split("\r\n")?.firstNotNullOfOrNull {
            if (Regex("adv:0[xX][0-9a-fA-F]+").matches(it)) {
                try {
                    // Strips the "adv:0x01" prefix, so "adv:0x010312" leaves "0312", whose first
                    // and last two characters become the bytes 0x03 and 0x12.
                    val str = it.replace("adv:0x01", "", ignoreCase = true);
                    // Those two bytes replace the last two of advertiseData in a new array, the
                    // pair unitState reads; advertiseData itself stays unchanged, and with fewer
                    // than two stored bytes the result is just the new pair.
                    advertiseData.dropLast(2).toByteArray().plus(
                            byteArrayOf(
                                str.take(2).toShort(16).toByte(),
                                str.takeLast(2).toShort(16).toByte()
                            )
                    )
                } catch (err: Exception) {
                    // Logs only when a Timber tree is planted, then returns null so the search
                    // moves on to the next line.
                    if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "Error parsing updated advertising data")
                    null
                }
            }
            else {
                null
            }
        }
    }

    override fun toString(): String {
        return "BleUnit(serial=${serialNumber},addr=$address,adv=${advertiseData.toHexString()},rssi=$rssi,lastUpdated=${lastUpdated.format(DateTimeFormats.TIME_FORMAT)})"
    }

    // Uses the same eight fields as equals, hashing the array by content, so equal units share a
    // hash code; serial number, state text and RSSI statistics take no part.
    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + device.hashCode()
        result = 31 * result + (rssi ?: 0)
        result = 31 * result + advertiseData.contentHashCode()
        result = 31 * result + (carLicensePlate?.hashCode() ?: 0)
        result = 31 * result + (carModel?.hashCode() ?: 0)
        result = 31 * result + (carNickname?.hashCode() ?: 0)
        result = 31 * result + lastUpdated.hashCode()
        return result
    }

    // Replaces the generated data class equality: the advertising array is compared by content,
    // and fields such as serialNumber, lastKnownState and rssiAverage are ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleUnit

        if (address != other.address) return false
        if (device != other.device) return false
        if (rssi != other.rssi) return false
        if (!advertiseData.contentEquals(other.advertiseData)) return false
        if (carLicensePlate != other.carLicensePlate) return false
        if (carModel != other.carModel) return false
        if (carNickname != other.carNickname) return false
        if (lastUpdated != other.lastUpdated) return false

        return true
    }

    // Compares what the unit reported rather than how it was seen: device, rssi and lastUpdated
    // are left out, while lastResponse, lastKnownState and its update time count, so two scans
    // differing only in signal strength compare equal.
    fun contentEquals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleUnit

        if (address != other.address) return false
        if (!advertiseData.contentEquals(other.advertiseData)) return false
        if (carLicensePlate != other.carLicensePlate) return false
        if (carModel != other.carModel) return false
        if (carNickname != other.carNickname) return false
        if (lastResponse != other.lastResponse) return false
        if (lastKnownState != other.lastKnownState) return false
        if (lastKnownStateUpdated != other.lastKnownStateUpdated) return false

        return true
    }
}
