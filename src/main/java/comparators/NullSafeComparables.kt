/*
 * Compares two nullable comparables: null sorts below any value, and the same reference, including
 * two nulls, gives 0.
 */
package comparators

object NullSafeComparables {
    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
        return when {
            a === b -> 0
            a == null -> -1
            b == null -> +1
            else -> (a as Comparable<Any>).compareTo(b)
        }
    }
}
