package cz.drariren.wddriver.managers.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import cz.drariren.wddriver.model.BleUnit
import lg.a_2
import util.toHexString

/**
 * Handles the BLE connection with the unit.
 * Bluetooth callbacks are received by [GattCallback].
 */
class BluetoothCryptoManager {

    inner class GattCallback : BluetoothGattCallback() {

        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            if (a_2.f() > 0) a_2.a(null, "ON CONNECTION STATE CHANGED status=$status, newState=$newState")

            // Every transition, failed ones included, reaches connectionState and the listener
            // before the status is examined.
            connectionState = newState
            listener?.onProgressChanged(newState, status)

            // Update the connection state
            when(newState) {
                // CONNECTING already counts as connected here. Any other state, such as
                // DISCONNECTING, marks the address as not connected.
                BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING -> {
                    gatt?.device?.address?.let { address -> updateConnectionState(address, true) }
                }
                else -> gatt?.device?.address?.let { address -> updateConnectionState(address, false) }
            }

            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    // Any successful callback restores the retry budget to 5.
                    retriesRemaining = 5
                    this@BluetoothCryptoManager.gatt = gatt

                    when (newState) {
                        BluetoothProfile.STATE_CONNECTED -> {
                            // Services are discovered only after a successful connect, and the
                            // result arrives in onServicesDiscovered.
                            gatt!!.discoverServices()
                        }

                        BluetoothProfile.STATE_DISCONNECTED -> {
                            resetConnectionState()
                        }
                    }
                }

                BluetoothGatt.GATT_FAILURE -> {
                    notifyQueuedAction(this@BluetoothCryptoManager)
                    if (a_2.f() > 0) a_2.c(null, "BLE FAILED TO CONNECT, possibly blocked by the system")
                    resetConnectionState()
                    reportConnectionError()
                    startRetryTimer()
                    // On GATT_FAILURE the adapter is disabled and restartBleServiceBus is
                    // signalled. The return skips the rest of the method.
                    getBluetoothAdapter()?.disable()
                    restartBleServiceBus.n(Unit)
                    if (a_2.f() > 0) a_2.a(null, "BLE Service restart")
                    return
                }

                else -> {
                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        when {
                            // 19: the connection was terminated by the remote device
                            status == 19 && actionsQueue.peek() == Action.STOP_BLE -> {
                                actionsQueue.poll() // Action.STOP_BLE needs to be popped
                                resetConnectionState()

                                // During a BLE test, a TEST_DISCONNECT at the head of the queue is
                                // dropped and pendingActions are queued again, then sent after
                                // disconnectTimeoutMs. Anything thrown here ends the session
                                // through resetSession.
                                if (isBleTestRunning) {
                                    try {
                                        if (actionsQueue.peek() is Action.TEST_DISCONNECT)
                                            actionsQueue.poll()
                                        actionsQueue.addAll(pendingActions)
                                        runAfterDelay(disconnectTimeoutMs) { sendPendingAction() }
                                    } catch (ex: Throwable) {
                                        resetSession()
                                    }
                                }
                                if (a_2.f() > 0) a_2.a(null, "FILL_TEST_ACTIONS: isBleTestRunning=$isBleTestRunning")
                            }

                            else -> {
                                notifyQueuedAction(this@BluetoothCryptoManager)
                                resetConnectionState()
                                // A retry happens while retriesRemaining is 0 or more. Once it is
                                // negative, the budget goes back to 5 and no retry is made.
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

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            if (a_2.f() > 0) a_2.a(null, "SERVICE DISCOVERY COMPLETED, status=$status")
            when {
                gatt != null && status == BluetoothGatt.GATT_SUCCESS -> {
                    backgroundState.j(true)
                    val service = gatt.getService(BleUnit.UUID_SERVICE)
                    if (service != null) {
                        notifyCharacteristic = service.getCharacteristic(BleUnit.UUID_READ)
                        writeCharacteristic = service.getCharacteristic(BleUnit.UUID_WRITE)
                        // Subscription waits for runAfterDelay. If the unit's service is not found
                        // yet, discovery is simply repeated.
                        runAfterDelay { subscribeToNotifications() }
                    } else
                        gatt.discoverServices()
                }
                else -> {
                    backgroundState.j(true)
                    // A failed discovery reconnects to currentDeviceAddress. The !! throws if that
                    // address is null.
                    runAfterDelay { connectToDevice(currentDeviceAddress!!) }
                }
            }
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            if (a_2.f() > 0) a_2.a(null, "ON DESCRIPTOR WRITE COMPLETED, status=$status")
            expectWriteResponse = false
            sessionActive = status == BluetoothGatt.GATT_SUCCESS
            // Only a descriptor at the head of writeQueue is removed, so a characteristic write
            // queued there stays in place.
            if (writeQueue.isNotEmpty() && writeQueue.peek() is BluetoothGattDescriptor)
                writeQueue.poll()
            when {
                sessionActive -> {
                    backgroundState.j(true)
                    runAfterDelay { sendUserAuth() }
                }
                else -> runAfterDelay(0L) { subscribeToNotifications() }
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            if (a_2.f() > 0) a_2.a(null, "ON CHARACTERISTIC WRITE COMPLETED, data=${characteristic?.value?.toHexString()}, status=$status")
            expectWriteResponse = false
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    // Only a successful write removes its entry. For any other status, writeQueue
                    // is left unchanged.
                    writeQueue.poll()

                    when {
                        // On the first run, once both queues are drained and nothing is paused,
                        // the connection is marked closed instead of writing more.
                        actionsQueue.isEmpty() && writeQueue.isEmpty() && !isQueuePaused && isFirstRun -> {
                            gatt?.device?.address?.let { address ->
                                updateConnectionState(
                                    address,
                                    false
                                )
                            }
                            resetConnectionState()
                        }

                        !isQueuePaused -> processWriteQueue()
                    }
                }
            }
            backgroundState.j(true)
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            if (a_2.f() > 0) a_2.a(null, "ON CHARACTERISTIC CHANGED, data=${characteristic?.value?.toHexString()}")

            when {
                characteristic != null -> {
                    // Incoming bytes go to readQueue. A null characteristic instead resets the
                    // connection state.
                    isReading = true
                    readQueue.addAndProcess(characteristic.value)
                    backgroundState.j(true)
                }

                else -> {
                    if (a_2.f() > 0) a_2.c(null, "CHARACTERISTIC IS NULL")
                    backgroundState.j(true)
                    isReading = false
                    resetConnectionState()
                }
            }
        }
    }
}
