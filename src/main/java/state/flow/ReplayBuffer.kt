/*
 * Keeps the most recent replaySize offered values in a growable ring array under the object's
 * lock, then resumes the continuations listed by DraraTia.continuations. Positions are absolute
 * Long counters, and the head is the lesser of replayIndex and bufferEnd. offer appends through
 * enqueue, which doubles the array when it is full, and calls dropHead to remove the oldest value
 * once the count exceeds replaySize.
 */
package state.flow

import draratia.DraraTia
import bufferpolicy.BufferPolicy
import flowinternal.SharedFlowBase
import kotlin.coroutines.resume

internal class ReplayBuffer<T>(val replaySize: Int, val bufferCapacity: Int, policy: BufferPolicy) : SharedFlowBase<Any>(), Offerable<T> {
    var buffer: Array<Any?>? = null

    var bufferEnd: Long = 0L

    var replayIndex: Long = 0L

    var bufferCount: Int = 0

    var queueSize: Int = 0

    fun getHead(): Long = if (replayIndex > bufferEnd) bufferEnd else replayIndex

    fun enqueue(value: Any?) {
        val size = bufferCount + queueSize
        var bufferUnwrap = buffer
        val buffer = when {
            bufferUnwrap == null -> resize(bufferUnwrap, 0, 2)
            size >= bufferUnwrap.size -> resize(bufferUnwrap, size, bufferUnwrap.size * 2)
            else -> bufferUnwrap
        }
        // For example, with array length 4, head 5 and offset 2, the position is 7, which masks to
        // slot 3.
        buffer[(getHead() + size).toInt() and (buffer.size - 1)] = value
    }

    // The capacity stays a power of two, so indices wrap with a mask.
    fun resize(oldBuffer: Array<Any?>?, size: Int, newSize: Int): Array<Any?> {
        check(newSize > 0) { "Buffer size overflow" }
        val newBuffer = arrayOfNulls<Any?>(newSize)
        buffer = newBuffer
        oldBuffer ?: return newBuffer
        val head = getHead()
        repeat(size) {
            newBuffer[(head + it).toInt() and (newSize - 1)] =
                oldBuffer[(head + it).toInt() and (oldBuffer.size - 1)]
        }
        return newBuffer
    }

    override fun offer(value: T): Boolean {
        val resumes = DraraTia.continuations
        synchronized(this) {
            // With replaySize 0 nothing is stored, but the continuations are still resumed and
            // true is returned.
            if (replaySize != 0) {
                enqueue(value)
                when {
                    ++bufferCount > replaySize -> dropHead()
                }
                replayIndex = getHead() + bufferCount
            }
        }
        for (cont in resumes) cont?.resume(Unit)
        return true
    }

    fun dropHead() {
        buffer!![getHead().toInt() and (buffer!!.size - 1)] = null
        bufferCount--
        val newHead = getHead() + 1
        when {
            bufferEnd < newHead -> bufferEnd = newHead
        }

        when {
            replayIndex < newHead -> replayIndex = newHead
        }
    }
}
