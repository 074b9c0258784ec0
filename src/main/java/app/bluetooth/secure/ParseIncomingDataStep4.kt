/*
 * Passes the response bytes, possibly null, back to the caller through the shared ref.
 */
package app.bluetooth.secure

import kotlin.jvm.internal.Ref

internal class ParseIncomingDataStep4(
    private val resultHolder: Ref.ObjectRef<ByteArray?>,
    private val responseBytes: ByteArray?
) {

    fun invoke() {
        resultHolder.element = responseBytes
    }

}
