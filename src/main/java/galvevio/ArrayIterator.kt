/*
 * Walks the backing array in order; reading past the end restores the index and throws
 * NoSuchElementException.
 */
package galvevio

class ArrayIterator<T>(val array: Array<T>): Iterator<T> {
    var index: Int = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): T {
        try { return array[index++] } catch (e: ArrayIndexOutOfBoundsException) { index--; throw NoSuchElementException(e.message) }
    }
}
