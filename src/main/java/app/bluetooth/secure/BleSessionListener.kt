/*
 * Callback contract for session events: progress, state changes, key updates, received data and
 * serials, sent messages, errors, info and command results; implementers are also LifecycleOwners.
 */
package app.bluetooth.secure

import androidx.lifecycle.LifecycleOwner

interface BleSessionListener : LifecycleOwner {

    fun onProgressChanged(progress: Int, total: Int)

    fun onStateChanged(state: Int)

    fun onKeyUpdated(serial: String, keyStatus: String)

    fun onDataReceived(type: String, data: Int)

    fun onSerialReceived(serial: String, expected: Int)

    fun onMessageSent(message: String)

    fun onError(message: String)

    fun onInfo(message: String)

    fun onCommandResult(command: String, result: Int)

}
