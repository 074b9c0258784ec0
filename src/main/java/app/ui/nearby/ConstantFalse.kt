/*
 * Private function object that returns false on every call.
 */
package app.ui.nearby

private object ConstantFalse : () -> Boolean {
    override fun invoke(): Boolean = false
}
