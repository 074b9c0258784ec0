package extras

sealed class CreationExtras {
    /**
     * Key of a value held in [CreationExtras].
     */
    interface Key<T>

    abstract operator fun <T> get(key: Key<T>): T?

    internal val map = mutableMapOf<Key<*>, Any?>()

    /**
     * Extras that hold no values.
     */
    class EmptyExtras private constructor() : CreationExtras() {
        companion object {
            val EMPTY: EmptyExtras = EmptyExtras()
        }
        override fun <T> get(key: Key<T>): T? {
            return null
        }
    }
}
