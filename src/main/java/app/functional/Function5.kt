/*
 * Types a five-argument function with variance but no invoke member.
 */
package app.functional

interface Function5<in P1, in P2, in P3, in P4, in P5, out R> : Function<R>
