/*
 * Declares a zero-argument callable returning R, invokable with call syntax.
 */
package app.functional

interface Function0<out R> : Function<R> {
    operator fun invoke(): R
}
