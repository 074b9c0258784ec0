/*
 * Combines a readable state flow with offer and makes value writable.
 */
package state.flow

import kotlinx.coroutines.flow.StateFlow

interface MutableValue<T> : StateFlow<T>, Offerable<T> { override var value: T }
