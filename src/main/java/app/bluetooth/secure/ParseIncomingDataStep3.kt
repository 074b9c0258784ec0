/*
 * Marks the manager authenticated when its crypto manager holds both uRnd and mRnd; only then is
 * the queue's head action peeked, not removed, into the shared ref.
 */
package app.bluetooth.secure

import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager
import kotlin.jvm.internal.Ref

internal class ParseIncomingDataStep3(
    private val manager: BluetoothCryptoManager,
    private val actionQueue: Ref.ObjectRef<BluetoothCryptoManager.Action>
) {

    fun invoke() {
        manager.authenticated = (manager.cryptoManager.uRnd == null || manager.cryptoManager.mRnd == null).not()
        if (manager.authenticated) actionQueue.element = manager.actions.peek()
    }

}
