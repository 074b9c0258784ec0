/*
 * Applies a binary patch, looks up Remote Config values, logs intent launches, adds fields to a
 * DateTime and checks SQLite tables and database file permissions. In patching, applyPatch checks
 * the header and then reads one command byte at a time. Literal commands go to copyPatchBytes,
 * which copies bytes from the patch stream itself, and copy commands go to copyFromSource, which
 * copies a range of the PatchSource. Both helpers receive the output bytes still allowed and share
 * one 16384-byte buffer that applyPatch allocates. The other functions stand alone.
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
 * Copies i1 bytes that follow in the patch stream to the output, in chunks of at most 16384
 * through bs, so bs must hold at least 16384 bytes. l is the output budget left, and a length
 * above it fails before anything is written. Example: i1 = 40000 copies 16384, 16384 and then 7232
 * bytes.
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
                // readFully throws EOFException if the stream ends early, which becomes "patch
                // underrun"; chunks already written stay in the output.
                stream.readFully(bs, 0, min)
                stream1.write(bs, 0, min)
                copyLength -= min
            } catch (eofException: EOFException) {
                throw IOException("patch underrun")
            }
        }
    }
}

/**
 * Looks up key s first in the activated configs and then in the defaults. A missing key throws
 * JSONException there, which is caught as null so the lookup falls through. The result carries
 * source code 2 for activated, 1 for defaults and 0 with an empty string when neither has the key.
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
        // On an activated hit, the activated configs are read again and each registered listener
        // gets the key and that container. The listener calls are queued on store.executor while
        // the listeners lock is held during iteration.
        val container = ConfigStore.readConfigs(store.activatedCache)
        if (container != null) {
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
            // Neither store has the key, so a warning is logged and the empty value with source 0
            // is returned.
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
    // Every branch above assigns remoteConfigValue, so the non-null assertion cannot fail.
    return remoteConfigValue!!
}

/**
 * The default RemoteConfig instance, taken from the default FirebaseApp's components after
 * ensureActive has been called on it.
 */
val Firebase.remoteConfig: app.remoteconfig.RemoteConfig
    get() {
        val app = FirebaseApp.getInstance()
        app.ensureActive()
        return app.components.get(RemoteConfigProvider::class.java).defaultInstance()
    }

/**
 * Logs the component's short class name when the intent has one, otherwise its action, then the
 * extras bundle. Every log call is guarded by Logger.logLevel() > 0, so nothing is logged at level
 * 0 or below.
 */
fun Intent.logIntentLaunch() {
    if (component != null) {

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
    if (bundle != null && Logger.logLevel() > 0) {
        Logger.log(
            null, bundle.toString()
        )
    }
}

/**
 * Adds the given amounts to this DateTime through Calc with the given overflow mode. Every amount
 * defaults to 0, so a caller names only what it changes, e.g. plusFields(days = 1).
 */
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
    // Must run before the fields are used in the calculation below.
    ensureParsed()
    return Calc(this, overflow).calculate(
        true,
        years,
        months,
        days,
        hours,
        minutes,
        seconds,
        millis
    )
}

/**
 * Rebuilds data by running the patch commands from input against the patch source and returns the
 * number of bytes written. outputLength caps that total.
 */
fun applyPatch(patch: PatchSource, input: InputStream, output: OutputStream, outputLength: Long): Long {
    val buf = ByteArray(16384)
    val inputStream =
        DataInputStream(BufferedInputStream(input, 4096))
    // The header is a 4-byte magic that must match this constant, then a version byte that must be
    // 4; anything else throws PatchFormatException before any output.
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
        // The budget passed to each copy is recomputed from the bytes produced so far, so no
        // command can push the total past outputLength.
        val remaining = outputLength - totalOutputLen
        val commandKind = try {
            val kind = inputStream.read()
            // The stream ending before a 0 command is an error, not a normal end.
            if (kind == -1) throw IOException("Patch file overrun")
            kind
        } catch (e: Throwable) {
            // The output is flushed on every failure, so bytes already produced reach it before
            // the exception propagates.
            output.flush()
            throw e
        }
        // Command 0 ends the patch.
        if (commandKind == 0) {
            output.flush()
            return totalOutputLen
        }
        try {
            val operandLength: Int
            val patchLength: Int
            // Commands 247..255 carry explicit lengths and offsets; any other value is a literal copy length
            when (commandKind) {
                // 247 and 248 are literal runs whose length follows the command as a 2-byte
                // unsigned or a 4-byte signed value.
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
                // 249 to 255 copy from the source, and each fixes the widths of its offset and
                // length fields. 249 uses 2 and 1 bytes, 250 uses 2 and 2, 251 uses 2 and 4, 252
                // uses 4 and 1, 253 uses 4 and 2, 254 uses 4 and 4, and 255 uses 8 and 4. Example:
                // 250 00 10 01 00 copies 256 bytes from offset 16.
                249 -> {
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
                    // Values 1 to 246 are themselves the literal length; for example, command 5
                    // copies the next 5 patch bytes.
                    patchLength = commandKind
                    operandLength = patchLength
                    copyPatchBytes(buf, inputStream, output, operandLength, remaining)
                }
            }
            // This is reached only after the copy succeeds, so the total counts only bytes
            // actually written.
            totalOutputLen += operandLength.toLong()
        } catch (e: Throwable) {
            output.flush()
            throw e
        }
    }
}

/**
 * Makes sure tableName exists, creating it with creationSql when SQLITE_MASTER has no entry for
 * it. It then checks the table's columns. requiredColumns is split on commas without trimming, so
 * names must match exactly. addColumnSql is read as alternating column name and SQL to run when
 * that column is absent.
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
        // A failed query is logged and counts as the table being absent, so creation is attempted.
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
        // LIMIT 0 returns no rows, but the cursor still reports every column name.
        db.rawQuery("SELECT * FROM $tableName LIMIT 0", null).use { c ->
            columns.addAll(listOf(*c.columnNames))
        }

        // Check for missing required columns
        val requiredArr = Pattern.compile(",").split(requiredColumns)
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
                // Columns found here are removed too, so only columns named nowhere remain for the
                // extra-columns report.
                if (!columns.remove(columnToRemove)) {
                    db.execSQL(pairs[i + 1])
                }
                i += 2
            }
        }

        // Report any unexpected (extra) columns
        if (!columns.isEmpty()) {
            // Extra columns are only logged; they never fail validation.
            monitor.logger.logWithArgs(
                "Table has extra columns. table, columns",
                tableName,
                TextUtils.join(", ", columns)
            )
        }
    } catch (e: SQLiteException) {
        // Any SQLiteException from the column check, including a missing required column, is
        // reported and rethrown.
        monitor.reporter.logWithArg("Failed to verify columns on table that was just created", tableName)
        throw e
    }
}

/**
 * Clears read and write permission for everyone, then grants both back to the owner only. The
 * order matters, because clearing after granting would also remove the owner's access. Each failed
 * step is only logged, and the remaining steps still run.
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

/**
 * Copies copyLength bytes of inputSource starting at inputOffset. A negative length, a negative
 * offset or a length above availableOutput fails before the source is opened.
 */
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
                    // read may return fewer bytes than asked, so this loop fills the chunk before
                    // writing it; -1 means the source ran out early.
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
                // The stream is closed on any failure, with errors from close ignored, before the
                // original exception is rethrown.
                try {
                    inputStream.close()
                } catch (th2: Throwable) {
                }
                throw th
            }
        } catch (eofException: EOFException) {
            // An EOFException from the source becomes "patch underrun", with the original kept as
            // its cause.
            throw IOException("patch underrun", eofException)
        }
    }
}
