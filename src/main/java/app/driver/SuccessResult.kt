/*
 * A Result that always reports success, optionally holding an untyped value.
 */
package app.driver

open class SuccessResult(open val value: Any? = null) : Result {
    override val isSuccess: Boolean
        get() = true

}
