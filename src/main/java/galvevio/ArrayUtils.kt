/*
 * Copies a collection into an array, treating the collection's size as a hint and trusting the
 * iterator for the real element count. If the iterator yields more than the size, the array grows
 * by half. If it yields fewer, the array is trimmed to fit. toArrayTyped fills the caller's array
 * when it is large enough and otherwise allocates one with the same component type. An empty
 * collection returns the shared EMPTY array, or the caller's array with slot 0 nulled.
 */
package galvevio

@JvmField
val EMPTY: Array<Any?> = arrayOfNulls(0)

internal fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        // Both the size check and the iterator check return the same shared zero-length EMPTY
        // array, so callers must not rely on getting a fresh instance.
        if (size == 0) return EMPTY
        val it = collection.iterator()
        if (!it.hasNext()) return EMPTY

        var i = 0
        var result = arrayOfNulls<Any?>(size)
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                // check if exact size array is needed
                if (!it.hasNext()) {
                    return result
                }
                // grow array by 50% on resize
                var newCapacity = ((i * 3 + 1) ushr 1)
                // If the computed capacity is not above i, it is capped at Int.MAX_VALUE - 2, or
                // OutOfMemoryError is thrown once i has already reached that cap.
                if (newCapacity <= i) { // overflow
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    newCapacity = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newCapacity)
            } else if (!it.hasNext()) {
                // The iterator ended before the array filled, so the result is trimmed to the i
                // elements actually written.
                return result.copyOf(i)
            }
        }
}
internal fun toArrayTyped(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            // Nulling slot 0 marks that no elements follow in the caller's array.
            if (array.size > 0) array[0] = null
            return array
        }
        val it = collection.iterator()
        if (!it.hasNext()) {
            if (array.size > 0) array[0] = null
            return array
        }
        var i = 0
        // If the caller's array is too short, reflection allocates a new array of the same
        // component type, sized to the collection's reported size.
        var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                // check if array copy to exact size is needed
                if (!it.hasNext()) {
                    return result
                }
                // grow array by 50% on resize
                var newCapacity = ((i * 3 + 1) ushr 1)
                if (newCapacity <= i) { // overflow
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    newCapacity = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newCapacity)
            } else if (!it.hasNext()) {
                // When the caller's array was filled in place, it is returned as is; a newly
                // allocated array is trimmed instead.
                return if (result === array) {
                    // we know the exact size
                    array[i] = null
                    array
                } else {
                    result.copyOf(i)
                }
            }
        }
}
