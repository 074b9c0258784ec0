/*
 * Supplies the pager's three tabs, each a NavHostTabFragment given its own navigation graph
 * resource under graphId.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import cz.drariren.wddriver.R
import reflection.put

class NavPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment {
        val graphId = when (position) {
            0 -> R.navigation.nav_graph_battery
            1 -> R.navigation.nav_graph_location
            2 -> R.navigation.nav_graph_customization
            else -> TODO("Not implemented")
        }

        return NavHostTabFragment().also { it.put(NavHostTabFragment.graphId to graphId) }
    }
}
