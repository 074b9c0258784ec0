/*
 * Handles one characteristic response for the action at the head of the manager's queue. It
 * reports the response to the data listener, stores it on the devices manager in an IO coroutine,
 * extracts a return code, and calls the listener's success or failure callback for login and
 * logout actions. It then publishes its results through the refs: the raw bytes to send, the
 * completed action taken off the queue, and the action now next in line.
 */
package app.bluetooth.secure

import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager
import app.driver.UpdateLastResponseContinuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

internal class ParseIncomingDataStep5(
    private val manager: BluetoothCryptoManager,
    private val response: String,
    private val responseBytesHolder: Ref.ObjectRef<ByteArray?>,
    private val rawBytes: ByteArray?,
    private val actionHolder: Ref.ObjectRef<BluetoothCryptoManager.Action?>,
    private val nextActionHolder: Ref.ObjectRef<BluetoothCryptoManager.Action?>,
) {

    fun invoke() {
        val MAC = manager.gatt?.device?.address.orEmpty()
        if (Timber.treeCount() > 0) {
            Timber.d("Characteristic response: $response")
        }
        manager.data?.onKeyUpdated(MAC, response)
        // Saving the last response runs on Dispatchers.IO and isn't awaited here.
        manager.gatt?.device?.address?.let { macAddress ->
            manager.devicesManager.launch(Dispatchers.IO, block = UpdateLastResponseContinuation(manager.devicesManager, macAddress, response))
        }
        // A line ret:-3 between two CRLF pairs gives -3; retCode is null when no such line exists
        // or the digits don't fit an Int.
        val retCodeMatch = Regex("\\r\\nret:(-\\d+|\\d+)\\r\\n").find(response, 0)
        // The captured group holds the return code
        val retCode: Int? = retCodeMatch?.groupValues?.lastOrNull()?.toIntOrNull()
        var askAgain = false
        when (manager.actions.peek()) {
            BluetoothCryptoManager.Action.LOGIN_DRIVER -> {
                manager.gatt?.device?.address?.let { address ->
                    if (retCode != null && retCode == 0) {
                        manager.data?.onMessageSent(address)
                    } else {
                        // A missing or unparsable return code is reported as -99.
                        manager.data?.onDataReceived(address, retCode ?: -99)
                    }
                }
            }
            BluetoothCryptoManager.Action.LOGIN_PASSENGER -> {
                manager.gatt?.device?.address?.let { address ->
                    if (retCode != null && retCode == 0) {
                        manager.data?.onError(address)
                    } else {
                        manager.data?.onCommandResult(address, retCode ?: -99)
                    }
                }
            }
            BluetoothCryptoManager.Action.LOGOUT -> {
                manager.gatt?.device?.address?.let { address ->
                    if (retCode != null && retCode == 0) {
                        manager.data?.onInfo(manager.gatt?.device?.address.orEmpty())
                    } else {
                        manager.data?.onSerialReceived(address, retCode ?: -99)
                    }
                }
            }
            BluetoothCryptoManager.Action.GET_DISCONNECT_TIMEOUT -> {
                // An ERROR response yields null; otherwise tim:5000[ms] yields 5000.
                val timeoutMs = if (response.contains("ERROR")) null else Regex("tim:(\\d+)\\[ms]").find(response, 0)?.groupValues?.lastOrNull()?.toIntOrNull()

                // With 5000, above 1000 ms, the query is repeated; with 800, STOP_BLE is forced
                // into the queue; with null, nothing is queued.
                if (timeoutMs != null && timeoutMs > 1000) {
                    askAgain = true
                } else if (timeoutMs != null && timeoutMs <= 1000) {
                    manager.addAction(BluetoothCryptoManager.Action.STOP_BLE, force = true)
                }
            }
        }

        responseBytesHolder.element = rawBytes

        // Removes the answered action; the test success counter is bumped and emitted only while a
        // session is active.
        if (manager.actions.isNotEmpty()) {
            actionHolder.element = manager.actions.poll()
            if (manager.sessionActive) {
                manager.testStats?.apply {
                    succeeded++
                    manager.updatedTestStatsBus.emit(this)
                }
            }
        }
        if (askAgain) {
            // Queued once the answered query is out, so that addAction doesn't drop it as that one's duplicate.
            manager.addAction(BluetoothCryptoManager.Action.GET_DISCONNECT_TIMEOUT, force = true)
        }
        // The new head may be the GET_DISCONNECT_TIMEOUT queued just above.
        if (manager.actions.isNotEmpty()) {
            nextActionHolder.element = manager.actions.peek()
        }
        if (Timber.treeCount() > 0) {
            Timber.d("ActionCompleted, remainingActions=" + manager.actions.joinToString(",", "[", "]"))
        }
    }

}
