/*
 * A single-method interface that accepts a value and reports success.
 */
package state.flow

fun interface Offerable<in T> { fun offer(value: T): Boolean }
