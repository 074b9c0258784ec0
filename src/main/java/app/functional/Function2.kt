/*
 * Declares a two-argument callable returning R, invokable with call syntax.
 */
package app.functional

interface Function2<in P1, in P2, out R> : Function<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
