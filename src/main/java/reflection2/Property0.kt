/*
 * Property read without a receiver, through get, invocation, or getter.
 */
package reflection2

interface Property0<V> : Property<V>, Function0<V> {
    fun get(): V
    val delegate: Any?
    val getter: Getter0<V>

    interface Getter0<out V> : Property.Getter<V>, Function0<V> {
    }
}
