/*
 * Orders values descending by calling compareTo with the arguments swapped; reversed() returns
 * NaturalOrderComparator.
 */
package comparators

import java.util.Comparator

object ReverseOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrderComparator
    }
}
