/*
 * Extends FragmentPagerAdapter with a position-keyed record of the fragments currently attached,
 * so callers can reach the live fragment for a page. An entry is added whenever the superclass
 * instantiates or reuses a fragment, and removed when the page is destroyed.
 */
package pager

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

abstract class CachingFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Holds only pages between instantiateItem and destroyItem; a position missing from it has no
     * attached fragment.
     */
    val fragments: SparseArray<Fragment> = SparseArray()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The entry is removed before the superclass detaches the fragment, so a detached fragment
        // is never returned from the record.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass may return a fragment it restored from the FragmentManager rather than a
        // new one from getItem, and either kind is recorded.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }
}
