/*
 * Property read from one receiver of type T through its getter.
 */
package reflection2

interface Property1<T, out V> : Property<V>, Function1<T, V> {
    val getter: Getter1<T, V>


    interface Getter1<T, out V> : Property.Getter<V>, Function1<T, V> {
    }
}
