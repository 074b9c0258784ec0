package app.bluetooth.secure

import android.util.Base64
import app.driver.ScopedPresenter
import app.driver.SessionManager
import app.measurement.AppUtils
import app.util.bytesToInt
import app.util.intToBytes
import app.util.toHexString
import timber.log.Timber
import java.security.SecureRandom
import java.util.zip.CRC32
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.random.Random
import kotlin.random.asKotlinRandom

/**
 * Coder-decoder of the communication for secure connection to the device.
 */
@Singleton
class BleSecureSession @Inject constructor(
    private val sessionManager: SessionManager
) : ScopedPresenter<Any>() {

    companion object {
        val RANDOM: Random = SecureRandom().asKotlinRandom()
    }

    /* Session state */
    var packetCounter = 0

    var unusedCounter = 0

    var receivedLength = 0

    var expectedLength = -1

    var packetMap = HashMap<Int, ByteArray>()

    var expectedCrc = 0L

    /* Keys and random numbers */
    var deviceComKey = ByteArray(16)

    var groupKey = ByteArray(16)

    var deviceMid = byteArrayOf(
        0x4c,  0xdd.toByte(), 0x83.toByte(),
        0xa1.toByte(), 0x41, 0xa8.toByte(),
        0x85.toByte(), 0x78
    )

    var rndSeed = RANDOM.nextBytes(6)

    var mRnd: ByteArray? = null

    var uRnd: ByteArray? = null

    /**
     * @param data Byte array to encrypt
     * @param key Encryption key
     * @param iv Initialization vector, null = ECB mode
     * @return Encrypted byte array
     */
    fun aesEncrypt(data: ByteArray, key: ByteArray, iv: IvParameterSpec?): ByteArray {
        val secretKeySpec = SecretKeySpec(key, "AES")
        val cipher = if (iv == null) {
            Cipher.getInstance("AES/ECB/NoPadding")
        } else {
            Cipher.getInstance("AES/CTR/NoPadding")
        }
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv)
        return cipher.doFinal(data)
    }
    /**
     * @param data Byte array to decrypt
     * @param key Decryption key
     * @param iv Initialization vector, null = ECB mode
     * @return Decrypted byte array
     */
    fun aesDecrypt(data: ByteArray, key: ByteArray, iv: IvParameterSpec?): ByteArray {
        val secretKeySpec = SecretKeySpec(key, "AES")
        val cipher = if (iv == null) {
            Cipher.getInstance("AES/ECB/NoPadding")
        } else {
            Cipher.getInstance("AES/CTR/NoPadding")
        }
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv)
        return cipher.doFinal(data)
    }

    /**
     * CRC-16 with polynomial 0x1021 and zero initial value.
     */
    fun crc16(data: ByteArray): Int {
        var crc = 0
        for (value in data.map { it.toInt() }.toIntArray()) {
            for (bit in 0 until 8) {
                val inputBit = if ((value shr 7 - bit) and 1 == 1) 1 else 0
                val topBit = if (crc shr 15 and 1 == 1) 1 else 0
                crc = crc shl 1
                if (inputBit xor topBit != 0) {
                    crc = crc xor 4129
                }
            }
        }
        return crc and 65535
    }

    /**
     * Decode authentication response data packet
     * @param data Authentication response packet
     * @return Header followed by the decrypted response message
     */
    fun decryptAuthResponse(data: ByteArray): ByteArray {
        if (Timber.treeCount() > 0) {
            Timber.d("DECRYPTING AUTH RESPONSE ${data.toHexString()}")
        }
        val header = data.take(4).toByteArray()
        val message = data.drop(4).toByteArray()
        val decrypted = aesDecrypt(message, deviceComKey, null)
        val result = header + decrypted

        mRnd = result.dropLast(10).takeLast(6).toByteArray()

        val expectedMRnd = rndSeed.mapIndexed { index, byte -> (deviceComKey[index].toInt() xor byte.toInt()).toByte() }.toByteArray()

        uRnd = result.dropLast(4).takeLast(6).toByteArray()
        if (!expectedMRnd.contentEquals(mRnd!!)) {
            throw RuntimeException("Expected mRND ${expectedMRnd.toHexString()} does not match value sent by BLE unit ${mRnd!!.toHexString()}")
        }
        if (Timber.treeCount() > 0) {
            Timber.d("DECRYPTED AUTH RESPONSE ${result.toHexString()}, expected_mRND=${expectedMRnd.toHexString()}, mRND=${mRnd!!.toHexString()}, uRND=${uRnd!!.toHexString()}")
        }
        return result
    }

    /**
     * IV prefix: uRND, mRND without its last byte, then the last mRND byte plus [stage].
     */
    fun buildIv(stage: Int): ByteArray {
        val uRndBytes = uRnd!!
        val mRndHead = mRnd!!.dropLast(1)
        val mRndLast = mRnd!!.last()
        val iv = uRndBytes + (mRndHead + (mRndLast + stage).toByte())
        return iv
    }

    fun parsePacket(data: ByteArray): Pair<ByteArray, ByteArray> {
        val responseCode = data[0]

        if (responseCode != 0x12.toByte()) {
            throw RuntimeException("Unsupported message type")
        }

        val iMsg = (listOf(0x80.toByte()) + data.drop(1).take(2)).toByteArray()
        val jMsg = data.drop(3).take(1).toByteArray()
        val uIV = buildIv(2)
        val iv = uIV + iMsg + jMsg
        val decrypted = aesDecrypt(data.drop(4).toByteArray(), deviceComKey, IvParameterSpec(iv))

        if (Timber.treeCount() > 0) {
            Timber.d("PACKET_RX - RAW: ${data.toHexString()}, DECRYPTED: ${(byteArrayOf(responseCode) + iMsg + decrypted).toHexString()}, iv=${iv.toHexString()}")
        }
        if (Timber.treeCount() > 0) {
            Timber.d("PACKET_RX - PARSED: type=${responseCode.toHexString()}, imsg=${iMsg.toHexString()}, jpacket=${jMsg.toHexString()}, data=${decrypted.toHexString()}")
        }

        receivedLength += decrypted.size
        packetMap[bytesToInt(jMsg)] = decrypted

        val message = byteArrayOf(responseCode) + iMsg + jMsg + decrypted
        val ack: ByteArray
        if (receivedLength >= expectedLength) {
            val fullPacket = AppUtils.mergePackets(packetMap, expectedLength)
            val crc32 = CRC32()
            crc32.update(fullPacket)
            val calculatedCRC32 = crc32.value
            if (Timber.treeCount() > 0) {
                Timber.d("RECEIVED $expectedLength BYTES, CRC_EXPECTED=$expectedCrc, CRC_ACCEPTED=$calculatedCRC32 CRC_CHECKS=${calculatedCRC32 == expectedCrc}")
            }

            if (calculatedCRC32 != expectedCrc) {
                throw RuntimeException("CRC32 Does not match")
            }

            expectedCrc = 0
            val counter = intToBytes(unusedCounter, 3)
            val tmp1 = RANDOM.nextBytes(8) + RANDOM.nextBytes(4) + byteArrayOf(0, 0, 0, 0)
            val tmp2 = byteArrayOf(19) + counter + tmp1

            if (Timber.treeCount() > 0) {
                Timber.d("PACKET RECEIVED RESPONSE PLAIN ${tmp2.toHexString()}")
            }

            val tmp3Iv = buildIv(3) + counter + byteArrayOf(0)
            val tmp4 = aesEncrypt(tmp1, deviceComKey, IvParameterSpec(tmp3Iv))
            ack = byteArrayOf(0x13) + counter + tmp4

            if (Timber.treeCount() > 0) {
                Timber.d("PACKET RECEIVED RESPONSE ENCRYPTED ${ack.toHexString()}, iv=${tmp3Iv.toHexString()}")
            }
        } else {
            ack = receivedLength.intToBytes(3)
        }

        return Pair(message, ack)
    }

    /**
     * @param command Command string representation
     * @return Converted and encrypted packets
     */
    fun encryptCommand(command: String): List<ByteArray> {
        if (Timber.treeCount() > 0) {
            Timber.d("Encrypting Command: $command")
        }
        val result = mutableListOf<ByteArray>()
        this.packetCounter++

        val commandBytes /*array of bytes */ = command.toByteArray()
        val commandLen = listOf(65280, 255).mapIndexed { index, mask ->
            ((mask and commandBytes.size) ushr (1 - index) * 8).toByte()
        }

        val jPacket = intToBytes(packetCounter, 3).toList()
        val reservedBytes = listOf<Byte>(0, 0)
        val crc32 = CRC32()
        crc32.update(commandBytes)
        val commandCrc = crc32.value
        val commandCrcBytes = listOf(4278190080L, 16711680L, 65280L, 255L).mapIndexed { index, mask ->
            ((commandCrc and mask) ushr (3 - index) * 8).toInt().toByte()
        }
        val commandData = listOf(16.toByte()) + jPacket + reservedBytes + commandLen + commandCrcBytes
        val paddedCommandData = (commandData + List(8) { 0.toByte() }).toByteArray()
        if (Timber.treeCount() > 0) {
            Timber.d("HEADER PACKET PLAIN = ${paddedCommandData.toHexString()}")
        }
        val headerPrefix = (listOf(16.toByte()) + jPacket).toByteArray()
        val options = reservedBytes + commandLen + commandCrcBytes
        val toEncrypt = (options + List(8) { 0.toByte() }).toByteArray()
        val headerIv = buildIv(0) + jPacket + byteArrayOf(0x00)
        val headerPacket = headerPrefix + aesEncrypt(toEncrypt, deviceComKey, IvParameterSpec(headerIv))

        if (Timber.treeCount() > 0) {
            Timber.d("HEADER PACKET ENCRYPTED = ${headerPacket.toHexString()}")
        }

        result.add(headerPacket)

        val iLast = commandBytes.size / 16
        0.rangeTo(iLast).forEach {
            val iterStart = it * 16
            val iterEnd = minOf(it * 16 + 15, commandBytes.size - 1)
            if (iterStart > iterEnd) {
                return result
            }
            var chunk = commandBytes.sliceArray(iterStart..iterEnd)
            if (chunk.size < 16) {
                chunk = chunk + (chunk.size..15).map { 0.toByte() }.toByteArray()
            }
            val icounter = it.toByte()
            val iv = buildIv(2) + jPacket.toByteArray() + byteArrayOf(icounter)
            val packetHeader = (listOf(0x12.toByte()) + jPacket.takeLast(2) + listOf(icounter)).toByteArray()
            val packet = packetHeader + aesEncrypt(chunk, deviceComKey, IvParameterSpec(iv))

            if (Timber.treeCount() > 0) {
                Timber.d("PLAIN DATA PACKET = ${(packetHeader + chunk).toHexString()}")
            }
            if (Timber.treeCount() > 0) {
                Timber.d("ENCRYPTED DATA PACKET = ${packet.toHexString()}, iv=${iv.toHexString()}")
            }

            result.add(packet)
        }

        return result
    }

    fun updateKeys() {
        this.deviceComKey = Base64.decode(sessionManager.getDeviceMComKey(), Base64.DEFAULT)
        this.groupKey = Base64.decode(sessionManager.getGroupKey(), Base64.DEFAULT)
        this.deviceMid = Base64.decode(sessionManager.getDeviceMID(), Base64.DEFAULT)

        if (Timber.treeCount() > 0) {
            Timber.d("Encryption keys updated")
        }
    }
    /**
     * Reset current session parameters
     */
    fun reset2() {
        this.rndSeed = RANDOM.nextBytes(6)
        this.mRnd = null
        this.uRnd = null
        this.packetCounter = 0
        this.unusedCounter = 0
        this.receivedLength = 0
        this.packetMap = HashMap()
        this.expectedCrc = 0L
        this.expectedLength = -1
    }

}
