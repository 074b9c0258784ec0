/*
 * A function object that takes no arguments and always returns false.
 */
package settings2

internal object AlwaysFalse : () -> Boolean {
    override fun invoke(): Boolean = false
}
