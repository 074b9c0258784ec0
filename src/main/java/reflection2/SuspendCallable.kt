/*
 * Callable that is also a Kotlin Function, redeclaring its isSuspend flag.
 */
package reflection2

interface SuspendCallable<out R> : Callable2<R>, Function<R> {
    override val isSuspend: Boolean

}
