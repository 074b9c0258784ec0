/*
 * Holds one value as a state flow, storing null as SharedFlowKt.NULL and mapping it back on read.
 * The version is even when idle and odd while a write is settling.
 */
package state.flow

import flowinternal.SharedFlowBase
import flowinternal.SharedFlowKt

internal class StateValue<T>(initialState: Any?) : SharedFlowBase<Any>(), MutableValue<T> {
    @Volatile private var state = initialState

    var version = 0

    override var value: T
        get() {
            val valueNext = state
            return if (valueNext === SharedFlowKt.NULL) null as T else valueNext as T
        }
        set(value) {
            val valueNext = value ?: SharedFlowKt.NULL
            var version: Int
            synchronized(this) {
                // A value equal to the current one (by ==) changes nothing.
                if (state == valueNext) return
                state = valueNext
                version = this.version
                // An odd version means another update is running; it picks up the new state.
                if (version and 1 != 0) {
                    this.version = version + 2
                    return
                }
                version++
                this.version = version
            }
            // For example, a write moves the version from 0 to 1, and a second write sees 1 and
            // sets it to 3. This loop then reads 3 instead of 1, adopts it and retries, and
            // finally sets 4.
            while (true) {
                synchronized(this) {
                    val current = this.version
                    if (current == version) {
                        version++
                        this.version = version
                        return
                    }
                    version = current
                }
            }
        }

    override fun offer(value: T): Boolean {
        this.value = value
        return true
    }
}
