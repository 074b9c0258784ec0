/*
 * Declares a one-argument callable, contravariant in P1, invokable with call syntax.
 */
package app.functional

interface Function1<in P1, out R> : Function<R> {
    operator fun invoke(p1: P1): R
}
