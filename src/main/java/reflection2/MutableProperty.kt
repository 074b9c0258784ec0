/*
 * Zero-argument property extended with a setter that returns Unit.
 */
package reflection2

interface MutableProperty<V> : Property0<V>, Property<V> {
    val setter: Setter<V>

    interface Setter<V> : UnitCallable<V>, Function1<V, Unit>
}
