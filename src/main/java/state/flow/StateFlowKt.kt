/*
 * Defines shared marker symbols and lock tokens, plus createStateFlow, which stores a null initial
 * value as SharedFlowKt.NULL.
 */
package state.flow

import app.queue.Symbol
import flowinternal.SharedFlowKt
import sync.LockToken

val NONE = Symbol("NONE")

val PENDING = Symbol("PENDING")

val UNLOCK_FAIL = Symbol("UNLOCK_FAIL")

val LOCKED = Symbol("LOCKED")

val UNLOCKED = Symbol("UNLOCKED")

val lockedToken = LockToken(LOCKED)

val unlockedToken = LockToken(UNLOCKED)

internal fun <T> createStateFlow(initial: Any?): MutableValue<T> =
    StateValue(initial ?: SharedFlowKt.NULL)
