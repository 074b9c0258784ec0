/*
 * Wraps BluetoothCryptoManager.parseIncomingData as a two-argument function object, taking packet
 * bytes and a continuation, with the manager as its bound receiver, which is the shape a
 * suspending function reference has.
 */
package cz.drariren.wddriver.managers.bluetooth

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ParseIncomingDataReference(receiver: BluetoothCryptoManager) :
    FunctionReferenceImpl(2, receiver, BluetoothCryptoManager::class.java, "parseIncomingData", "parseIncomingData([BLkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), Function2<ByteArray, Continuation<Any?>?, Any?> {
    override fun invoke(data: ByteArray, continuation: Continuation<Any?>?): Any? {
        return BluetoothCryptoManager.parseIncomingData(
            this.receiver as BluetoothCryptoManager,
            data,
            continuation
        )
    }
}
