package extras

/**
 * Simple implementation of CreationExtras that allows for specifying initial elements via the
 * constructor as well as adding additional elements via the [set] function.
 */
internal class MutableExtras(
    initialExtras: CreationExtras = EmptyExtras.EMPTY
) : CreationExtras() {
    init {
        // Entries are copied once, so later changes to initialExtras do not appear here, and set
        // never writes back to it.
        map.putAll(initialExtras.map)
    }

    override operator fun <T> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return map[key] as T?
    }

    operator fun <T> set(key: Key<T>, value: T) {
        map[key] = value
    }
}
