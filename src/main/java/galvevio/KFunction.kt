/*
 * A Function type that also exposes an integer arity value.
 */
package galvevio

interface KFunction<out R>: Function<R> {
    val arity: Int
}
