package cz.drariren.wddriver.ui.nearby_vehicles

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
class NearbyVehiclesFragmentTest : StandInServerTest() {

    private fun nearby(fragments: List<Fragment>): NearbyVehiclesFragment? = fragments.findFragment(NearbyVehiclesFragment::class.java)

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
        fun send(state: Int) = activity.sendBroadcast(
            Intent("cz.drariren.wddriver_ble_state_changed").putExtra("cz.drariren.wddriver_ble_state", state)
        )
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
        toolbar.menu.performIdentifierAction(R.id.debug_options_menu, 0)
        assertEquals(DebugOptionsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCardsDriverActionOpensTheTripScreenForThatUnit() {
        val activity = startLoggedIn()
        val fragment = nearby(activity.supportFragmentManager.fragments)!!
        fragment.presenter.onDeviceActionClick("AA:BB:CC:DD:EE:01", DeviceListItem.ItemAction.Login)
        val navController = NavHostFragment.findNavController(fragment)
        runTasksUntil { navController.currentDestination?.id == R.id.drivingFragment }
        assertEquals("AA:BB:CC:DD:EE:01", navController.currentBackStackEntry!!.arguments!!.getString("deviceId"))
    }
}
