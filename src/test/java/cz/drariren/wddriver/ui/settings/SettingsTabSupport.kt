/*
 * Builds the customization-graph tab on a bare AppCompatActivity and returns its NavHostFragment,
 * from which screen() takes the fragment currently shown.
 */
package cz.drariren.wddriver.ui.settings

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.navigation.NavHostTabFragment
import cz.drariren.wddriver.R
import org.robolectric.Robolectric

/** The settings tab's host, as the dashboard's NavHostTabFragment runs it. */
fun openSettingsTab(): NavHostFragment {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val tab = NavHostTabFragment().apply { arguments = bundleOf(NavHostTabFragment.graphId to R.navigation.nav_graph_customization) }
    // commitNow attaches the tab before the lookup below, so its child host already exists.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
    return tab.childFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment
}

/** The screen the tab's host shows. */
fun NavHostFragment.screen(): Fragment = childFragmentManager.primaryNavigationFragment!!
