package state.flow

/**
 * A readable value that can also be written directly or through offer.
 */
interface MutableValue<T> : ReadableValue<T>, Offerable<T> { override var value: T }
