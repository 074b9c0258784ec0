/*
 * Types a six-argument function with variance but no invoke member.
 */
package app.functional

interface Function6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : Function<R>
