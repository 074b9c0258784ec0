/*
 * Gathers small helpers that keep no state: Android API-level and runtime-permission checks, a
 * loader that copies key/value pairs into Intent extras, date4j time helpers, byte joining and
 * file hashing, and tests over integer status codes and single bytes. The object AppUtils at the
 * end republishes most of them as JVM static members. Each of those members forwards to the
 * top-level function of the same name, so Java code can call AppUtils.f().
 */
package app.measurement

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.core.content.ContextCompat
import hirondelle.date4j.DateTime
import app.util.DateTimeFormats
import app.intents.IntentArgumentException
import org.json.JSONException
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.lang.reflect.Field
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.util.HashSet
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.math.min
/**
 * Resolves a color resource id through ContextCompat, which chooses the right platform call for
 * the running API level; an unknown id throws instead of returning a default.
 */
fun getColor(context: Context,i1: Int): Int {
    return ContextCompat.getColor(
        context,
        i1
    )
}

/**
 * Without an argument the wall-clock time is taken in DateTimeFormats.PRAGUE_TIME_ZONE, so callers
 * that want UTC must pass it.
 */
fun nowInZone(
    tz: java.util.TimeZone = DateTimeFormats.PRAGUE_TIME_ZONE,
): DateTime = DateTime.now(tz)

/**
 * Copies the pairs into this Intent's extras in array order, so a later pair with a repeated key
 * overwrites the earlier one. An unsupported value throws IntentArgumentException naming the key
 * and class, and the pairs before it stay added.
 */
fun Intent.putExtras(params: Array<out Pair<String, Any?>>) {
    
    for ((key, value) in params) {
        
        
        // The first branch whose type test matches wins, so the branch order decides which
        // putExtra overload a value that fits several types goes to.
        when (value) {
            // A bare null would match several putExtra overloads, so the cast to Serializable?
            // picks one; the key is stored with a null value.
            null ->  this.putExtra(key, null as java.io.Serializable?)
            is Int -> this.putExtra(key, value)
            is Long -> this.putExtra(key, value)
            is CharSequence -> this.putExtra(key, value)
            is String -> this.putExtra(key, value)
            is Float -> this.putExtra(key, value)
            is Double -> this.putExtra(key, value)
            is Char -> this.putExtra(key, value)
            is Short -> this.putExtra(key, value)
            is Boolean -> this.putExtra(key, value)
            is Serializable -> this.putExtra(key, value)
            is Bundle -> this.putExtra(key, value)
            is Parcelable -> this.putExtra(key, value)
            is Array<*> ->  {
                
                
                if (value.isArrayOf<CharSequence>()) {
                    this.putExtra(key, value as java.io.Serializable)
                } else if (value.isArrayOf<String>()) {
                    this.putExtra(key, value as java.io.Serializable)
                } else if (value.isArrayOf<Parcelable>()) {
                    this.putExtra(key, value as java.io.Serializable)
                } else {
                    throw IntentArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
                }
            }
            is IntArray -> this.putExtra(key, value)
            is LongArray -> this.putExtra(key, value)
            is FloatArray -> this.putExtra(key, value)
            is DoubleArray -> this.putExtra(key, value)
            is CharArray -> this.putExtra(key, value)
            is ShortArray -> this.putExtra(key, value)
            is BooleanArray -> this.putExtra(key, value)
            
            
            
            else -> throw IntentArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
}

/**
 * Reads the fields as wall-clock time in tz, UTC by default. The same fields read in a zone one
 * hour ahead of UTC give 3,600,000 ms less.
 */
fun DateTime.toEpochMillis(
    tz: java.util.TimeZone = DateTimeFormats.UTC_TIME_ZONE,
): Long = getMilliseconds(tz)

/**
 * Because && binds tighter than ||, this is always true below Android S, and from S on it needs
 * both BLUETOOTH_SCAN and BLUETOOTH_CONNECT.
 */
fun hasBluetoothPermissions(context: Context): Boolean =
    !isAtLeastS() || hasPermission(context, android.Manifest.permission.BLUETOOTH_SCAN) &&
            hasPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT)

fun hasLocationPermissions(context: Context): Boolean =
    hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
            hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)

fun hasPermission(context: Context, permission: String): Boolean =
    isAtLeastMarshmallow() && ContextCompat.checkSelfPermission(
        context,
        permission
    ) == PackageManager.PERMISSION_GRANTED

/**
 * From Android S on, FLAG_IMMUTABLE is ORed in, so FLAG_UPDATE_CURRENT comes back with both bits
 * set; older versions get the flag unchanged.
 */
fun withImmutableFlag(flag: Int): Int =
    if (isAtLeastS()) flag or PendingIntent.FLAG_IMMUTABLE else flag

fun isAtLeastMarshmallow(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

fun isAtLeastOreo(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

fun isAtLeastS(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

/**
 * Only the exception itself is tested, not its causes, so a timeout wrapped in another exception
 * gives false.
 */
fun isSocketTimeout(e: Throwable): Boolean =
    e is SocketTimeoutException

fun parseIsoDateTime(s: String): DateTime {
    // Every 'T' and 'Z' becomes a space, giving the space-separated form the date4j constructor
    // takes; no offset is applied, so the time stays as written.
    val isoLike = s
        .replace('Z', ' ')
        .replace('T', ' ')
    return DateTime(isoLike)
}

/**
 * Joins the arrays in ascending key order and cuts the result to maxLength bytes. For {2:[c,d],
 * 0:[a], 1:[b]} with maxLength 3 it appends a, then b, then c,d. It then sees 4 ≥ 3 and returns
 * [a,b,c].
 */
fun concatLimitedBytes(
    files: HashMap<Int, ByteArray>,
    maxLength: Int,
): ByteArray {
    return try {
        var out = ByteArray(0)
        
        
        files.keys.sorted().mapNotNull { key -> files[key] }.forEach { bytes ->
            out = out + bytes
            // Returning as soon as enough bytes are collected means arrays with higher keys are
            // never appended.
            if (out.size >= maxLength) return out.take(maxLength).toByteArray()
        }

        
        
        // Reached when all arrays together are shorter than maxLength, so take returns them all,
        // or when the map is empty.
        out.take(maxLength).toByteArray()
    } catch (throwable: Throwable) {
        
        
        // Any failure, such as a negative maxLength rejected by take, gives an empty array instead
        // of an exception.
        ByteArray(0)
    }
}

/**
 * Keeps, in input order, only names starting with "define_"; no match gives an empty array.
 */
fun getDefineFieldNames(fields: Array<Field>): Array<String> {
    return fields
        .map { it.name }
        .filter { it.startsWith("define_") }
        .toTypedArray()
}

/**
 * Hashes all files as one continuous stream in list order, so the same files reordered give
 * another digest; a file that cannot be opened throws.
 */
fun computeSha256(files: List<File>): String {
    val sha256 = MessageDigest.getInstance("SHA256")
    val buffer = ByteArray(8192)
    for (file in files) {
        val fs = FileInputStream(file)
        fs.use { input ->
            do {
                // A positive count feeds exactly that many bytes to the digest; -1 at end of file
                // ends the loop.
                val length = input.read(buffer)
                if (length > 0) {
                    sha256.update(buffer, 0, length)
                }
            } while (length != -1)
        }
    }
    val digest = sha256.digest()
    // Encoded with the URL-safe alphabet, no '=' padding and no line breaks, so the text can be
    // used in a URL or file name unchanged.
    return Base64.encodeToString(digest, Base64.NO_PADDING or Base64.URL_SAFE or Base64.NO_WRAP)
}

fun isSpecialStatus(code: Int): Boolean {
    return (code == 2 || code == 7 || code == 3)
}

/**
 * The test is one-sided. A first value of 5 conflicts with anything but 5, 6 with anything but 5
 * or 6, and 4 with anything but 4. A 3 conflicts with 1, 2, 7 or 8, and a 2 with 1 or 8; any other
 * first value gives false. So (3, 2) is true while (2, 3) is false.
 */
fun isConflictingPair(statusA: Int, statusB: Int): Boolean {
    if (statusA == 5) {
        if (statusB != 5) return true
    }
    if (statusA == 6) {
        if (statusB != 6 && statusB != 5) return true
    }
    if (statusA == 4 && statusB != 4) return true
    if (statusA == 3 && (statusB == 2 || statusB == 7 || statusB == 1 || statusB == 8)) return true
    return (statusA == 2 && (statusB == 1 || statusB == 8))
}

/**
 * Kotlin bytes are signed, so zero or more means the top bit is clear (0x00–0x7F). 0x41 is 65 and
 * passes; 0xC3 is -61 and fails.
 */
fun isAsciiByte(b: Byte): Boolean {
    return b >= 0
}

/**
 * As signed values, 0x80–0xBF are -128 to -65 and fail. 0xBF (-65) fails, while 0xC0 (-64) passes.
 */
fun isNotContinuationByte(b: Byte): Boolean {
    return b > -65
}

/**
 * True for 4, 5 and 6, the first values for which isConflictingPair rejects most second values.
 */
fun isMidRange(statusA: Int): Boolean {
    return (statusA == 5 || statusA == 6 || statusA == 4)
}

/**
 * The helpers above in the shape their callers use: `AppUtils.f()`.
 */
object AppUtils {

    @JvmField
    val UTC_TIME_ZONE: TimeZone = DateTimeFormats.UTC_TIME_ZONE

    /**
     * The qualified name is needed: an unqualified getColor here would resolve to this member and
     * call itself forever, and the other forwarders qualify for the same reason.
     */
    @JvmStatic
    fun getColor(context: Context, i1: Int): Int = app.measurement.getColor(context, i1)

    @JvmStatic
    fun nowInZone(tz: TimeZone): DateTime = app.measurement.nowInZone(tz)

    /** Now in the app's formatting zone. */
    @JvmStatic
    fun nowInZoneOrDefault(): DateTime = app.measurement.nowInZone()

    @JvmStatic
    fun now(tz: TimeZone): DateTime = DateTime.now(tz)

    @JvmStatic
    fun getNowInUtc(): DateTime = app.measurement.nowInZone(DateTimeFormats.UTC_TIME_ZONE)

    @JvmStatic
    fun toEpochMillis(dateTime: DateTime, tz: TimeZone = DateTimeFormats.UTC_TIME_ZONE): Long =
        dateTime.toEpochMillis(tz)

    @JvmStatic
    fun parseIsoDateTime(s: String): DateTime = app.measurement.parseIsoDateTime(s)

    /** Adds the given time; a day that overflows spills into the next. */
    @JvmStatic
    fun plusTime(dateTime: DateTime, hours: Int = 0, minutes: Int = 0, seconds: Int = 0): DateTime =
        dateTime.plus(0, 0, 0, hours, minutes, seconds, 0, DateTime.DayOverflow.Spillover)

    /** Packets joined in counter order and cut to the expected length. */
    @JvmStatic
    fun mergePackets(packets: HashMap<Int, ByteArray>, expectedLength: Int): ByteArray =
        concatLimitedBytes(packets, expectedLength)

    /** Chunks joined in index order and cut to the expected length. */
    @JvmStatic
    fun assembleChunks(chunks: HashMap<Int, ByteArray>, expectedLength: Int): ByteArray =
        concatLimitedBytes(chunks, expectedLength)

    @JvmStatic
    fun hasBluetoothPermissions(context: Context): Boolean = app.measurement.hasBluetoothPermissions(context)

    @JvmStatic
    fun hasLocationPermissions(context: Context): Boolean = app.measurement.hasLocationPermissions(context)

    /** Both the location and the Bluetooth permissions that scanning needs. */
    @JvmStatic
    fun hasRequiredPermissions(context: Context): Boolean =
        hasLocationPermissions(context) && hasBluetoothPermissions(context)

    /** Location must still be asked for when it is not granted. */
    @JvmStatic
    fun shouldRequestLocation(context: Context): Boolean = !hasLocationPermissions(context)

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        app.measurement.hasPermission(context, permission)

    @JvmStatic
    fun withImmutableFlag(flag: Int): Int = app.measurement.withImmutableFlag(flag)

    @JvmStatic
    fun isAtLeastMarshmallow(): Boolean = app.measurement.isAtLeastMarshmallow()

    @JvmStatic
    fun isAtLeastOreo(): Boolean = app.measurement.isAtLeastOreo()

    @JvmStatic
    fun isAtLeastS(): Boolean = app.measurement.isAtLeastS()

    @JvmStatic
    fun isSocketTimeout(e: Throwable): Boolean = app.measurement.isSocketTimeout(e)
}
