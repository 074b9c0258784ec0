package base

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cz.drariren.wddriver.R

/**
 * Observes ExecuteNavigationItemActionBus for a dashboard tab's fragment: when a navigation item
 * is acted on, the fragment's list goes back to its top. Any value does it; the index is not
 * compared, as the bus carries the dashboard's page (0 or 1), not the caller's number.
 */
class ExecuteNavigationObserver(val fragment: Fragment, val index: Int) : Observer<Int> {
    override fun onChanged(value: Int) {
        fragment.view?.findViewById<RecyclerView>(R.id.recycler)?.smoothScrollToPosition(0)
    }
}
