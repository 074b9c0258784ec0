/*
 * Runs the Bluetooth LE link to a unit. It scans for advertisements, connects through the GATT
 * pool, subscribes to notifications, authenticates with an encrypted handshake and then sends
 * queued commands. Work sits in two queues: actions holds commands still to run, and writeQueue
 * holds descriptors and byte arrays that are written one at a time. Each write is held back by the
 * busy2, descriptorWritePending and awaitingWriteResponse flags until its GattCallback completion
 * clears them. Incoming notifications go through ReadQueue, which passes each packet in order to
 * handleReceivedPacket; that method decrypts it, then sends acks, completes actions or starts the
 * next one on the main thread. attach must run before use, and reset undoes it.
 */
package cz.drariren.wddriver.managers.bluetooth

import advertising.AdRecord
import advertising.AdvertisementParser
import advertising.EndRecord
import advertising.PayloadRecord
import android.bluetooth.BluetoothAdapter
import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.os.SystemClock
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.bluetooth.secure.BleSecureSession
import app.bluetooth.secure.DeviceLoadingTask
import app.bluetooth.secure.BleSessionListener
import app.bluetooth.secure.GattConnectionPool
import app.bluetooth.secure.ParseIncomingDataStep5
import app.bluetooth.secure.saveOrUpdateDeviceJob
import app.bluetooth.secure.updateDebugSettingsJob
import app.bluetooth.secure.ParseIncomingDataStep7
import app.di.providers.AppInForegroundBus
import app.di.providers.BleConnectionErrorBus
import app.di.providers.BleTestStatsUpdatedBus
import app.di.providers.DebugSettingsChangedBus
import app.di.providers.EncryptionKeysChangedBus
import app.di.providers.RestartingBleServiceBus
import cz.drariren.wddriver.App
import cz.drariren.wddriver.model.BleUnit
import debugsettings.DebugSettingsRepository
import app.driver.BleDeviceManager
import app.driver.ScopedPresenter
import app.driver.SessionManager
import app.measurement.AppUtils
import settings.MainSettingsStorage
import app.bletest.BleTestStats
import app.carcondition.local.CarConditionLocalDao
import app.util.DateTimeFormats
import app.util.TripSettings
import app.util.bytesToInt
import app.util.intToBytes
import app.util.joinHex
import util.messageTypeName
import app.util.startsWithByte
import app.util.throttleLatest
import app.util.toHexString
import java.nio.ByteBuffer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue
import javax.crypto.spec.IvParameterSpec
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Handles the BLE connection with the unit.
 * Bluetooth callbacks are received by [GattCallback].
 */
@Singleton
class BluetoothCryptoManager @Inject constructor
(
    val app: App,
    val devicesManager: BleDeviceManager,
    val mainSettingsStorage: MainSettingsStorage,
    val sessionManager: SessionManager,
    val vehiclesStorage: CarConditionLocalDao,
    val cryptoManager: BleSecureSession,
    val encryptionKeysChangedBus: EncryptionKeysChangedBus,
    val bleConnectionErrorBus: BleConnectionErrorBus,
    val restartBleServiceBus: RestartingBleServiceBus,
    val bleGattProvider: GattConnectionPool,
    val debugSettingsChangedBus: DebugSettingsChangedBus,
    val debugSettingsStorage: DebugSettingsRepository,
    val updatedTestStatsBus: BleTestStatsUpdatedBus,
    val appInForegroundBus: AppInForegroundBus
):
    ScopedPresenter<BleSessionListener>()
{
    // Static helpers that take the manager as an explicit argument; handleReceivedPacket is the
    // function readQueue calls for every notification packet.
    companion object
    {
        @JvmStatic
        fun queueDisconnectTimeout(manager: BluetoothCryptoManager)
        {
            // Action objects are singletons, so setting isInBackground here changes it for every
            // queued reference to GET_DISCONNECT_TIMEOUT. The action goes straight onto the queue,
            // skipping addAction's sessionActive and duplicate checks, and is executed at once; if
            // a write is already in flight, enqueueWrite only queues its bytes.
            val action = Action.GET_DISCONNECT_TIMEOUT
            val inForeground = manager.appInForegroundBus.value
            // A bus with no value yet counts as background, the same default addAction uses.
            action.isInBackground = if (inForeground != null) !inForeground else true
            manager.actions.add(action)
            manager.executeAction(action = action)
        }

        // Caches the scanner taken from the adapter; if there is no adapter or no scanner, the
        // field stays null and the next call looks again.
        @JvmStatic
        fun getLeScanner(manager: BluetoothCryptoManager): BluetoothLeScanner?
        {
            if (manager.leScanner == null)
            {
                val adapter = manager.getBluetoothAdapter()
                manager.leScanner = adapter?.bluetoothLeScanner
            }
            return manager.leScanner
        }

        // Counts one failed test exchange when the link drops while a session is active and
        // actions are still queued, then publishes the stats; with testStats null it does nothing.
        @JvmStatic
        fun notifyQueuedAction(manager: BluetoothCryptoManager)
        {
            if (manager.sessionActive && !manager.actions.isEmpty())
            {
                val nullable = manager.testStats
                if (nullable != null)
                {
                    nullable.failed++
                    manager.updatedTestStatsBus.emit(nullable)
                }
            }
        }

        // Decodes one notification packet, chosen by its first byte, and decides what to send
        // back. ReadQueue runs this on Dispatchers.Default, so decryption happens off the main
        // thread. The values that drive the next step (ack packet, next action, assembled
        // response) are handed to the main thread and acted on in the final block. A first byte
        // that matches no branch leaves all three null, so nothing is sent.
        @JvmStatic
        suspend fun handleReceivedPacket(manager: BluetoothCryptoManager, data: ByteArray)
        {
            var ackPacket: ByteArray? = null
            var nextAction: Action? = null
            var response: String? = null

            // Handshake reply. After decryptAuthResponse, the link counts as authenticated only if
            // both uRnd and mRnd were set; on success the head of the action queue is started in
            // the final block.
            if (data.startsWithByte(2))
            {
                try
                {
                    manager.cryptoManager.decryptAuthResponse(data)
                    manager.authenticated = manager.cryptoManager.uRnd != null && manager.cryptoManager.mRnd != null
                }
                catch (e: RuntimeException)
                {
                    if (Timber.treeCount() > 0)
                    {
                        Timber.e(e, "Error decrypting auth response")
                    }
                    // A reply that fails to decrypt clears the session values with reset2, and the
                    // action queue is left as it is.
                    manager.authenticated = false
                    manager.cryptoManager.reset2()
                }
                // peek leaves the action at the head of the queue; this block does not remove it.
                withContext(Dispatchers.Main) {
                    if (manager.authenticated) nextAction = manager.actions.peek()
                }
            }
            else if (data.startsWithByte(17))
            {
                // Branch logged as PACKET_REQUEST_RESPONSE. It decrypts the body, bumps
                // unusedCounter (which the 16 branch later puts into its ack as the index) and
                // logs the parts; it neither sends nor starts anything.
                val crypto = manager.cryptoManager
                val type = data[0]
                if (type != 17.toByte())
                {
                    throw RuntimeException("Unsupported message type")
                }
                crypto.unusedCounter++
                val messageIndex = data.drop(1).take(3).toByteArray()
                val encrypted = data.drop(4).toByteArray()
                val key = crypto.deviceComKey
                // Bytes 1 to 3 of the packet are the message index and everything from byte 4 on
                // is the AES body; the index is appended to buildIv(1) to form the nonce.
                val nonce = crypto.buildIv(1) + messageIndex
                // The IV is the nonce followed by a single zero byte
                val iv = nonce.copyOf(nonce.size + 1)
                iv[nonce.size] = 0
                val decrypted = crypto.aesDecrypt(encrypted, key, IvParameterSpec(iv))
                // Layout read from the decrypted body: the first 12 bytes are the random part and
                // the last 4 the check value, so a 16-byte body splits exactly into those two.
                val random = decrypted.take(12).joinHex()
                val checksum = decrypted.takeLast(4)
                if (Timber.treeCount() > 0)
                {
                    Timber.d("PACKET_REQUEST_RESPONSE - RAW: ${data.toHexString()}, DECRYPTED: ${(byteArrayOf(type) + messageIndex + decrypted).toHexString()}")
                }
                if (Timber.treeCount() > 0)
                {
                    Timber.d("PACKET_REQUEST_RESPONSE - PARSED: type=${type.messageTypeName()}, imsg=${messageIndex.toHexString()}, expected_imsg=${crypto.unusedCounter}, RND=$random${checksum.joinHex()}")
                }
                ByteBuffer.wrap(checksum.toByteArray()).int
            }
            else if (data.startsWithByte(16))
            {
                // Branch logged as PACKET_RX_REQUEST. It stores the total length and check value
                // that the 18 branch later uses to assemble chunks, then answers with an encrypted
                // ack whose first byte is 0x11.
                val crypto = manager.cryptoManager
                val type = data[0]
                if (type != 16.toByte())
                {
                    throw RuntimeException("Unsupported message type")
                }
                val messageIndex = data.drop(1).take(3)
                val encrypted = data.drop(4).toByteArray()
                val key = crypto.deviceComKey
                // Unlike the other branches, this IV starts from buildIv(0); the zero byte is
                // appended directly rather than by copyOf.
                val iv = crypto.buildIv(0) + messageIndex + byteArrayOf(0)
                val decrypted = crypto.aesDecrypt(encrypted, key, IvParameterSpec(iv))
                // Decrypted layout: bytes 0-1 are the message type, bytes 2-3 the total length
                // stored in expectedLength, and bytes 4-7 the check value.
                val messageType = decrypted.take(2)
                val messageLength = decrypted.drop(2).take(2)
                crypto.expectedLength = bytesToInt(messageLength.toByteArray())
                val valueBytes = decrypted.drop(4).take(4).toByteArray()
                // Left-pad to eight bytes so the value can be read as a long
                val padCount = 8 - valueBytes.size
                val padding = ArrayList<Byte>(padCount)
                var i = 0
                while (i < padCount)
                {
                    i++
                    padding.add(0)
                }
                // Worked example: value bytes 12 34 56 78 become 00 00 00 00 12 34 56 78 and are
                // read big-endian as 0x12345678. If fewer than four bytes are present, the padding
                // grows so the buffer still holds eight.
                crypto.expectedCrc = ByteBuffer.wrap(padding.toByteArray() + valueBytes).long
                if (Timber.treeCount() > 0)
                {
                    Timber.d("PACKET_RX_REQUEST - RAW: ${data.toHexString()}, DECRYPTED: ${(byteArrayOf(type) + messageIndex + decrypted).toHexString()}")
                }
                if (Timber.treeCount() > 0)
                {
                    Timber.d("PACKET_RX_REQUEST - PARSED: type=${type.messageTypeName()}, imsg=${messageIndex.joinHex()}, rx_imsg=${crypto.unusedCounter}, msgType=${messageType.joinHex()}, msgLen=${messageLength.joinHex()}" +
                        crypto.expectedCrc.toULong().toString(16).padStart(2, '0'))
                }
                byteArrayOf(type) + messageIndex + decrypted
                // The ack carries unusedCounter as a three-byte index plus 12 fresh random bytes,
                // encrypted with buildIv(1), the index and a zero byte. This is the same framing
                // the 17 branch decodes.
                val ackIndex = intToBytes(crypto.unusedCounter, 3)
                val ackRandom = BleSecureSession.RANDOM.nextBytes(12) + byteArrayOf()
                val ackPlain = byteArrayOf() + ackIndex + ackRandom
                if (Timber.treeCount() > 0)
                {
                    Timber.d("RQ ACK PACKET PLAIN ${ackPlain.toHexString()}")
                }
                val ackIv = crypto.buildIv(1) + ackIndex + byteArrayOf(0)
                val ackEncrypted = byteArrayOf(0x11) + ackIndex + crypto.aesEncrypt(ackRandom, crypto.deviceComKey, IvParameterSpec(ackIv))
                if (Timber.treeCount() > 0)
                {
                    Timber.d("RQ ACK PACKET ENCRYPTED ${ackEncrypted.toHexString()}${ackIv.toHexString()}")
                }
                // Only the ack is set here; it is written in the final block on the main thread.
                withContext(Dispatchers.Main) {
                    ackPacket = ackEncrypted
                }
            }
            else if (data.startsWithByte(18))
            {
                // Data chunk. parsePacket returns the chunk's ack as the second of its pair. Acks
                // of chunks that do not complete the message are not sent; only the ack of the
                // completing chunk is.
                try
                {
                    val result = manager.cryptoManager.parsePacket(data)
                    val ack = result.second
                    val crypto = manager.cryptoManager
                    val expectedLength = crypto.expectedLength
                    // Worked example: with 40 bytes expected, chunks totalling 20 bytes leave the
                    // message waiting, and one more 20-byte chunk brings receivedLength to 40. The
                    // chunks in packetMap are then joined into a UTF-8 string and the assembly
                    // state is cleared.
                    if (crypto.receivedLength >= expectedLength)
                    {
                        val message = String(AppUtils.assembleChunks(crypto.packetMap, expectedLength), Charsets.UTF_8)
                        crypto.expectedCrc = 0L
                        crypto.receivedLength = 0
                        crypto.packetMap = HashMap()
                        manager.cryptoManager.expectedLength = -1
                        withContext(Dispatchers.Main) {
                            ackPacket = ack
                            response = message
                        }
                    }
                }
                catch (e: Exception)
                {
                    if (Timber.treeCount() > 0)
                    {
                        Timber.e(e, "Failed to decrypt packet")
                    }
                    // Any failure in parsing or assembling drops the link; resetConnectionState
                    // also clears the session values and both queues.
                    manager.resetConnectionState()
                }
            }
            else if (data.startsWithByte(19))
            {
                // Branch logged as PACKET_RESPONSE. It is decrypted with buildIv(3), and its 8
                // random bytes, 4 payload bytes and last 4 check bytes are logged next to
                // packetCounter. Like the 17 branch, it sends nothing.
                val crypto = manager.cryptoManager
                val type = data[0]
                if (type != 19.toByte())
                {
                    throw RuntimeException("Unsupported message type")
                }
                val messageIndex = data.drop(1).take(3).toByteArray()
                val encrypted = data.drop(4).toByteArray()
                val key = crypto.deviceComKey
                val nonce = crypto.buildIv(3) + messageIndex
                // The IV is the nonce followed by a single zero byte
                val iv = nonce.copyOf(nonce.size + 1)
                iv[nonce.size] = 0
                val decrypted = crypto.aesDecrypt(encrypted, key, IvParameterSpec(iv))
                val random = decrypted.take(8).joinHex()
                val payload = decrypted.drop(8).take(4).joinHex()
                val checksum = decrypted.takeLast(4)
                if (Timber.treeCount() > 0)
                {
                    Timber.d("PACKET_RESPONSE - RAW: ${data.toHexString()}, DECRYPTED: ${(byteArrayOf(type) + messageIndex + decrypted).toHexString()}")
                }
                if (Timber.treeCount() > 0)
                {
                    Timber.d("PACKET_RESPONSE - PARSED: type=${type.messageTypeName()}, rx_imsg=${messageIndex.toHexString()}, tx_imsg=${crypto.packetCounter}, RND=$random$payload${checksum.joinHex()}")
                }
                ByteBuffer.wrap(checksum.toByteArray()).int
            }

            // Final sends happen on the main thread. A completed response takes precedence; only
            // when there is none are the ack and the next action sent.
            withContext(Dispatchers.Main) {
                val message = response
                if (message != null)
                {
                    // The reply completes the head action: it is stored and reported, then its ack
                    // is sent and the next action runs.
                    val ackHolder = Ref.ObjectRef<ByteArray?>()
                    val completedHolder = Ref.ObjectRef<Action?>()
                    val nextHolder = Ref.ObjectRef<Action?>()
                    // The holders start empty and are passed first to Step5, which also gets the
                    // response and the ack, and then to Step7, so whatever Step5 puts in them
                    // reaches Step7.
                    ParseIncomingDataStep5(manager, message, ackHolder, ackPacket, completedHolder, nextHolder).invoke()
                    ParseIncomingDataStep7(manager, ackHolder, nextHolder, completedHolder).invoke()
                    return@withContext
                }
                // The ack is queued before the next action's command, so the FIFO write queue
                // sends it first.
                ackPacket?.let { manager.enqueueWrite(it) }
                nextAction?.let { manager.executeAction(it) }
            }
        }
    }

    // The address every reconnect path uses. retryConnection, onServicesDiscovered and the
    // STOP_BLE path read it with !!, so prepareDevice must have set it before a link exists.
    var currentDeviceAddress: String? = null
    // Set from the pool's connect result and again on every successful connection state change;
    // while it is null, writeData only logs.
    var gatt: BluetoothGatt? = null
    var writeCharacteristic: BluetoothGattCharacteristic? = null
    var notifyCharacteristic: BluetoothGattCharacteristic? = null
    // Checked together with the next two flags before each write; any of the three being true
    // holds back the write queue.
    var busy2: Boolean = false
    var isReading: Boolean = false
    // Set by writeData for both descriptor and characteristic writes, and cleared by either write
    // callback.
    var descriptorWritePending: Boolean = false
    // Set only for byte arrays starting with 0x10; those are then written with response.
    var awaitingWriteResponse: Boolean = false
    var authenticated: Boolean = false
    // Becomes true when the notification descriptor write succeeds, not when the GATT link comes
    // up. resetConnectionState asks the pool to disconnect only while this is true.
    var connected: Boolean = false
    val gattCallback: GattCallback = GattCallback()
    var tripStarted: Boolean = true
    var tripNumber: Int? = null
    var tripCode: String? = null
    // The latest BluetoothProfile state from the callback (0 disconnected, 1 connecting, 2
    // connected). connectToDevice sets 1 itself, and prepareDevice reads the value to decide
    // whether to connect.
    var connectionState: Int = 0
    var scanMode: Int = 0
    var retryTimer: Timer? = null
    var hasPendingRetry: Boolean = false
    var sessionActive: Boolean = false
    // Updated by every scan callback, even ones with no result; restartScanIfStale restarts
    // scanning once this is more than 35 s old.
    var lastScanTime: Long = System.currentTimeMillis()
    var isScanning: Boolean = false
    var isFirstRun: Boolean = false
    val random: Random = Random(System.currentTimeMillis())
    // Posts to the main looper; runAfterDelay and updateConnectionState both schedule their work
    // here.
    var handler: Handler = Handler(Looper.getMainLooper())
    // Refilled to 5 on every successful GATT status; retryConnection spends one per attempt.
    var retriesRemaining: Int = 5
    // Carries the chosen scan mode or the stop request -666. Only a throttled copy is observed, in
    // attach.
    var scanningState: MutableLiveData<Int> = MutableLiveData<Int>()
    // Set true by the GATT callbacks; its 5 s throttled copy calls restartScanIfStale with the
    // posted value.
    var backgroundState: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private var throttledScanningState: LiveData<Int>? = null
    private var throttledBackgroundState: LiveData<Boolean>? = null
    // Time of the last change and the connected flag, per device address. updateConnectionState
    // uses it to ignore repeated reports of the same state.
    val deviceConnectionTimes: MutableMap<String, Pair<Long, Boolean>> = linkedMapOf<String, Pair<Long, Boolean>>()
    // Delay before reconnecting after the unit ends the link during STOP_BLE; it starts at 2000
    // ms.
    var disconnectTimeoutMs: Long = 2000L
    // Actions appended to the queue again after a STOP_BLE disconnect while a session is active.
    var pendingActions: List<Action> = arrayListOf<Action>()
    // Trip type used to build the driver login command, starting from the last one saved.
    var currentUnit: TripSettings.TripType = mainSettingsStorage.getLastTripType()
    // Commands to run in order; the head is only peeked when it is executed.
    var actions: ConcurrentLinkedQueue<Action> = ConcurrentLinkedQueue()
    // Holds BluetoothGattDescriptor or ByteArray items. The head stays in the queue while it is
    // being written and is removed by the matching write callback.
    var writeQueue: ConcurrentLinkedQueue<Any> = ConcurrentLinkedQueue<Any>()
    // Feeds every notification packet to handleReceivedPacket, one at a time.
    var readQueue: ReadQueue = ReadQueue { data -> handleReceivedPacket(this, data) }
    // Counters of sent and failed exchanges; while it is null nothing is counted.
    var testStats: BleTestStats? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    var bluetoothManager: BluetoothManager? = null
    var leScanner: BluetoothLeScanner? = null

    // Commands the manager can queue. Each named action is a singleton object with no equals
    // override, so queue checks compare by identity, and isInBackground set on one is shared by
    // every reference to it. A plain Action carries its text in customCommand.
    @Keep
    open class Action(var customCommand: String? = null, var isInBackground: Boolean = true)
    {
        @Keep
        object LOGIN_DRIVER : Action()

        @Keep
        object LOGIN_PASSENGER : Action()

        @Keep
        object LOGOUT : Action()

        @Keep
        object LOG_UNIT_STATE : Action()

        @Keep
        object NEXT_STATE : Action()

        @Keep
        object RESET_STATE : Action()

        @Keep
        object CLEAR_ALL_USERS : Action()

        @Keep
        object CHECK_VERSION : Action()

        @Keep
        object REMOVE_BLE_LOG : Action()

        @Keep
        object DUMP_BLE_LOG : Action()

        @Keep
        object READ_ADVERTISEMENT : Action()

        @Keep
        object TEST_DISCONNECT : Action()

        @Keep
        object GET_DISCONNECT_TIMEOUT : Action()

        @Keep
        object STOP_BLE : Action()

        /**
         * Logs show the custom command, or the object's class name when there is none.
         */
        override fun toString(): String
        {
            return customCommand ?: javaClass.simpleName
        }
    }

    // Queues an action unless a session is active, in which case only force gets it in. The same
    // action already at the tail is dropped, LOG_UNIT_STATE and READ_ADVERTISEMENT may be queued
    // twice, and any other action only once. Example: with [READ_ADVERTISEMENT, LOGIN_DRIVER],
    // adding READ_ADVERTISEMENT gives a second copy, and adding it again is then dropped because
    // it is the tail.
    fun addAction(action: Action, inBackground: Boolean = appInForegroundBus.value?.not() ?: true, force: Boolean = false)
    {
        if (!sessionActive || force)
        {
            // Set before the duplicate checks, so it also changes the already queued copy of an
            // action that ends up not being added.
            action.isInBackground = inBackground
            if (actions.isEmpty())
            {
                actions.add(action)
            }
            else if (actions.last() != action)
            {
                // A STOP_BLE waiting at the head is removed whenever a different action arrives.
                if (actions.first() is Action.STOP_BLE)
                {
                    actions.poll()
                }
                if (action == Action.LOG_UNIT_STATE || action == Action.READ_ADVERTISEMENT)
                {
                    // These actions may be queued at most twice
                    if (actions.filter { it == action }.size < 2)
                    {
                        actions.add(action)
                    }
                }
                else if (!actions.contains(action))
                {
                    actions.add(action)
                }
            }
            if (Timber.treeCount() > 0)
            {
                Timber.d("AddAction, actions=${actions.joinToString(",", "[", "]")}")
            }
        }
    }

    // Starts a unit session. It marks the device connected, queues READ_ADVERTISEMENT,
    // LOGIN_DRIVER and LOG_UNIT_STATE in that order with disableTimeout as their background flag,
    // stores the trip details and begins connecting. It does nothing while sessionActive is true.
    fun startTrip(deviceAddress: String, tripType: TripSettings.TripType, isFirstRun: Boolean, tripNumber: Int?, tripCode: String?, disableTimeout: Boolean)
    {
        if (sessionActive)
        {
            return
        }
        updateConnectionState(deviceAddress, true)
        addAction(action = Action.READ_ADVERTISEMENT, inBackground = disableTimeout)
        addAction(action = Action.LOGIN_DRIVER, inBackground = disableTimeout)
        addAction(action = Action.LOG_UNIT_STATE, inBackground = disableTimeout)
        // The trip fields are set before prepareDevice, because an already authenticated link runs
        // the head action at once and LOGIN_DRIVER reads them.
        currentUnit = tripType
        this.isFirstRun = isFirstRun
        this.tripNumber = tripNumber
        this.tripCode = tripCode
        mainSettingsStorage.setLastTripType(tripType)
        prepareDevice(deviceAddress)
    }

    // Writes the head of writeQueue if nothing is in flight. The head is only peeked; the write
    // callback removes it.
    fun processWriteQueue()
    {
        if (!busy2 && !descriptorWritePending && !awaitingWriteResponse && !writeQueue.isEmpty())
        {
            writeData(dataObject = writeQueue.peek())
        }
    }

    // Spends one retry, drops the link and, if actions remain and retries are left, reconnects
    // after a random delay that grows as retries run out. With none left it reports the error and
    // arms the 30 s timer. Example: with 5 left, the call leaves 4 and waits 100-299 ms times 2,
    // that is 200-598 ms; the call that brings the count to 0 does not reconnect.
    fun retryConnection()
    {
        if (Timber.treeCount() > 0)
        {
            Timber.d("Reconnect if pending actions, retries remaining: $retriesRemaining")
        }
        if (retriesRemaining > 0)
        {
            retriesRemaining--
            resetConnectionState()
            if (!actions.isEmpty())
            {
                val remaining = retriesRemaining
                if (remaining > 0)
                {
                    runAfterDelay(delayMs = random.nextLong(100L, 300L) * (6 - remaining)) {
                        connectToDevice(currentDeviceAddress!!)
                    }
                }
            }
            return
        }
        resetConnectionState()
        reportConnectionError()
        startRetryTimer()
    }

    // Drops the link and the session state inside a main-thread launch, so callers see the flags
    // cleared only after that block runs. gatt itself is kept here; resetState clears it. The pool
    // is asked to disconnect only while connected is true.
    fun resetConnectionState()
    {
        if (Timber.treeCount() > 0)
        {
            Timber.d("GATT CLOSE AND RESET")
        }
        launch(Dispatchers.Main) {
            val currentGatt = gatt
            if (currentGatt != null && connected)
            {
                val address: String = currentGatt.device.address
                bleGattProvider.disconnect(address)
                connectionState = 0
            }
            connected = false
            descriptorWritePending = false
            busy2 = false
            awaitingWriteResponse = false
            authenticated = false
            cryptoManager.reset2()
            writeQueue.clear()
            readQueue.clear()
            notifyCharacteristic = null
            writeCharacteristic = null
        }
    }

    // Used after a scan failure. It clears isScanning so startScanning does not skip, then
    // restarts with the mode from the settings.
    fun scheduleScan()
    {
        launch(Dispatchers.Main) {
            isScanning = false
            scanMode()
        }
    }

    // Builds the handshake: deviceMid followed by rndSeed, then their CRC-16 as two bytes, high
    // byte first (0xABCD gives AB CD). The whole message is AES-encrypted with the group key and
    // no IV, then queued. reset2 runs before rndSeed is read.
    fun sendUserAuthPacket()
    {
        cryptoManager.reset2()
        val rndSeed = cryptoManager.rndSeed
        val rndPayload = cryptoManager.deviceMid + rndSeed

        val crc = cryptoManager.crc16(rndPayload)
        val handshakeMessage = rndPayload + byteArrayOf((crc shr 8).toByte(), crc.toByte())

        val plainPacket = byteArrayOf() + handshakeMessage
        val encrypted = byteArrayOf() + cryptoManager.aesEncrypt(handshakeMessage, cryptoManager.groupKey, null)

        if (Timber.treeCount() > 0)
        {
            Timber.d("GENERATED USER AUTH PACKET\nPlain: ${plainPacket.toHexString()}\nEncrypted: ${encrypted.toHexString()}")
        }
        enqueueWrite(encrypted)
    }

    // Arms a single 30 s timer unless one is already pending. The task runs on the Timer's own
    // thread: it clears the loading flag of the current device on the IO dispatcher and then drops
    // the timer, so a later failure can arm a new one.
    fun startRetryTimer()
    {
        if (retryTimer == null)
        {
            if (Timber.treeCount() > 0)
            {
                Timber.d("Retry timer started")
            }
            val timer = Timer()
            timer.schedule(object : TimerTask()
            {
                override fun run()
                {
                    if (Timber.treeCount() > 0)
                    {
                        Timber.d("Unit state reset after 30s, reconnecting...")
                    }
                    val manager = this@BluetoothCryptoManager
                    val devicesManager = manager.devicesManager
                    val deviceAddress = manager.currentDeviceAddress
                    if (Timber.treeCount() > 0)
                    {
                        Timber.d("LOADING = false (${deviceAddress}) - reset")
                    }
                    if (deviceAddress != null)
                    {
                        devicesManager.launch(Dispatchers.IO) {
                            devicesManager.setLoading(deviceAddress, false)
                        }
                    }
                    try
                    {
                        retryTimer?.cancel()
                    }
                    catch (e: Throwable)
                    {
                        try
                        {
                            if (Timber.treeCount() > 0)
                            {
                                Timber.e(e, "Error disposing retry timer, already disposed")
                            }
                        }
                        catch (inner: Throwable)
                        {
                            retryTimer = null
                            throw inner
                        }
                    }
                    // Clearing the field is what lets startRetryTimer arm a fresh timer next time.
                    retryTimer = null
                }
            }, 30000L)
            retryTimer = timer
        }
    }

    // Picks low-latency scanning when the debug setting enables it and balanced otherwise,
    // publishes the choice and starts scanning. Without Bluetooth permissions it does nothing.
    fun scanMode()
    {
        if (AppUtils.hasBluetoothPermissions(app))
        {
            val defaultMode = if (debugSettingsStorage.isLowLatencyEnabled()) ScanSettings.SCAN_MODE_LOW_LATENCY else ScanSettings.SCAN_MODE_BALANCED
            // setting value is only allowed on the main thread; the callers of this method run
            // there.
            scanningState.value = defaultMode
            startScanning(scanMode = defaultMode)
        }
    }

    // Starts a scan filtered to the unit service UUID, on the main thread. A missing or disabled
    // adapter is switched on and the scan is still attempted. A scan already running is left alone
    // only when the adapter is on.
    fun startScanning(scanMode: Int)
    {
        if (!AppUtils.hasBluetoothPermissions(app))
        {
            return
        }
        launch(Dispatchers.Main) {
            val adapter = getBluetoothAdapter()
            if (adapter == null || !adapter.isEnabled)
            {
                setAdapterEnabled(true)
            }
            else if (isScanning)
            {
                return@launch
            }

            try
            {
                // A null scanner leaves isScanning false, so a later call tries again.
                val scanner = getLeScanner(manager = this@BluetoothCryptoManager) ?: return@launch
                scanner.startScan(
                    /* filters = */
                    listOf(
                        ScanFilter.Builder()
                            .setServiceUuid(ParcelUuid(BleUnit.UUID_SERVICE)).build()
                    ),
                    /* settings = */
                    ScanSettings.Builder()
                        .setScanMode(scanMode).build(),
                    /* callback = */
                    scanCallback
                )
            }
            catch (e: IllegalStateException)
            {
                if (Timber.treeCount() > 0)
                {
                    Timber.e(e, "Unable to start scan, BLE probably disabled, enabling...")
                }
                // The adapter is switched on and the scan is started again with the same mode.
                isScanning = false
                setAdapterEnabled(true)
                startScanning(scanMode = scanMode)
                return@launch
            }
            // isScanning and the mode are recorded only after startScan has returned.
            isScanning = true
            this@BluetoothCryptoManager.scanMode = scanMode
            if (Timber.treeCount() > 0)
            {
                Timber.d("Start BLE scanning, scanMode=$scanMode")
            }
        }
    }

    // Switches to low latency by stopping the current scan and starting a new one. Both steps
    // launch on the main dispatcher; the stop's block must run first, or isScanning would still be
    // true and the start would be skipped.
    fun startHighPowerScan()
    {
        if (!AppUtils.hasBluetoothPermissions(app))
        {
            return
        }
        if (scanMode != ScanSettings.SCAN_MODE_LOW_LATENCY)
        {
            markScanStopped()
            startScanning(scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY)
        }
        scanningState.value = ScanSettings.SCAN_MODE_LOW_LATENCY
    }

    // Ends the session: drops stats and queued actions and resets the link. Unlike resetState, it
    // keeps gatt.
    fun clearCurrentUnit()
    {
        sessionActive = false
        clearCurrentUnitStats(null)
        pendingActions = arrayListOf()
        actions.clear()
        resetConnectionState()
    }

    // Same teardown as clearCurrentUnit, plus clearing gatt.
    fun resetState()
    {
        actions.clear()
        pendingActions = arrayListOf()
        clearCurrentUnitStats(null)
        sessionActive = false
        resetConnectionState()
        // After the reset launched above has ended the link through gatt
        launch(Dispatchers.Main) {
            gatt = null
        }
    }

    // Stops the scan on the main thread if one is running. An IllegalStateException from a
    // disabled adapter is logged, and isScanning is cleared either way.
    fun markScanStopped()
    {
        if (!AppUtils.hasBluetoothPermissions(app))
        {
            return
        }
        launch(Dispatchers.Main) {
            if (!isScanning)
            {
                return@launch
            }
            try
            {
                val scanner = getLeScanner(manager = this@BluetoothCryptoManager)
                scanner?.stopScan(scanCallback)
            }
            catch (e: IllegalStateException)
            {
                if (Timber.treeCount() > 0)
                {
                    Timber.e(e, "BT Adapter is not turned ON")
                }
            }
            isScanning = false
            if (Timber.treeCount() > 0)
            {
                Timber.d("Stop BLE scan")
            }
        }
    }

    // Enables notifications locally and queues the write of the notify descriptor;
    // onDescriptorWrite then marks the link connected and sends the auth packet. Without both the
    // characteristic and gatt, it starts a fresh connection instead.
    fun subscribeToNotifications()
    {
        if (Timber.treeCount() > 0)
        {
            Timber.d("SUBSCRIBING TO DEVICE SERVICE")
        }
        val characteristic = notifyCharacteristic
        val currentGatt = gatt
        if (characteristic != null && currentGatt != null)
        {
            currentGatt.setCharacteristicNotification(characteristic, /* enable = */ true)
            val descriptor = characteristic.getDescriptor(BleUnit.UUID_NOTIFY_DESCRIPTOR)
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            // Posted through runAfterDelay, so a later runAfterDelay call made before it runs
            // cancels it.
            runAfterDelay { enqueueWrite(dataObject = descriptor) }
            return
        }
        if (Timber.treeCount() > 0)
        {
            Timber.e("READ CHARACTERISTIC IS NULL")
        }
        val address = currentDeviceAddress
        if (address != null)
        {
            connectToDevice(address)
        }
    }

    // Adds one item, or every element of a List, to writeQueue. When the queue is empty and
    // nothing is in flight, it writes the new head at once. Otherwise processWriteQueue writes the
    // head only if nothing is in flight, so new items wait for the write callbacks.
    fun enqueueWrite(dataObject: Any)
    {
        if (!busy2 && !descriptorWritePending && !awaitingWriteResponse && writeQueue.isEmpty())
        {
            if (dataObject is List<*>)
            {
                @Suppress("UNCHECKED_CAST")
                writeQueue.addAll(dataObject as Collection<Any>)
            }
            else
            {
                writeQueue.add(dataObject)
            }
            writeData(writeQueue.peek())
            return
        }
        if (dataObject is List<*>)
        {
            @Suppress("UNCHECKED_CAST")
            writeQueue.addAll(dataObject as Collection<Any>)
        }
        else
        {
            writeQueue.add(dataObject)
        }
        // Writes the current head, which may be an older item, not the one just added.
        processWriteQueue()
    }

    // Undoes attach. It stops scanning, unregisters the state receiver (logging if it was not
    // registered), drops the cached adapter and removes the listener's observers from the buses
    // and LiveData, then resets the devices manager and the base presenter.
    override fun reset()
    {
        stopScanning()
        try
        {
            app.unregisterReceiver(bluetoothStateReceiver)
        }
        catch (e: IllegalArgumentException)
        {
            if (Timber.treeCount() > 0)
            {
                Timber.e(e, "Receiver not registered")
            }
        }
        bluetoothAdapter = null

        val currentListener = data
        if (currentListener != null)
        {
            encryptionKeysChangedBus.removeObservers(currentListener)
            debugSettingsChangedBus.removeObservers(currentListener)
            backgroundState.removeObservers(currentListener)
            scanningState.removeObservers(currentListener)
            throttledBackgroundState?.removeObservers(currentListener)
            throttledScanningState?.removeObservers(currentListener)
        }

        devicesManager.reset()
        super.reset()
    }

    // Requests the stop through scanningState instead of stopping directly; the observer that
    // attach puts on the throttled copy then calls markScanStopped.
    fun stopScanning()
    {
        if (!AppUtils.hasBluetoothPermissions(app))
        {
            return
        }
        if (!isScanning)
        {
            return
        }
        // -666 requests a throttled stop of the running scan
        scanningState.value = -666
    }

    // Must run before scanning or connecting. It registers the adapter state receiver, caches the
    // adapter, links the devices manager back to this manager, loads the keys and ties the
    // observers to the listener's lifecycle.
    override fun attach(listener: BleSessionListener): ScopedPresenter<BleSessionListener>
    {
        app.registerReceiver(bluetoothStateReceiver, IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"))
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        devicesManager.data = this
        devicesManager.busy = true
        cryptoManager.updateKeys()
        // This observer acts only on the -666 stop request; other mode values pass through it
        // unused.
        scanningState.throttleLatest(30000L).also { throttledScanningState = it }.observe(listener) { mode ->
            if (mode == -666)
            {
                markScanStopped()
            }
        }
        // Each posted value may restart a stale scan; true asks for low latency.
        backgroundState.throttleLatest(5000L).also { throttledBackgroundState = it }.observe(listener) { useHighPower ->
            restartScanIfStale(useHighPower)
        }
        encryptionKeysChangedBus.observe(listener) { cryptoManager.updateKeys() }
        // A change of the debug settings also sets whether units of another group key are stored
        // ("Show all units"), as does the start, for a switch that is already on.
        debugSettingsChangedBus.observe(listener) { scanMode(); launch(Dispatchers.IO) { updateDebugSettingsJob() } }
        // Runs the debug settings job and then restartScanIfStale(true), which starts a
        // low-latency scan only if no result has come in for more than 35 s since lastScanTime.
        launch(Dispatchers.IO) {
            updateDebugSettingsJob()
            restartScanIfStale(true)
        }
        // The listener is stored last, so receiver and callback calls made through data before
        // this point reach no one.
        this.data = listener
        busy = true
        return this
    }

    // Restarts scanning when no scan result has arrived for more than 35 s. Example: a last result
    // 40 s ago gives 40.0 > 35.0 and restarts the scan; one 20 s ago does nothing.
    fun restartScanIfStale(useHighPower: Boolean)
    {
        val nowMillis = System.currentTimeMillis()
        val elapsedSeconds = ((nowMillis - lastScanTime).toDouble()) / 1000.0
        if (Timber.treeCount() > 0)
        {
            Timber.d("BLE last update time = $elapsedSeconds")
        }
        if (elapsedSeconds > 35.0)
        {
            markScanStopped()
            startScanning(scanMode = if (useHighPower) ScanSettings.SCAN_MODE_LOW_LATENCY else ScanSettings.SCAN_MODE_BALANCED)
        }
    }

    // Moves the link one step toward running actions. It returns at once while the state is 1 or
    // 2. With a gatt and another non-zero state, it rediscovers services if there is no write
    // characteristic, subscribes if not yet connected, sends the auth packet if not authenticated,
    // and otherwise runs the head action when idle. State 0 or no gatt connects from scratch.
    fun prepareDevice(deviceAddress: String)
    {
        if (connectionState == 1 || connectionState == 2)
        {
            return
        }
        currentDeviceAddress = deviceAddress
        val currentGatt = gatt
        if (currentGatt != null && connectionState != 0)
        {
            val uuidService = currentGatt.getService(BleUnit.UUID_SERVICE)
            writeCharacteristic = uuidService?.getCharacteristic(BleUnit.UUID_WRITE)
            if (writeCharacteristic != null)
            {
                if (!connected)
                {
                    subscribeToNotifications()
                }
                else if (!authenticated)
                {
                    sendUserAuthPacket()
                }
                else
                {
                    if (!actions.isEmpty())
                    {
                        if (!busy2 && !descriptorWritePending && !awaitingWriteResponse)
                        {
                            executeAction(action = actions.peek())
                        }
                    }
                }
            }
            else
            {
                currentGatt.discoverServices()
            }
            return
        }
        connectToDevice(deviceAddress = deviceAddress)
    }

    // Looks the device up on the IO dispatcher. If found, it sets state 1 and connects on the main
    // thread; an unknown address is only logged.
    fun connectToDevice(deviceAddress: String)
    {
        launch(Dispatchers.IO) {
            val deviceLoaded = devicesManager.findDevice(deviceAddress)
            val rawDevice = deviceLoaded?.device
            if (rawDevice == null)
            {
                if (Timber.treeCount() > 0)
                {
                    Timber.e("Device $deviceAddress not found in database")
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                connectionState = 1
                connectToDeviceCoroutine(rawDevice, deviceLoaded, deviceLoaded.carNickname)
            }
        }
    }

    // Performs one GATT write for the queue head. Both kinds set descriptorWritePending, so the
    // queue waits for the matching callback. Byte arrays starting with 0x10 also set
    // awaitingWriteResponse and count as a sent exchange when a session with stats is active.
    fun writeData(dataObject: Any)
    {
        val currentGatt = gatt
        if (currentGatt == null)
        {
            if (Timber.treeCount() > 0)
            {
                Timber.e("GATT OBJECT IS NULL")
            }
            return
        }
        if (dataObject is BluetoothGattDescriptor)
        {
            if (Timber.treeCount() > 0)
            {
                Timber.d("WRITING_DESCRIPTOR ${dataObject.uuid}, data=${dataObject.value.toHexString()}")
            }
            descriptorWritePending = true
            currentGatt.writeDescriptor(dataObject)
        }
        else if (dataObject is ByteArray)
        {
            val characteristic = writeCharacteristic
            if (characteristic != null)
            {
                if (Timber.treeCount() > 0)
                {
                    Timber.d("WRITING_CHARACTERISTIC ${characteristic.uuid}, data=${dataObject.toHexString()}")
                }
                descriptorWritePending = true
                if (dataObject.startsWithByte(0x10.toByte()))
                {
                    awaitingWriteResponse = true

                    if (sessionActive)
                    {
                        val stats = testStats
                        if (stats != null)
                        {
                            stats.sent++
                            updatedTestStatsBus.emit(stats)
                        }
                    }
                }
                // Write type 2 is WRITE_TYPE_DEFAULT (with response) and 1 is
                // WRITE_TYPE_NO_RESPONSE, so packets starting with 0x10 are written with response.
                if (awaitingWriteResponse)
                {
                    characteristic.writeType = 2
                }
                else
                {
                    characteristic.writeType = 1
                }
                characteristic.value = dataObject
                currentGatt.writeCharacteristic(characteristic)
            }
            else if (Timber.treeCount() > 0)
            {
                Timber.e("WRITE CHARACTERISTIC IS NULL")
            }
        }
        else if (Timber.treeCount() > 0)
        {
            Timber.e("UNSUPPORTED WRITE OPERATION")
        }
    }

    // Tells observers of the error bus that the connection failed.
    fun reportConnectionError()
    {
        bleConnectionErrorBus.emit(Unit)
        if (Timber.treeCount() > 0)
        {
            Timber.d("BLE Connection error")
        }
    }

    // Turns an action into a command string and queues it encrypted. With driver info, each named
    // action maps to its command, LOGIN_DRIVER being built from the driver id and the trip fields,
    // and any other action uses its customCommand. The action stays in the queue. Any exception,
    // including one from encryption, resets the link.
    fun executeAction(action: Action)
    {
        if (Timber.treeCount() > 0)
        {
            Timber.d("EXECUTING ACTION $action")
        }
        try
        {
            val driverInfo = sessionManager.driverInfo
            if (driverInfo != null)
            {
                val command: String = when (action)
                {
                    Action.LOGIN_DRIVER -> TripSettings.buildLogin(driverInfo.id, currentUnit, isFirstRun, tripNumber, tripCode)
                    is Action.LOGIN_PASSENGER ->
                    {
                        val commandBase = "" + driverInfo.id
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("COMMAND: $commandBase")
                        }
                        commandBase
                    }
                    is Action.LOGOUT ->
                    {
                        val commandBase = "" + driverInfo.id
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("COMMAND: $commandBase")
                        }
                        commandBase
                    }
                    is Action.LOG_UNIT_STATE ->
                    {
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("")
                        }
                        ""
                    }
                    is Action.NEXT_STATE ->
                    {
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("")
                        }
                        ""
                    }
                    is Action.RESET_STATE ->
                    {
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("")
                        }
                        ""
                    }
                    is Action.CLEAR_ALL_USERS ->
                    {
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("COMMAND: ")
                        }
                        ""
                    }
                    is Action.CHECK_VERSION ->
                    {
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("COMMAND: ver")
                        }
                        ""
                    }
                    is Action.DUMP_BLE_LOG ->
                    {
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("COMMAND: dump ble_log")
                        }
                        "dump ble_log"
                    }
                    is Action.REMOVE_BLE_LOG ->
                    {
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("COMMAND: rm ble_log")
                        }
                        ""
                    }
                    is Action.READ_ADVERTISEMENT ->
                    {
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("")
                        }
                        ""
                    }
                    is Action.GET_DISCONNECT_TIMEOUT ->
                    {
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("COMMAND: pblecp")
                        }
                        "pblecp"
                    }
                    is Action.STOP_BLE ->
                    {
                        if (Timber.treeCount() > 0)
                        {
                            Timber.d("COMMAND: blestopx")
                        }
                        "blestopx"
                    }
                    else -> action.customCommand ?: ""
                }
                val finalCommand = if (action.isInBackground) command + "" else command
                enqueueWrite(dataObject = cryptoManager.encryptCommand(finalCommand))
                return
            }
            // Without driver info, only an action that carries a customCommand is sent; named
            // actions are logged and skipped.
            val customCommand = action.customCommand
            if (customCommand != null)
            {
                enqueueWrite(dataObject = cryptoManager.encryptCommand(customCommand))
            }
            else if (Timber.treeCount() > 0)
            {
                Timber.e("Error executing action, driver is null")
            }
        }
        catch (throwable: Throwable)
        {
            Timber.e(throwable)
            resetConnectionState()
        }
    }

    private val delayToken = Any()

    // Posts block on the main looper after delayMs, first removing anything still pending under
    // the same token, so only the newest delayed step survives. Example: the STOP_BLE reconnect
    // posted with 2000 ms is cancelled if another runAfterDelay call comes within those 2 s.
    fun runAfterDelay(delayMs: Long = 0L, block: () -> Unit)
    {
        handler.removeCallbacksAndMessages(delayToken)
        handler.postAtTime(Runnable { block() }, delayToken, SystemClock.uptimeMillis() + delayMs)
    }

    // Forwards adapter on/off changes to the listener; a missing extra arrives as Int.MIN_VALUE.
    private val bluetoothStateReceiver = object : BroadcastReceiver()
    {
        override fun onReceive(context: Context?, intent: Intent?)
        {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent?.action)
            {
                data?.onStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE))
            }
        }
    }

    private val scanCallback: ScanCallback = object : ScanCallback()
    {
        // A failed scan is restarted through scheduleScan with the mode from the settings.
        override fun onScanFailed(errorCode: Int)
        {
            if (Timber.treeCount() > 0)
            {
                Timber.e("Scan failed errorCode=$errorCode")
            }
            scheduleScan()
        }

        // Parses the advertisement into records and keeps the first PayloadRecord found before any
        // EndRecord. It then stores the unit with its RSSI, payload and a UTC timestamp on the IO
        // dispatcher. Results without a scan record or a payload are dropped.
        override fun onScanResult(callbackType: Int, result: ScanResult?)
        {
            // Updated before the null check, so even empty callbacks count as scan activity for
            // restartScanIfStale.
            lastScanTime = System.currentTimeMillis()
            if (result == null)
            {
                return
            }
            val rawBytes = result.scanRecord?.bytes ?: return

            // Split the advertisement payload into length-type-data records
            val parser = AdvertisementParser.instance
            val records = ArrayList<AdRecord>()
            val length = rawBytes.size
            if (length >= 0 && rawBytes.isNotEmpty())
            {
                val end = minOf(length, rawBytes.size)
                var offset = 0
                while (offset < end)
                {
                    // Each record is one length byte, then a type byte and length-1 data bytes.
                    // Example: 03 FF AA BB gives length 3, type 0xFF and data AA BB, and the
                    // offset moves on by 4. A zero length, or a length that runs past the end,
                    // stops parsing.
                    val recordLength = rawBytes[offset].toInt() and 0xff
                    if (recordLength == 0 || end - offset - 1 < recordLength)
                    {
                        break
                    }
                    val type = rawBytes[offset + 1].toInt() and 0xff
                    val recordData = rawBytes.copyOfRange(offset + 2, offset + recordLength + 1)
                    // Factories registered for the type may decline with null; the first record
                    // returned wins, and otherwise a plain AdRecord is kept.
                    val factories = parser.factories.get(type)
                    var record: AdRecord? = null
                    if (factories != null)
                    {
                        for (factory in factories)
                        {
                            record = factory.create(recordLength, type, recordData)
                            if (record != null)
                            {
                                break
                            }
                        }
                    }
                    records.add(record ?: AdRecord(recordLength, type, recordData))
                    offset += recordLength + 1
                }
            }

            var payload: ByteArray? = null
            for (record in records)
            {
                if (record is EndRecord)
                {
                    break
                }
                if (record is PayloadRecord)
                {
                    payload = record.payload
                    break
                }
            }
            if (payload == null)
            {
                return
            }
            val deviceUnit = BleUnit(result.device.address, result.device, result.rssi, payload)
            deviceUnit.lastUpdated = AppUtils.now(DateTimeFormats.UTC_TIME_ZONE)
            this@BluetoothCryptoManager.launch(Dispatchers.IO) {
                saveOrUpdateDeviceJob(deviceUnit)
            }
        }
    }

    // Caches the system manager and its adapter; while the adapter is null it is looked up again
    // on the next call.
    fun getBluetoothAdapter(): BluetoothAdapter?
    {
        if (bluetoothAdapter == null)
        {
            if (bluetoothManager == null)
            {
                bluetoothManager = app.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            }
            bluetoothAdapter = bluetoothManager?.adapter
        }
        return bluetoothAdapter
    }

    // Turns the adapter off only when it is on and enabled is false, and on only when it is off or
    // missing and enabled is true; with no adapter, nothing happens.
    fun setAdapterEnabled(enabled: Boolean)
    {
        val adapter = getBluetoothAdapter()
        val enabledCurrent = if (adapter != null) adapter.isEnabled else false
        if (enabledCurrent && !enabled)
        {
            getBluetoothAdapter()?.disable()
        }
        else
        {
            val adapter2 = getBluetoothAdapter()
            if ((adapter2 == null || !adapter2.isEnabled) && enabled)
            {
                getBluetoothAdapter()?.enable()
            }
        }
    }

    // Records the state per device and posts DeviceLoadingTask only on a real change, meaning a
    // first report or a flip of the flag. Example: two connected reports in a row post one task,
    // while connected then disconnected posts two.
    fun updateConnectionState(deviceId: String, isConnected: Boolean)
    {
        val now = System.currentTimeMillis()
        val prior = deviceConnectionTimes[deviceId]
        if (prior == null)
        {
            deviceConnectionTimes[deviceId] = Pair(now, isConnected)
        }
        else
        {
            if (prior.second == isConnected)
            {
                return
            }
            deviceConnectionTimes[deviceId] = Pair(now, isConnected)
        }
        // Connected reports run at once; disconnected ones wait 300 ms on the main handler.
        handler.postDelayed(DeviceLoadingTask(this, deviceId, isConnected), if (isConnected) 0L else 300L)
    }

    fun clearCurrentUnitStats(stats: BleTestStats?)
    {
        testStats = null
        updatedTestStatsBus.emit(null)
    }

    // These callbacks run on a Bluetooth thread rather than the main thread, so the LiveData
    // updates below use postValue.
    inner class GattCallback : BluetoothGattCallback() {

        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            if (Timber.treeCount() > 0) Timber.d("ON CONNECTION STATE CHANGED status=$status, newState=$newState")

            // Stored whatever the status, so prepareDevice sees the latest state even after a
            // failure.
            connectionState = newState
            data?.onProgressChanged(newState, status)

            // Update the connection state
            when(newState) {
                BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING -> {
                    gatt?.device?.address?.let { address -> updateConnectionState(address, true) }
                }
                else -> gatt?.device?.address?.let { address -> updateConnectionState(address, false) }
            }

            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    // Any successful status refills the retry budget and stores the gatt it
                    // reports.
                    retriesRemaining = 5
                    this@BluetoothCryptoManager.gatt = gatt

                    when (newState) {
                        BluetoothProfile.STATE_CONNECTED -> {
                            gatt!!.discoverServices()
                        }

                        BluetoothProfile.STATE_DISCONNECTED -> {
                            resetConnectionState()
                        }
                    }
                }

                // Connection failure: count it, tear down, report, arm the 30 s timer, switch the
                // adapter off and ask for the BLE service to restart. startScanning switches the
                // adapter back on when it finds it off.
                BluetoothGatt.GATT_FAILURE -> {
                    notifyQueuedAction(this@BluetoothCryptoManager)
                    if (Timber.treeCount() > 0) Timber.e("BLE FAILED TO CONNECT, possibly blocked by the system")
                    resetConnectionState()
                    reportConnectionError()
                    startRetryTimer()
                    getBluetoothAdapter()?.disable()
                    restartBleServiceBus.emit(Unit)
                    if (Timber.treeCount() > 0) Timber.d("BLE Service restart")
                    return
                }

                else -> {
                    // Other non-success statuses matter only on a disconnect; everything else is
                    // ignored.
                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        when {
                            // 19: the connection was terminated by the remote device
                            status == 19 && actions.peek() == Action.STOP_BLE -> {
                                actions.poll() // Action.STOP_BLE needs to be popped
                                resetConnectionState()

                                // In an active session the next round is queued: a TEST_DISCONNECT
                                // now at the head is dropped, pendingActions are appended and
                                // prepareDevice runs after disconnectTimeoutMs. A throw while
                                // doing this ends the session through resetState.
                                if (sessionActive) {
                                    try {
                                        if (actions.peek() is Action.TEST_DISCONNECT)
                                            actions.poll()
                                        actions.addAll(pendingActions)
                                        runAfterDelay(disconnectTimeoutMs) { prepareDevice(currentDeviceAddress!!) }
                                    } catch (ex: Throwable) {
                                        resetState()
                                    }
                                }
                                if (Timber.treeCount() > 0) Timber.d("FILL_TEST_ACTIONS: sessionActive=$sessionActive")
                            }

                            else -> {
                                // Any other disconnect counts a failed exchange, drops the link
                                // and retries.
                                notifyQueuedAction(this@BluetoothCryptoManager)
                                resetConnectionState()
                                if (retriesRemaining >= 0)
                                    retryConnection()
                                else
                                    retriesRemaining = 5
                                return
                            }
                        }
                    }
                }
            }
        }

        /**
         * On success, takes the read and write characteristics from the unit service and
         * subscribes through the handler; a missing service triggers another discovery. A failure
         * or a null gatt reconnects to currentDeviceAddress through the handler.
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            if (Timber.treeCount() > 0) Timber.d("SERVICE DISCOVERY COMPLETED, status=$status")
            when {
                gatt != null && status == BluetoothGatt.GATT_SUCCESS -> {
                    // Posting true asks the throttled observer for a low-latency rescan if results
                    // are stale.
                    backgroundState.postValue(true)
                    val service = gatt.getService(BleUnit.UUID_SERVICE)
                    if (service != null) {
                        notifyCharacteristic = service.getCharacteristic(BleUnit.UUID_READ)
                        writeCharacteristic = service.getCharacteristic(BleUnit.UUID_WRITE)
                        runAfterDelay { subscribeToNotifications() }
                    } else
                        gatt.discoverServices()
                }
                else -> {
                    backgroundState.postValue(true)
                    runAfterDelay { connectToDevice(currentDeviceAddress!!) }
                }
            }
        }

        /**
         * Completes the descriptor write: connected becomes the write's success and a descriptor
         * at the head of writeQueue is removed. Then the auth packet is sent, or on failure the
         * subscribe is tried again.
         */
        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            if (Timber.treeCount() > 0) Timber.d("ON DESCRIPTOR WRITE COMPLETED, status=$status")
            awaitingWriteResponse = false
            descriptorWritePending = false
            connected = status == BluetoothGatt.GATT_SUCCESS
            if (writeQueue.isNotEmpty() && writeQueue.peek() is BluetoothGattDescriptor)
                writeQueue.poll()
            when {
                connected -> {
                    backgroundState.postValue(true)
                    runAfterDelay { sendUserAuthPacket() }
                }
                else -> runAfterDelay(0L) { subscribeToNotifications() }
            }
        }

        /**
         * Clears the in-flight flags whatever the status. On failure the item stays at the head
         * and is written again by the next processWriteQueue call.
         */
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            if (Timber.treeCount() > 0) Timber.d("ON CHARACTERISTIC WRITE COMPLETED, data=${characteristic?.value?.toHexString()}, status=$status")
            awaitingWriteResponse = false
            descriptorWritePending = false
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    writeQueue.poll()

                    when {
                        // After the last write of a first-run session, with no actions left, the
                        // device is marked disconnected and the link is dropped; otherwise the
                        // next queued write starts.
                        actions.isEmpty() && writeQueue.isEmpty() && !busy2 && isFirstRun -> {
                            gatt?.device?.address?.let { address ->
                                updateConnectionState(
                                    address,
                                    false
                                )
                            }
                            resetConnectionState()
                        }

                        !busy2 -> processWriteQueue()
                    }
                }
            }
            backgroundState.postValue(true)
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            if (Timber.treeCount() > 0) Timber.d("ON CHARACTERISTIC CHANGED, data=${characteristic?.value?.toHexString()}")

            when {
                characteristic != null -> {
                    isReading = true
                    // Each value goes to readQueue, which handles packets in arrival order off the
                    // main thread.
                    readQueue.addAndProcess(characteristic.value)
                    backgroundState.postValue(true)
                }

                else -> {
                    if (Timber.treeCount() > 0) Timber.e("CHARACTERISTIC IS NULL")
                    backgroundState.postValue(true)
                    isReading = false
                    // A null characteristic drops the link.
                    resetConnectionState()
                }
            }
        }
    }

    // Processes received packets one at a time in arrival order. Each add starts a job if none is
    // running, and each job's completion starts the next, so suspendBlock calls never overlap.
    class ReadQueue(val suspendBlock: suspend (ByteArray) -> Unit) : ConcurrentLinkedQueue<ByteArray>()
    {
        var currentJob: Deferred<Unit>? = null

        /**
         * Same as add; kept as a separate name for callers.
         */
        fun addAndProcess(value: ByteArray): Boolean
        {
            try
            {
                return super.add(value)
            }
            finally
            {
                checkRunNext()
            }
        }

        override fun add(element: ByteArray): Boolean
        {
            try
            {
                return super.add(element)
            }
            finally
            {
                checkRunNext()
            }
        }

        // Runs the next queued packet once the previous one has completed
        @Synchronized
        fun checkRunNext()
        {
            val job = currentJob
            // @Synchronized keeps two threads from both seeing the job finished and starting two
            // packets at once.
            if (job == null || job.isCompleted)
            {
                val polled = this.poll()
                if (polled != null)
                {
                    // Jobs run on Dispatchers.Default, so handleReceivedPacket starts off the main
                    // thread.
                    val newJob = this.scope.async {
                        this@ReadQueue.mainMutex.withLock {
                            this@ReadQueue.suspendBlock(polled)
                        }
                    }
                    this.currentJob = newJob
                    // Fires on failure as well as success, so the chain moves on to the next
                    // packet either way.
                    newJob.invokeOnCompletion {
                        this.checkRunNext()
                    }
                }
            }
        }

        val mainMutex: Mutex = Mutex(false)
        // A packet that fails to parse fails only its own job, so the packets after it are still read
        val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    /** Set by the debug console when it asks to disconnect, cleared when it asks to connect. */
    var disconnectRequested: Boolean = false
}
