package ui.settings.credits

import ka.a_2

class LicenseComparator<in T> : Comparator<a_2> {
    /**
     * Key is p, else m, else u, lowercased; blank counts as missing. loadData deduplicates with
     * the same key.
     */
    override fun compare(a: a_2, b: a_2): Int {
        val first = (when {
            !a.p.isBlank() -> a.p
            !a.m.isBlank() -> a.m
            else -> a.u
        }).toLowerCase()

        val second = (when {
            !b.p.isBlank() -> b.p
            !b.m.isBlank() -> b.m
            else -> b.u
        }).toLowerCase()

        return compareValues(first, second)
    }
}
