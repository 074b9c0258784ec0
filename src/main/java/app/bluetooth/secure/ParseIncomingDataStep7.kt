/*
 * Finishes a completed action: clears the busy flag, resumes the write queue if a write response
 * was awaited, queues any response bytes for writing, then runs the action held in the ref. When
 * nothing is left on the first run, it ends with a disconnect-timeout query or, if that query was
 * the last action, a connection reset.
 */
package app.bluetooth.secure

import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager
import kotlin.jvm.internal.Ref

internal class ParseIncomingDataStep7(
    private val manager: BluetoothCryptoManager,
    private val responseBytesHolder: Ref.ObjectRef<ByteArray?>,
    private val actionHolder: Ref.ObjectRef<BluetoothCryptoManager.Action?>,
    private val lastActionHolder: Ref.ObjectRef<BluetoothCryptoManager.Action?>
) {

    fun invoke() {
        // Action completed, clear the busy flag
        manager.busy2 = false

        if (manager.awaitingWriteResponse) {
            manager.awaitingWriteResponse = false
            manager.processWriteQueue()
        }

        if (responseBytesHolder.element != null) {
            manager.enqueueWrite(responseBytesHolder.element!!)
        }

        actionHolder.element?.let {
            when (it) {
                is BluetoothCryptoManager.Action.TEST_DISCONNECT -> {
                    // TEST_DISCONNECT also takes the next queued action off before queueing the
                    // timeout query.
                    manager.actions.poll()
                    BluetoothCryptoManager.queueDisconnectTimeout(manager)
                }
                is BluetoothCryptoManager.Action.GET_DISCONNECT_TIMEOUT -> {
                    class DeferredAction(
                        private val manager: BluetoothCryptoManager,
                        private val action: BluetoothCryptoManager.Action,
                    ) : () -> Unit {

                        override fun invoke() {
                            manager.executeAction(action)
                        }
                    }

                    // GET_DISCONNECT_TIMEOUT is run again only after 1000 ms rather than at once.
                    manager.runAfterDelay(delayMs = 1000, block = DeferredAction(manager, it))
                }
                else -> manager.executeAction(it)
            }
        }
        // Checking the last action keeps the timeout query from being queued again right after it
        // ran.
        if (actionHolder.element == null && manager.actions.isEmpty() && manager.isFirstRun) {
            if (lastActionHolder.element != BluetoothCryptoManager.Action.GET_DISCONNECT_TIMEOUT)
                BluetoothCryptoManager.queueDisconnectTimeout(manager) else
                manager.resetConnectionState()
        }
    }

}
