/*
 * Orders values by each selector's key in turn; the first nonzero result decides, and later
 * selectors aren't called.
 */
package comparators

import java.util.Comparator

class CompositeComparator<T>(private vararg val selectors: (T) -> Comparable<*>?) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return selectors.fold(0) { acc, selector -> acc.takeIf { it != 0 } ?: NullSafeComparables.compareNullable(selector(o1), selector(o2)) }
    }
}
