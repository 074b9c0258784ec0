/*
 * Inflates the app's navigation XML through a navigator provider that holds only a graph navigator
 * and a fragment navigator, then checks start destinations and, through target, which destination
 * an action id leads to from a given screen. Each test inflates its own graphs, with the activity
 * built for the test instance as context and fragment manager. The last test checks that nav_graph
 * and nav_graph_main share one root id and that the host graph holds the destinations the
 * service's links point at.
 */
package cz.drariren.wddriver

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.FragmentNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Every id a screen navigates with is an action its destination (or its graph) has. */
@RunWith(RobolectricTestRunner::class)
class NavigationGraphsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * NavInflater looks up a navigator by each XML element's name, so a graph that uses any
     * destination kind other than nested graphs and fragments fails to inflate here.
     */
    private fun inflate(graph: Int): NavGraph {
        val provider = NavigatorProvider()
        provider.addNavigator(NavGraphNavigator(provider))
        // The container id is read only when a fragment is navigated to, which these tests never
        // do.
        provider.addNavigator(FragmentNavigator(activity, activity.supportFragmentManager, 1))
        return NavInflater(activity, provider).inflate(graph)
    }

    /**
     * getAction checks the destination's own actions and then its parent graph's, so a global
     * action also counts; a missing node or action throws NullPointerException from !! and fails
     * the test before any assertion.
     */
    private fun target(graph: NavGraph, from: Int, action: Int) = graph.findNode(from)!!.getAction(action)!!.destinationId

    @Test
    fun theStartScreensRouteWithTheIdsTheyNavigateWith() {
        val main = inflate(R.navigation.nav_graph)
        assertEquals(R.id.initFragment, main.startDestination)
        assertEquals(R.id.nearby_vehicles, target(main, R.id.initFragment, R.id.navObject_main))
        assertEquals(R.id.loginFragment, target(main, R.id.initFragment, R.id.navObject_login_method))
        // LoginFragment's literals: openSetup, openSetupAfterLogin, openMain
        assertEquals(R.id.nearby_vehicles, target(main, R.id.loginFragment, 2131296335))
        assertEquals(R.id.personalNumberPromptFragment, target(main, R.id.loginFragment, 2131296341))
        assertEquals(R.id.onboardingFragment, target(main, R.id.loginFragment, 2131296339))
        assertEquals(R.id.onboardingFragment, target(main, R.id.personalNumberPromptFragment, R.id.qr_scanner))
        assertEquals(R.id.nearby_vehicles, target(main, R.id.onboardingFragment, R.id.action_onboarding_driver))
    }

    @Test
    fun theTabsNavigateWithTheIdsTheirScreensUse() {
        val vehicles = inflate(R.navigation.nav_graph_battery)
        assertEquals(R.id.drivingFragment,
            target(vehicles, R.id.nearbyVehiclesFragment, R.id.action_nearbyVehiclesFragment_to_drivingFragment))
        val settings = inflate(R.navigation.nav_graph_customization)
        assertEquals(R.id.nav_home, settings.startDestination)
        assertEquals(R.id.debugSettingsRootFragment, target(settings, R.id.nav_home, R.id.applicationDebugSettingsFragment))
        assertEquals(R.id.about_libraries, target(settings, R.id.nav_home, R.id.switchUserPopupUseCase))
        assertEquals(R.id.pushTestingSettingsFragment, target(settings, R.id.debugSettingsRootFragment, R.id.crewNode))
    }

    @Test
    fun theDeepLinksResolveInTheHostGraph() {
        val main = inflate(R.navigation.nav_graph)
        // The BLE service builds its link from nav_graph_main; the host runs nav_graph.
        val service = inflate(R.navigation.nav_graph_main)
        // A link built against nav_graph_main carries that graph's ids, so the host graph must
        // share its root id and hold the destinations checked below.
        assertEquals(main.id, service.id)
        assertNotNull(main.findNode(R.id.driving_fragment))
        assertNotNull(main.findNode(R.id.nearby_vehicles))
    }
}
