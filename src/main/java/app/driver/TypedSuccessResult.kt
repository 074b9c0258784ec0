/*
 * Narrows the inherited value to T; covariant, so TypedSuccessResult<Int> is a
 * TypedSuccessResult<Any>.
 */
package app.driver

open class TypedSuccessResult<out T>(override val value: T) : SuccessResult(value)
