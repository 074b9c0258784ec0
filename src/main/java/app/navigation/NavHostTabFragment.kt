/*
 * Hosts one tab's navigation graph in a child NavHostFragment and claims the system back button
 * only while the tab is away from its graph's start destination. The graph resource id arrives in
 * the arguments under graphId. onCreateView sets that graph and registers NavDestinationListener,
 * which needs navController, so the back callback stays disabled until onResume. After that it is
 * recomputed on resume and after each destination change, and it is turned off on pause so only
 * the visible tab handles back.
 */
package app.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import cz.drariren.wddriver.R
import ui.base.BaseFragment

class NavHostTabFragment : BaseFragment() {

    companion object {
        const val graphId = "nav_graph_id"
    }

    lateinit var navController: NavController
    lateinit var backButtonCallback: OnBackPressedCallback

    private val destinationListener = NavDestinationListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-checks before acting because the flag may be stale. The non-inclusive pop clears
        // everything above the start destination, so one press returns to the tab root rather than
        // going back one step. The recheck then disables the callback, so the next press reaches
        // the activity.
        backButtonCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            isEnabled = isNotStartDestination()

            if (isEnabled) {
                navController.popBackStack(navController.graph.startDestination, false)
                isEnabled = isNotStartDestination()
            }
        }
        // Starts disabled because navController is only assigned in onCreateView; onResume enables
        // it when needed.
        backButtonCallback.isEnabled = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.container_nav, container, false)
        val navHostFragment = childFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment

        navController = navHostFragment.navController ?: throw IllegalStateException("NavController is not available before onCreate()")

        // The argument must be an Int stored under graphId; if it is absent, the cast throws.
        val xmlResId = requireArguments()[graphId] as Int
        navController.setGraph(xmlResId.let { navController.navInflater.inflate(it) }, null)

        navController.addOnDestinationChangedListener(destinationListener)

        return view
    }

    override fun onDestroyView() {
        // onCreateView adds the listener again for every new view, so it is removed here to avoid
        // stacking duplicates.
        navController.removeOnDestinationChangedListener(destinationListener)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        backButtonCallback.isEnabled = false
    }

    override fun onResume() {
        super.onResume()

        backButtonCallback.isEnabled = isNotStartDestination()
    }

    /**
     * True when there is no current destination or its id differs from the graph's start id. For
     * example, a current id equal to the start id gives false, so back goes to the activity.
     */
    fun isNotStartDestination(): Boolean {
        val startDestination = navController.currentDestination?.id
        val currentDestination = navController.graph.startDestination
        return startDestination == null || startDestination != currentDestination
    }
}

/**
 * After each navigation inside a tab, back is taken by the tab only while it is off its start
 * destination, so a press at the start falls through to the activity.
 */
class NavDestinationListener(private val fragment: NavHostTabFragment) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // The isResumed check keeps a paused tab from re-enabling its callback and stealing back
        // presses.
        if (fragment.isResumed) fragment.backButtonCallback.isEnabled = fragment.isNotStartDestination()
    }
}
