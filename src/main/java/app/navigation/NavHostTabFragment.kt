package app.navigation

import a1.l_2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.navigation.fragment.NavHostFragment
import ui.base.BaseFragment

class NavHostTabFragment : BaseFragment() {

    companion object {
        const val graphId = "nav_graph_id"
    }

    lateinit var navController: l_2
    lateinit var backButtonCallback: OnBackPressedCallback

    private val destinationListener = NavDestinationListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback is removed on destroy
        // and only receives back presses while the fragment is at least started.
        backButtonCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            // Recomputed on every press, and again after navigating, so a press at the start
            // destination falls through to the activity.
            isEnabled = isNotStartDestination()

            if (isEnabled) {
                navController.r(navController.i().x, false)
                isEnabled = isNotStartDestination()
            }
        }
        // Starts disabled because navController is only assigned in onCreateView, and
        // isNotStartDestination would throw before then; onResume turns it on.
        backButtonCallback.isEnabled = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.container_nav, container, false)
        val navHostFragment = childFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment

        navController = navHostFragment.m ?: throw IllegalStateException("NavController is not available before onCreate()")

        // The argument must be an Int under graphId, or the cast throws.
        val xmlResId = requireArguments()[graphId] as Int
        navController.z(xmlResId.let { navController.C.value.b(it) }, null)

        navController.b(destinationListener)

        return view
    }

    override fun onDestroyView() {
        // Paired with the add in onCreateView, so a recreated view never registers the listener
        // twice.
        navController.x(destinationListener)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // A paused tab must not take back presses meant for the visible one.
        backButtonCallback.isEnabled = false
    }

    override fun onResume() {
        super.onResume()

        backButtonCallback.isEnabled = isNotStartDestination()
    }

    fun isNotStartDestination(): Boolean {
        val startDestination = navController.g()?.t
        val currentDestination = navController.i().x
        // A missing start destination counts as not at start, so back stays intercepted.
        return startDestination == null || startDestination != currentDestination
    }
}
