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
import app.util.Calc
import app.util.DateTime
import app.util.DateTimeFormats
import app.patch.PatchFormatException
import app.patch.PatchSource
import app.patch.PatchSourceSlice
import app.database.DatabaseMonitor
import app.firebase.FirebaseApp
import app.firebase.ktx.Firebase
import app.intents.IntentArgumentException
import app.logging.Logger
import app.remoteconfig.RemoteConfig
import app.remoteconfig.RemoteConfigProvider
import app.remoteconfig.handler.ConfigStore
import app.remoteconfig.values.RemoteConfigValue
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
 * Copies i1 bytes from the patch stream in chunks of at most 16384, so bs must hold at least that
 * many. For example, 40000 bytes go as 16384, 16384 and 7232. A length of zero writes nothing.
 */
fun copyPatchBytes(bs: ByteArray, stream: DataInputStream, stream1: OutputStream, i1: Int, l: Long){
    var copyLength = i1
    if (copyLength < 0) {
        throw IOException("copyLength negative")
    }
    if (copyLength > l) {
        throw IOException("Output length overrun")
    } else {
        while (copyLength > 0) {
            try {
                val min = min(copyLength, 16384)
                stream.readFully(bs, 0, min)
                stream1.write(bs, 0, min)
                copyLength -= min
            } catch (eofException: EOFException) {
                throw IOException("patch underrun")
            }
        }
    }
}

fun getColor(context: Context,i1: Int): Int {
    return ContextCompat.getColor(
        context,
        i1
    )
}

/**
 * Defaults to the app's formatting zone, not the device zone.
 */
fun nowInZone(
    tz: java.util.TimeZone = DateTimeFormats.PRAGUE_TIME_ZONE,
): DateTime = DateTime.now(tz)

/**
 * Each value goes to the typed putExtra overload of the first branch it matches. A value that is
 * both Serializable and Parcelable, such as a Bundle, is stored as Serializable. Null is stored as
 * a null Serializable, so the key is still present.
 */
fun Intent.putExtras(params: Array<out Pair<String, Any?>>) {
    
    for ((key, value) in params) {
        
        
        when (value) {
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
                
                
                // Only object arrays with CharSequence, String or Parcelable elements are
                // accepted. Any other element type throws.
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
 * Lookup order is activated configs, then defaults, then an empty value. The sources are 2, 1 and
 * 0 respectively. A JSONException counts as "absent".
 */
fun getRemoteConfigValue(config: RemoteConfig, s: String): RemoteConfigValue{
    
    val store = config.configStore
    var value: String? = null
    val activated = ConfigStore.readConfigs(store.activatedCache)
    if (activated != null) {
        value = try {
            activated.configs.getString(s)
        } catch (unused: JSONException) {
            null
        }
    }

    var remoteConfigValue : RemoteConfigValue? = null
    if (value != null) {
        val container = ConfigStore.readConfigs(store.activatedCache)
        if (container != null) {
            // Listeners are notified only when the activated value is found. Each runs on the
            // store executor, and the list is walked under its own lock.
            synchronized(store.listeners) {
                for (listener in store.listeners) {
                    store.executor.execute { listener.accept(s, container) }
                }
            }
        }
        remoteConfigValue = RemoteConfigValue(value, 2)
    } else {
        val defaults = ConfigStore.readConfigs(store.defaultsCache)
        if (defaults != null) {
            try {
                value = defaults.configs.getString(s)
            } catch (unused: JSONException) {
                value = null
            }
        }

        if (value != null) {
            remoteConfigValue = RemoteConfigValue(value, 1)
        } else {
            Log.w(
                "FirebaseRemoteConfig",
                String.format(
                    "No value of type '%s' exists for parameter key '%s'.",
                    "FirebaseRemoteConfigValue",
                    s
                )
            )
            remoteConfigValue = RemoteConfigValue(
                "", 0
            )
        }
    }
    // Every branch above assigns a value, so this cannot be null.
    return remoteConfigValue!!
}

fun DateTime.toEpochMillis(
    tz: java.util.TimeZone = DateTimeFormats.UTC_TIME_ZONE,
): Long = toMillis(tz)

val Firebase.remoteConfig: app.remoteconfig.RemoteConfig
    get() {
        val app = FirebaseApp.getInstance()
        app.ensureActive()
        return app.components.get(RemoteConfigProvider::class.java).defaultInstance()
    }

/**
 * Below Android 12 these runtime permissions do not exist, so the result is true. From Android 12
 * on, both must be granted.
 */
fun hasBluetoothPermissions(context: Context): Boolean =
    !isAtLeastS() || hasPermission(context, android.Manifest.permission.BLUETOOTH_SCAN) &&
            hasPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT)

fun hasLocationPermissions(context: Context): Boolean =
    hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
            hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)

/**
 * Always false below API 23, whatever the manifest grants.
 */
fun hasPermission(context: Context, permission: String): Boolean =
    isAtLeastMarshmallow() && ContextCompat.checkSelfPermission(
        context,
        permission
    ) == PackageManager.PERMISSION_GRANTED

/**
 * Android 12 and later require a mutability flag on PendingIntent. Earlier versions get the flag
 * unchanged.
 */
fun withImmutableFlag(flag: Int): Int =
    if (isAtLeastS()) flag or PendingIntent.FLAG_IMMUTABLE else flag

fun isAtLeastMarshmallow(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

fun isAtLeastOreo(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

fun isAtLeastS(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

fun isSocketTimeout(e: Throwable): Boolean =
    e is SocketTimeoutException

fun Intent.logIntentLaunch() {
    if (component != null) {

        // javaClass here is the Intent's own class. A component takes precedence over an action.
        if (Logger.logLevel() > 0) {
            Logger.log(
                null, "Class ${javaClass.simpleName} launch component ${component?.shortClassName}"
            )
        }

    } else if (action != null && Logger.logLevel() > 0) {
        Logger.log(
            null, "Class ${javaClass.simpleName} launch action $action"
        )
    }
    val bundle = extras
    // The full extras bundle is logged at any level above 0.
    if (bundle != null && Logger.logLevel() > 0) {
        Logger.log(
            null, bundle.toString()
        )
    }
}

/**
 * Every 'T' and 'Z' in the string becomes a space, not only the date/time separator and the
 * trailing zone marker.
 */
fun parseIsoDateTime(s: String): DateTime {
    val isoLike = s
        .replace('Z', ' ')
        .replace('T', ' ')
    return DateTime(isoLike)
}

fun DateTime.plusFields(
    years: Int = 0,
    months: Int = 0,
    days: Int = 0,
    hours: Int = 0,
    minutes: Int = 0,
    seconds: Int = 0,
    millis: Int = 0,
    overflow: Int = 3,
): DateTime {
    // Must run before nanoseconds is read, which is asserted non-null below.
    ensureParsed()
    return Calc(this, overflow).calculate(
        true,
        years,
        months,
        days,
        hours,
        minutes,
        seconds,
        nanoseconds!!
    )
}

/**
 * Chunks are joined in ascending key order and cut to maxLength. For example, {2:[c,d], 1:[a,b]}
 * with maxLength 3 gives [a,b,c]. Any failure, including a negative maxLength rejected by take,
 * returns an empty array.
 */
fun concatLimitedBytes(
    files: HashMap<Int, ByteArray>,
    maxLength: Int,
): ByteArray {
    return try {
        var out = ByteArray(0)
        
        
        files.keys.sorted().mapNotNull { key -> files[key] }.forEach { bytes ->
            out = out + bytes
            // Stops once the limit is reached, so later chunks are never appended.
            if (out.size >= maxLength) return out.take(maxLength).toByteArray()
        }

        
        
        out.take(maxLength).toByteArray()
    } catch (throwable: Throwable) {
        
        
        ByteArray(0)
    }
}

fun getDefineFieldNames(fields: Array<Field>): Array<String> {
    return fields
        .map { it.name }
        .filter { it.startsWith("define_") }
        .toTypedArray()
}

/**
 * Header is a 4-byte big-endian magic and a version byte of 4. Then commands are read until a 0
 * command, which returns the byte count written. The output is flushed on every exit, whether
 * normal or thrown.
 */
fun applyPatch(patch: PatchSource, input: InputStream, output: OutputStream, outputLength: Long): Long {
    val buf = ByteArray(16384)
    val inputStream =
        DataInputStream(BufferedInputStream(input, 4096))
    val magic = inputStream.readInt()
    if (magic != -771763713) {
        throw PatchFormatException(
            "Unexpected magic=" + String.format(
                "%x",
                magic
            )
        )
    }
    val version = inputStream.read()
    if (version != 4) {
        throw PatchFormatException("Unexpected version=$version")
    }
    var totalOutputLen = 0L
    while (true) {
        // Recomputed before each command so that every copy is checked against the output bytes
        // still allowed. An oversize copy throws before writing anything.
        val remaining = outputLength - totalOutputLen
        val commandKind = try {
            val kind = inputStream.read()
            // A well-formed patch ends with command 0, so running out of input first is an error,
            // not a normal end.
            if (kind == -1) throw IOException("Patch file overrun")
            kind
        } catch (e: Throwable) {
            output.flush()
            throw e
        }
        if (commandKind == 0) {
            output.flush()
            return totalOutputLen
        }
        try {
            val operandLength: Int
            val patchLength: Int
            // Commands 247..255 carry explicit lengths and offsets; any other value is a literal copy length
            when (commandKind) {
                247 -> {
                    patchLength = inputStream.readUnsignedShort()
                    operandLength = patchLength
                    copyPatchBytes(buf, inputStream, output, operandLength, remaining)
                }
                248 -> {
                    patchLength = inputStream.readInt()
                    operandLength = patchLength
                    copyPatchBytes(buf, inputStream, output, operandLength, remaining)
                }
                249 -> {
                    // Commands 249..251 take a 16-bit unsigned offset. Commands 252..254 take a
                    // signed int offset, which copyFromSource rejects if negative. Command 255
                    // takes a long.
                    val offset = inputStream.readUnsignedShort().toLong()
                    operandLength = inputStream.read()
                    if (operandLength == -1) {
                        throw IOException("Unexpected end of patch")
                    }
                    copyFromSource(
                        buf, patch, output, offset, operandLength, remaining
                    )
                }
                250 -> {
                    val offset = inputStream.readUnsignedShort().toLong()
                    operandLength = inputStream.readUnsignedShort()
                    copyFromSource(
                        buf, patch, output, offset, operandLength, remaining
                    )
                }
                251 -> {
                    val offset = inputStream.readUnsignedShort().toLong()
                    operandLength = inputStream.readInt()
                    copyFromSource(
                        buf, patch, output, offset, operandLength, remaining
                    )
                }
                252 -> {
                    val offset = inputStream.readInt().toLong()
                    operandLength = inputStream.read()
                    if (operandLength == -1) {
                        throw IOException("Unexpected end of patch")
                    }
                    copyFromSource(
                        buf, patch, output, offset, operandLength, remaining
                    )
                }
                253 -> {
                    val offset = inputStream.readInt().toLong()
                    operandLength = inputStream.readUnsignedShort()
                    copyFromSource(
                        buf, patch, output, offset, operandLength, remaining
                    )
                }
                254 -> {
                    val offset = inputStream.readInt().toLong()
                    operandLength = inputStream.readInt()
                    copyFromSource(
                        buf, patch, output, offset, operandLength, remaining
                    )
                }
                255 -> {
                    val offset = inputStream.readLong()
                    operandLength = inputStream.readInt()
                    copyFromSource(
                        buf, patch, output, offset, operandLength, remaining
                    )
                }
                else -> {
                    // Values 1..246 are literal runs of that many bytes. For example, 5 copies the
                    // next five patch bytes to the output.
                    patchLength = commandKind
                    operandLength = patchLength
                    copyPatchBytes(buf, inputStream, output, operandLength, remaining)
                }
            }
            // Both helpers reject negative lengths and lengths above remaining, so the total can
            // never pass outputLength.
            totalOutputLen += operandLength.toLong()
        } catch (e: Throwable) {
            output.flush()
            throw e
        }
    }
}

/**
 * All files are hashed as one stream in list order. The 32-byte digest is encoded as 43 URL-safe
 * Base64 characters, with no padding or line breaks.
 */
fun computeSha256(files: List<File>): String {
    val sha256 = MessageDigest.getInstance("SHA256")
    val buffer = ByteArray(8192)
    for (file in files) {
        val fs = FileInputStream(file)
        fs.use { input ->
            do {
                val length = input.read(buffer)
                if (length > 0) {
                    sha256.update(buffer, 0, length)
                }
            } while (length != -1)
        }
    }
    val digest = sha256.digest()
    return Base64.encodeToString(digest, Base64.NO_PADDING or Base64.URL_SAFE or Base64.NO_WRAP)
}

/**
 * requiredColumns is split on commas with no trimming, so names must match exactly. addColumnSql
 * holds pairs of a column name followed by the SQL run when that column is absent.
 */
fun validateTable(
    monitor: DatabaseMonitor?,
    db: SQLiteDatabase,
    tableName: String,
    creationSql: String,
    requiredColumns: String,
    addColumnSql: Array<String>?
) {
    if (monitor == null) {
        throw IllegalArgumentException("Monitor must not be null")
    }
    var cursor: Cursor? = null
    var present = false
    try {
        cursor = db.query(
            "SQLITE_MASTER", arrayOf("name"), "name=?",
            arrayOf(tableName), null, null, null
        )
        present = cursor.moveToFirst()
    } catch (e: SQLiteException) {
        monitor.logger.logWithArgs(
            "Error querying for table", tableName, e
        )
    } finally {
        cursor?.close()
    }
    if (!present) {
        db.execSQL(creationSql)
    }
    try {
        val columns: MutableSet<String> = HashSet()
        // LIMIT 0 yields the column names without reading any rows.
        db.rawQuery("SELECT * FROM $tableName LIMIT 0", null).use { c ->
            columns.addAll(listOf(*c.columnNames))
        }

        // Check for missing required columns
        val requiredArr = Pattern.compile(",").split(requiredColumns)
        // Matched columns are removed from the set, so whatever is left at the end counts as
        // extra.
        requiredArr.forEach { requiredColumn ->
            if (!columns.remove(requiredColumn)) {
                throw SQLiteException(
                    "Table $tableName is missing required column: $requiredColumn"
                )
            }
        }

        // Add optional columns that are missing
        addColumnSql?.let { pairs ->
            var i = 0
            while (i < pairs.size) {
                val columnToRemove = pairs[i]
                if (!columns.remove(columnToRemove)) {
                    db.execSQL(pairs[i + 1])
                }
                i += 2
            }
        }

        // Report any unexpected (extra) columns
        if (!columns.isEmpty()) {
            monitor.logger.logWithArgs(
                "Table has extra columns. table, columns",
                tableName,
                TextUtils.join(", ", columns)
            )
        }
    } catch (e: SQLiteException) {
        monitor.reporter.logWithArg("Failed to verify columns on table that was just created", tableName)
        throw e
    }
}

/**
 * Read and write are first cleared for everyone, then granted to the owner only, leaving the file
 * owner-only. Reversing the order would also strip the owner. Each failed step is only logged.
 */
fun restrictDatabaseFilePermissions(monitor: DatabaseMonitor?, db: SQLiteDatabase){
    if (monitor == null) {
        throw IllegalArgumentException("Monitor must not be null")
    }
    var file = File(db.path)
    if (!file.setReadable(false, false)) {
        monitor.logger.logMessage("Failed to turn off database read permission")
    }
    if (!file.setWritable(false, false)) {
        monitor.logger.logMessage("Failed to turn off database write permission")
    }
    if (!file.setReadable(true, true)) {
        monitor.logger.logMessage("Failed to turn on database read permission for owner")
    }
    if (!file.setWritable(true, true)) {
        monitor.logger.logMessage("Failed to turn on database write permission for owner")
    }
}

fun copyFromSource(bs: ByteArray, inputSource: PatchSource, stream: OutputStream, inputOffset: Long, copyLength: Int, availableOutput: Long) {
    
    if (copyLength < 0) {
        throw IOException("copyLength negative")
    } else if (inputOffset < 0) {
        throw IOException("inputOffset negative")
    } else if (copyLength.toLong() > availableOutput) {
        throw IOException("Output length overrun")
    } else {
        val patchSourceSlice: PatchSourceSlice
        try {
            patchSourceSlice = PatchSourceSlice(inputSource, inputOffset, copyLength.toLong())
            val inputStream: InputStream
            synchronized(patchSourceSlice) {
                inputStream = patchSourceSlice.openStream(0, patchSourceSlice.length())
            }
            try {
                var bytesLeft = copyLength
                while (bytesLeft > 0) {
                    val readLen = min(bytesLeft, 16384)
                    var bufIdx = 0
                    // InputStream.read may return fewer bytes than asked, so this loops until the
                    // chunk is full before writing it.
                    while (bufIdx < readLen) {
                        val byteCount = inputStream.read(bs, bufIdx, readLen - bufIdx)
                        if (byteCount == -1) {
                            throw IOException("truncated input stream")
                        }
                        bufIdx += byteCount
                    }
                    stream.write(bs, 0, readLen)
                    bytesLeft -= readLen
                }
                inputStream.close()
                return
            } catch (th: Throwable) {
                // A failure while closing is dropped so the original error reaches the caller.
                try {
                    inputStream.close()
                } catch (th2: Throwable) {
                }
                throw th
            }
        } catch (eofException: EOFException) {
            throw IOException("patch underrun", eofException)
        }
    }
}

fun isSpecialStatus(code: Int): Boolean {
    return (code == 2 || code == 7 || code == 3)
}

/**
 * Not symmetric. 5 conflicts with anything but 5. 6 conflicts with anything but 5 or 6. 4
 * conflicts with anything but 4. 3 conflicts with 1, 2, 7 and 8. 2 conflicts with 1 and 8.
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
 * Bytes 0..127 are non-negative when signed.
 */
fun isAsciiByte(b: Byte): Boolean {
    return b >= 0
}

/**
 * Continuation bytes 0x80..0xBF are -128..-65 as signed bytes. For example, 0xBF (-65) gives false
 * and 0xC0 (-64) gives true.
 */
fun isNotContinuationByte(b: Byte): Boolean {
    return b > -65
}

fun isMidRange(statusA: Int): Boolean {
    return (statusA == 5 || statusA == 6 || statusA == 4)
}
