/*
 * Property callable adding const and lateinit flags and a getter type.
 */
package reflection2

    interface Property<out V> : Callable2<V> {

         val isConst: Boolean
         val isLateinit: Boolean

         interface Getter<out V> : SuspendCallable<V> {
         }
    }
