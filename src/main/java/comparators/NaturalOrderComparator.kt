/*
 * Compares values with their own compareTo; reversed() returns ReverseOrderComparator, whose
 * reversed() returns this object.
 */
package comparators

import java.util.Comparator

object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrderComparator
    }
}
