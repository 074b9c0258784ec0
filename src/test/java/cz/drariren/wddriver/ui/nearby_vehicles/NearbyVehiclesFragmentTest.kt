/*
 * Checks the vehicles tab of the dashboard after a logged-in start: the Bluetooth-off panel
 * follows the state broadcasts, the toolbar menu opens the debug options, a card's Login action
 * navigates to the trip screen, and the show-all debug setting lists a unit that the group key
 * cannot read. The class's config adds StandInDeviceShadow as a Robolectric shadow. nearby finds
 * the fragment through nested fragment managers, and startLoggedIn does the common setup.
 */
package cz.drariren.wddriver.ui.nearby_vehicles

import android.Manifest
import app.vehicle.ui.DeviceItemModel
import com.airbnb.epoxy.EpoxyControllerAdapter
import com.airbnb.epoxy.EpoxyRecyclerView
import cz.drariren.wddriver.logInWithKey
import cz.drariren.wddriver.stubs.ble.StandInDeviceShadow
import cz.drariren.wddriver.stubs.ble.StandInUnit
import cz.drariren.wddriver.ui.driving.startBleService
import cz.drariren.wddriver.waitFor
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.di.DaggerAppComponent
import androidx.navigation.fragment.NavHostFragment
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.launchFromLauncher
import cz.drariren.wddriver.runTasksUntil
import cz.drariren.wddriver.storeDriverSession
import devicelist.DeviceListItem
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.debug.DebugOptionsActivity
import cz.drariren.wddriver.ui.driving.bindBleService
import cz.drariren.wddriver.ui.driving.findFragment
import cz.drariren.wddriver.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dashboard's first tab as a logged-in driver sees it after the start. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInDeviceShadow::class])
class NearbyVehiclesFragmentTest : StandInServerTest() {

    /**
     * Searches the given fragments and, recursively, their children, because the tab sits inside
     * the navigation host and the dashboard pager.
     */
    private fun nearby(fragments: List<Fragment>): NearbyVehiclesFragment? = fragments.findFragment(NearbyVehiclesFragment::class.java)

    /**
     * Binds the service, accepts the policy, stores a session and launches. It returns once the
     * swipe-refresh view of the first tab is shown.
     */
    private fun startLoggedIn(): MainActivity {
        bindBleService()
        val component = App.component as DaggerAppComponent
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        storeDriverSession()
        val activity = launchFromLauncher()
        runTasksUntil { activity.findViewById<View>(R.id.swiperefresh)?.isShown == true }
        return activity
    }

    @Test
    fun bluetoothTurnedOffShowsThePanelAndTurnedOnHidesIt() {
        val activity = startLoggedIn()
        // Sends the state change as a broadcast with a custom action and an int extra holding a
        // BluetoothAdapter state.
        fun send(state: Int) = activity.sendBroadcast(
            Intent("cz.drariren.wddriver_ble_state_changed").putExtra("cz.drariren.wddriver_ble_state", state)
        )
        // The panel is looked up once, so the same view must switch between VISIBLE and GONE.
        val panel = nearby(activity.supportFragmentManager.fragments)!!.requireView().findViewById<View>(R.id.bt_indicator)!!
        send(BluetoothAdapter.STATE_OFF)
        runTasksUntil { panel.visibility == View.VISIBLE }
        send(BluetoothAdapter.STATE_ON)
        runTasksUntil { panel.visibility == View.GONE }
    }

    @Test
    fun theToolbarMenuOpensTheBleConsole() {
        val activity = startLoggedIn()
        val toolbar = nearby(activity.supportFragmentManager.fragments)!!.requireView().findViewById<Toolbar>(R.id.toolbar)!!
        // Triggers the menu item as a tap would, with no flags, and expects DebugOptionsActivity
        // to be started.
        toolbar.menu.performIdentifierAction(R.id.debug_options_menu, 0)
        assertEquals(DebugOptionsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCardsDriverActionOpensTheTripScreenForThatUnit() {
        val activity = startLoggedIn()
        val fragment = nearby(activity.supportFragmentManager.fragments)!!
        // Calls the presenter directly with an address and the Login action. The trip screen must
        // then receive that address as its deviceId argument.
        fragment.presenter.onDeviceActionClick("AA:BB:CC:DD:EE:01", DeviceListItem.ItemAction.Login)
        val navController = NavHostFragment.findNavController(fragment)
        runTasksUntil { navController.currentDestination?.id == R.id.drivingFragment }
        assertEquals("AA:BB:CC:DD:EE:01", navController.currentBackStackEntry!!.arguments!!.getString("deviceId"))
    }

    @Test
    fun showAllUnitsListsAUnitOfAnotherGroupKey() {
        // Logs in through a key rather than a stored session, then marks onboarding finished and
        // the policy accepted so the launch ends on the dashboard. The location and Bluetooth
        // permissions are granted before the service starts.
        logInWithKey()
        val component = App.component as DaggerAppComponent
        component.deviceProvider.get().setOnboardingFinished(true)
        component.cryptoManagerProvider.get().setPrivacyPolicyAccepted(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // a unit whose advertisement the user's group key does not read
        val address = "C0:FF:EE:00:00:0F"
        // The unit takes its mid from data file 3 for this address, along with two 16-byte arrays.
        val unit = StandInUnit(address, StandInUnit.fromDataFile(3, address).mid, StandInUnit.hex("00112233445566778899aabbccddeeff"), ByteArray(16))
        // Runs the service from the intent the app itself uses to start it, so its start command
        // runs, not only its binding.
        startBleService()
        val activity = launchFromLauncher()
        // The Epoxy id a card model built for this address gets, so listed can compare ids without
        // building views.
        val card = DeviceItemModel().id(address).id()
        // Yields false while the fragment, its view or its recycler is missing.
        fun listed() = nearby(activity.supportFragmentManager.fragments)?.view?.findViewById<EpoxyRecyclerView>(R.id.recycler)
            ?.let { (it.adapter as EpoxyControllerAdapter).copyOfModels.any { model -> model.id() == card } } == true

        // Each poll calls advertise first, so the unit keeps advertising during every wait, and
        // the poll only passes when that call returns more than 0.
        waitFor("the vehicles tab") { unit.advertise() > 0 && nearby(activity.supportFragmentManager.fragments)?.view != null }
        // Keeps advertising for at least 1.5 s after the tab appears, and only then checks that
        // the unit is not listed.
        val until = System.currentTimeMillis() + 1500
        waitFor("a while") { unit.advertise() > 0 && System.currentTimeMillis() > until }
        assertFalse(listed())

        // Developer settings: Show all units
        component.debugSettingsRepositoryProvider.get().setShowAllBleUnits(true)
        waitFor("the unit listed") { unit.advertise() > 0 && listed() }
    }
}
