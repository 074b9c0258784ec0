/*
 * Stand-in for a vehicle's BLE unit (a device that cannot be had here). It runs under Robolectric's
 * Bluetooth shadows in the tests: it advertises to the scan callbacks the app registered, answers the
 * app's GATT connection with the unit service and its two characteristics, answers the handshake with
 * its device key and answers the framed commands from its own state and what the app sends. Its MID,
 * group key and device key come from the server stand-in's data file (units[], hex), so the app meets
 * the keys the server issued.
 */
package cz.drariren.wddriver.stubs.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.json.JSONObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner
import java.io.File
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.UUID
import java.util.zip.CRC32
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class StandInUnit(
    val address: String,
    val mid: ByteArray,
    private val groupKey: ByteArray,
    private val deviceKey: ByteArray,
) {
    companion object {
        val UUID_SERVICE: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val UUID_WRITE: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        val UUID_READ: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
        val UUID_CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** The server stand-in's data file, as seen from the app module (the tests' working directory). */
        val DATA_FILES = listOf("../stubs/server/src/main/resources/server-data.json", "stubs/server/src/main/resources/server-data.json")

        /** The unit of [vehicleId] in the server stand-in's data file, at [address]. */
        fun fromDataFile(vehicleId: Int, address: String): StandInUnit {
            val text = DATA_FILES.map { File(it) }.firstOrNull { it.isFile }?.readText()
                ?: StandInUnit::class.java.classLoader!!.getResourceAsStream("server-data.json")!!.reader().readText()
            val units = JSONObject(text).getJSONArray("units")
            for (i in 0 until units.length()) {
                val unit = units.getJSONObject(i)
                if (unit.getInt("vehicleId") == vehicleId) {
                    return StandInUnit(address, hex(unit.getString("mid")), hex(unit.getString("groupKey")), hex(unit.getString("deviceKey")))
                }
            }
            throw IllegalArgumentException("no unit for vehicle $vehicleId")
        }

        fun hex(text: String): ByteArray = ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

        /** CRC-16, polynomial 0x1021, initial value 0, most significant bit first. */
        fun crc16(data: ByteArray): Int {
            var crc = 0
            for (b in data) {
                crc = crc xor ((b.toInt() and 0xFF) shl 8)
                repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
            }
            return crc and 0xFFFF
        }

        fun crc32(data: ByteArray): Long = CRC32().apply { update(data) }.value
    }

    class User(val id: String, var driver: Boolean, var business: Boolean)

    /* The unit's own state */
    var journeyState = 0
    var loginState = 1
    val users = mutableListOf<User>()
    var purposeId: Int? = null
    /** The trip note as the login command carried it (\xNN escapes kept). */
    var note: String? = null
    var timeoutSeconds = 180
    /**
     * The unit's one link timer: it ends a link that carried no command for this long (status 19), as its BLE
     * session times out, and answers GET_DISCONNECT_TIMEOUT (pblecp) with the time left on it.
     */
    var idleTimeoutMs = 3000L
    /** When the link timer runs out, on the main looper's clock. */
    private var idleEndsAt = 0L
    var connections = 0
    var version = "standin-1"

    /** Every command text the unit received, in order. */
    val commands = mutableListOf<String>()

    private val random = SecureRandom()
    private val handler = Handler(Looper.getMainLooper())
    private val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
    private var gatt: BluetoothGatt? = null
    private var appCallback: BluetoothGattCallback? = null
    private var readCharacteristic: BluetoothGattCharacteristic? = null

    /* Session */
    var authenticated = false
        private set
    private var mRnd = ByteArray(6)
    private var uRnd = ByteArray(6)
    private var rxLength = -1
    private var rxCrc = 0L
    private var rxIndex = ByteArray(3)
    private val rxChunks = sortedMapOf<Int, ByteArray>()
    private var txCounter = 0x800000
    private var pendingReply: List<ByteArray> = emptyList()

    /** Set to make the next GATT connection fail as a blocked Bluetooth stack does (status GATT_FAILURE). */
    var failNextConnection = false

    init {
        val interceptor = ShadowBluetoothDevice.BluetoothGattConnectionInterceptor { newGatt -> handler.post { accept(newGatt) } }
        val shadowDevice: ShadowBluetoothDevice = Shadow.extract(device)
        shadowDevice.setGattConnectionInterceptor(interceptor)
        StandInDeviceShadow.interceptors[address] = interceptor
    }

    /** The 16 encrypted advertisement bytes: state(6) MID(8) CRC-16(2) under the group key. */
    fun advertisedPayload(): ByteArray {
        val plain = ByteBuffer.allocate(16).put(ByteArray(4)).put(journeyState.toByte()).put(loginState.toByte()).put(mid)
        val crc = crc16(plain.array().copyOf(14))
        plain.put((crc shr 8).toByte()).put(crc.toByte())
        return aes(Cipher.ENCRYPT_MODE, groupKey, null, plain.array())
    }

    /** Flags, the unit service's 128-bit UUID and the manufacturer data c0 c1 + payload. */
    fun scanRecordBytes(): ByteArray {
        val uuid = ByteBuffer.allocate(16).putLong(UUID_SERVICE.mostSignificantBits).putLong(UUID_SERVICE.leastSignificantBits).array().reversedArray()
        val manufacturer = byteArrayOf(0xc0.toByte(), 0xc1.toByte()) + advertisedPayload()
        return byteArrayOf(2, 0x01, 0x06) +
            byteArrayOf(17, 0x07) + uuid +
            byteArrayOf((manufacturer.size + 1).toByte(), 0xFF.toByte()) + manufacturer
    }

    /** Delivers one advertisement to every running scan whose filters let it through. */
    fun advertise(rssi: Int = -60): Int {
        val scanner = BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner
        val shadowScanner: ShadowBluetoothLeScanner = Shadow.extract(scanner)
        val result = ScanResult(device, ScanRecord.parseFromBytes(scanRecordBytes()), rssi, SystemClock.elapsedRealtimeNanos())
        var delivered = 0
        for (scan in shadowScanner.activeScans) {
            val filters = scan.scanFilters()
            if (filters.isNullOrEmpty() || filters.any { it.matches(result) }) {
                val callback: ScanCallback = scan.scanCallback() ?: continue
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
                delivered++
            }
        }
        return delivered
    }

    /** Whether the unit has a link to the app: one the app made and neither side has ended. */
    val linked get() = gatt != null

    private val idleEnd = Runnable { disconnect() }

    /** Ends the connection from the unit's side with status 19 (terminated by the remote device). */
    fun disconnect() {
        handler.removeCallbacks(idleEnd)
        val current = gatt ?: return
        authenticated = false
        appCallback?.onConnectionStateChange(current, 19, BluetoothGatt.STATE_DISCONNECTED)
        gatt = null
    }

    private fun accept(newGatt: BluetoothGatt) {
        val shadowGatt: ShadowBluetoothGatt = Shadow.extract(newGatt)
        if (failNextConnection) {
            failNextConnection = false
            shadowGatt.gattCallback.onConnectionStateChange(newGatt, BluetoothGatt.GATT_FAILURE, BluetoothGatt.STATE_DISCONNECTED)
            return
        }
        val service = BluetoothGattService(UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val write = BluetoothGattCharacteristic(UUID_WRITE,
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE)
        val read = BluetoothGattCharacteristic(UUID_READ,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PERMISSION_READ)
        read.addDescriptor(BluetoothGattDescriptor(UUID_CCCD, BluetoothGattDescriptor.PERMISSION_WRITE or BluetoothGattDescriptor.PERMISSION_READ))
        service.addCharacteristic(write)
        service.addCharacteristic(read)
        shadowGatt.addDiscoverableService(service)
        shadowGatt.allowCharacteristicNotification(read)
        readCharacteristic = read
        val app = shadowGatt.gattCallback
        appCallback = app
        // The app's writes and the link's changes (the app's connect and disconnect on this gatt) reach the unit
        // through this callback, each one before the app hears of it, which it does later, as from a real
        // Bluetooth stack (the shadow would tell it at once).
        shadowGatt.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                handler.removeCallbacks(idleEnd)
                authenticated = false
                this@StandInUnit.gatt = if (newState == BluetoothGatt.STATE_CONNECTED) gatt.also { connections++ } else null
                handler.post { app.onConnectionStateChange(gatt, status, newState) }
            }
            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) = app.onDescriptorWrite(gatt, descriptor, status)
            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                val bytes = characteristic.value.copyOf()
                handler.post { received(bytes) }
                handler.post { app.onCharacteristicWrite(gatt, characteristic, status) }
            }
        })
        shadowGatt.notifyConnection(address)
    }

    private fun notifyApp(packet: ByteArray) {
        val current = gatt ?: return
        val characteristic = readCharacteristic ?: return
        handler.post {
            characteristic.value = packet
            @Suppress("DEPRECATION")
            appCallback?.onCharacteristicChanged(current, characteristic)
        }
    }

    private fun received(packet: ByteArray) {
        if (!authenticated) {
            if (packet.size == 16) handshake(packet)
            return
        }
        when (packet[0].toInt()) {
            0x10 -> commandHeader(packet)
            0x11 -> { pendingReply.forEach { notifyApp(it) }; pendingReply = emptyList() }
            0x12 -> commandChunk(packet)
            0x13 -> Unit
            else -> if (packet.size == 16) handshake(packet)
        }
    }

    /** App: AES-ECB(group key, phone MID(8) rndSeed(6) CRC-16(2)); unit: 02 000000 AES-ECB(device key, mRND uRND rnd4). */
    private fun handshake(packet: ByteArray) {
        val plain = aes(Cipher.DECRYPT_MODE, groupKey, null, packet)
        val crc = crc16(plain.copyOf(14))
        if (((plain[14].toInt() and 0xFF) shl 8 or (plain[15].toInt() and 0xFF)) != crc) return
        val rndSeed = plain.copyOfRange(8, 14)
        mRnd = ByteArray(6) { (rndSeed[it].toInt() xor deviceKey[it].toInt()).toByte() }
        uRnd = randomBytes(6)
        rxLength = -1
        authenticated = true
        notifyApp(byteArrayOf(0x02, 0, 0, 0) + aes(Cipher.ENCRYPT_MODE, deviceKey, null, mRnd + uRnd + randomBytes(4)))
    }

    private fun iv(stage: Int, counter: ByteArray, sub: Int): IvParameterSpec =
        IvParameterSpec(uRnd + mRnd.copyOf(5) + (mRnd[5] + stage).toByte() + counter + sub.toByte())

    private fun commandHeader(packet: ByteArray) {
        rxIndex = packet.copyOfRange(1, 4)
        val plain = aes(Cipher.DECRYPT_MODE, deviceKey, iv(0, rxIndex, 0), packet.copyOfRange(4, 20))
        rxLength = ((plain[2].toInt() and 0xFF) shl 8) or (plain[3].toInt() and 0xFF)
        rxCrc = ByteBuffer.wrap(byteArrayOf(0, 0, 0, 0) + plain.copyOfRange(4, 8)).long
        rxChunks.clear()
        val ack = randomBytes(12) + plain.copyOfRange(4, 8)
        notifyApp(byteArrayOf(0x11) + rxIndex + aes(Cipher.ENCRYPT_MODE, deviceKey, iv(1, rxIndex, 0), ack))
        // An empty command has no chunks: it is complete with its header.
        if (rxLength == 0) messageComplete(ByteArray(0))
    }

    private fun commandChunk(packet: ByteArray) {
        if (rxLength < 0) return
        val chunkNo = packet[3].toInt() and 0xFF
        val counter = byteArrayOf(0) + packet.copyOfRange(1, 3)
        rxChunks[chunkNo] = aes(Cipher.DECRYPT_MODE, deviceKey, iv(2, counter, chunkNo), packet.copyOfRange(4, 20))
        val joined = rxChunks.values.fold(ByteArray(0)) { all, chunk -> all + chunk }
        if (joined.size < rxLength) return
        messageComplete(joined.copyOf(rxLength))
    }

    private fun messageComplete(message: ByteArray) {
        rxLength = -1
        if (crc32(message) != rxCrc) return
        val done = randomBytes(8) + ByteBuffer.allocate(4).putInt(message.size).array() + ByteArray(4)
        notifyApp(byteArrayOf(0x13) + rxIndex + aes(Cipher.ENCRYPT_MODE, deviceKey, iv(3, rxIndex, 0), done))
        val command = String(message, Charsets.UTF_8)
        // Every command but the query of the time left restarts the link timer.
        if (command.trim() != "pblecp") {
            handler.removeCallbacks(idleEnd)
            idleEndsAt = SystemClock.uptimeMillis() + idleTimeoutMs
            handler.postAtTime(idleEnd, idleEndsAt)
        }
        reply(answer(command))
    }

    /** Sends [text] as a framed response: header 0x10 now, the 0x12 chunks once the app acknowledges it. */
    private fun reply(text: String?) {
        if (text == null) return
        val message = text.toByteArray(Charsets.UTF_8)
        txCounter++
        val index = byteArrayOf((txCounter shr 16).toByte(), (txCounter shr 8).toByte(), txCounter.toByte())
        val crc = crc32(message)
        val header = ByteBuffer.allocate(16).putShort(0).putShort(message.size.toShort()).putInt(crc.toInt()).array()
        pendingReply = (0 until (message.size + 15) / 16).map { chunkNo ->
            val chunk = message.copyOfRange(chunkNo * 16, minOf(message.size, chunkNo * 16 + 16)).copyOf(16)
            byteArrayOf(0x12, index[1], index[2], chunkNo.toByte()) + aes(Cipher.ENCRYPT_MODE, deviceKey, iv(2, index, chunkNo), chunk)
        }
        notifyApp(byteArrayOf(0x10) + index + aes(Cipher.ENCRYPT_MODE, deviceKey, iv(0, index, 0), header))
    }

    /** The user id of the unit's table: r0x and the driver id in hex. */
    private fun hexId(driverId: String): String =
        "r0x" + (driverId.toIntOrNull()?.toLong()?.and(0xffffffffL)?.toString(16)?.padStart(2, '0') ?: driverId).uppercase()

    /** The unit's answer to one command text; null for blestopx, which ends the connection instead. */
    fun answer(command: String): String? {
        commands.add(command)
        val words = command.trim().split(" ", limit = 2)
        val argument = words.getOrNull(1).orEmpty()
        var ret = 0
        when (words[0]) {
            // login <driver id>,<B|P>[,idp:<purpose id>][,text:<note>]; passenger <driver id>,<B|P>
            "login", "passenger" -> ret = join(argument.split(","), words[0] == "login")
            "logout" -> ret = logout(hexId(argument.trim()))
            "logoutall" -> { users.clear(); journeyState = 0; loginState = 4; purposeId = null; note = null }
            "journey" -> if (argument.isNotBlank()) journeyState = argument.trim().toIntOrNull() ?: journeyState else journeyState = (journeyState + 1) % 4
            "reset" -> { users.clear(); journeyState = 0; loginState = 1; purposeId = null; note = null }
            "timeout" -> argument.trim().toIntOrNull()?.let { timeoutSeconds = it } ?: run { ret = 2 }
            "pblecp" -> return "tim:${maxOf(0L, idleEndsAt - SystemClock.uptimeMillis())}[ms]\r\n"
            "blestopx" -> { handler.postDelayed({ disconnect() }, 50); return null }
            "ver" -> return "ver:$version\r\n"
            "state", "adv" -> Unit
            // A bare user id (what the app sends for a passenger login and for a logout, their command
            // words being blank): a listed user leaves, another one joins as a passenger.
            else -> if (words[0].toLongOrNull() != null && argument.isEmpty()) {
                val id = hexId(words[0])
                ret = if (users.any { it.id == id }) logout(id) else join(listOf(words[0]), false)
            } else {
                ret = -1
            }
        }
        return stateText(ret)
    }

    /** Puts the user of [fields] (id, trip type, purpose, note) on the table as the driver or a passenger. */
    private fun join(fields: List<String>, driver: Boolean): Int {
        val id = hexId(fields[0])
        val business = fields.getOrNull(1) != "P"
        if (loginState == 0 || fields[0].isBlank() || (driver && users.any { it.driver && it.id != id })) return 3
        val user = users.firstOrNull { it.id == id } ?: User(id, driver, business).also { users.add(it) }
        user.driver = driver
        user.business = business
        if (driver) {
            purposeId = fields.firstOrNull { it.startsWith("idp:") }?.removePrefix("idp:")?.toIntOrNull()
            note = fields.firstOrNull { it.startsWith("text:") }?.removePrefix("text:")
            journeyState = if (business) 3 else 2
            loginState = 3
        } else if (loginState == 1) {
            loginState = 2
        }
        return 0
    }

    /** Takes the user [id] off the table; the journey ends with its last driver. */
    private fun logout(id: String): Int {
        if (!users.removeAll { it.id == id }) return 1
        if (users.none { it.driver }) {
            journeyState = 0
            loginState = if (users.isEmpty()) 4 else 2
            purposeId = null
            note = null
        }
        return 0
    }

    /** The full state reply: nine lines starting state, journey, timeout, list, idp, text, conn, adv, ret. */
    fun stateText(ret: Int): String {
        val driver = users.firstOrNull { it.driver }
        val tripLetter = when { driver == null -> "N"; driver.business -> "B"; else -> "P" }
        val table = users.mapIndexed { k, user -> "$k:${user.id},${if (user.driver) "D" else "N"},${if (user.business) "B" else "P"}\r\n" }.joinToString("")
        return "state:${(journeyState shl 8) or loginState}\r\n" +
            "journey:$journeyState,$loginState,$tripLetter\r\n" +
            "timeout:$timeoutSeconds\r\n" +
            "list:${users.size}\r\n" +
            table +
            "idp:${purposeId ?: 0}\r\n" +
            "text:${note.orEmpty()}\r\n" +
            "conn:$connections\r\n" +
            "adv:0x01%02X%02X\r\n".format(journeyState, loginState) +
            "ret:$ret\r\n"
    }

    private fun randomBytes(count: Int) = ByteArray(count).also { random.nextBytes(it) }

    private fun aes(mode: Int, key: ByteArray, iv: IvParameterSpec?, data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(if (iv == null) "AES/ECB/NoPadding" else "AES/CTR/NoPadding")
        cipher.init(mode, SecretKeySpec(key, "AES"), iv)
        return cipher.doFinal(data)
    }
}
