/*
 * A failed Result, optionally carrying the thrown error and an integer code.
 */
package app.driver

open class ErrorResult(val error: Throwable? = null, val code: Int? = null) : Result {
    override val isSuccess: Boolean
        get() = false

}
