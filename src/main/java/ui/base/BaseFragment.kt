/*
 * Base fragment that implements FragmentContract by forwarding to the hosting activity and the
 * NavHostFragment's NavController. Receiver registration and permission checks use
 * requireActivity, so they throw IllegalStateException when the fragment is not attached.
 * Navigation helpers look up the controller on each call, and every created view has its elevation
 * raised.
 */
package ui.base

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.core.view.ViewCompat
import androidx.navigation.NavDirections
import androidx.navigation.Navigator
import androidx.navigation.fragment.NavHostFragment
import app.measurement.AppUtils

open class BaseFragment: Fragment(), FragmentContract {

    /**
     * Navigates by destination id, passing null for the arguments, NavOptions and extras.
     */
    override fun navigateTo(destinationId: Int) = NavHostFragment.findNavController(this).navigate(destinationId, null, null, null)

    override fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // The receiver is registered on the activity, so its lifetime is tied to the activity
        // rather than to this fragment.
        requireActivity().registerReceiver(receiver, filter)
    }

    /**
     * When AppUtils.isAtLeastMarshmallow() is false, the permission is reported as granted without asking the activity.
     */
    override fun checkSelfPermission(permission: String): Int =
        if (AppUtils.isAtLeastMarshmallow()) requireActivity().checkSelfPermission(permission) else PackageManager.PERMISSION_GRANTED

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // raise the fragment's root view above the other views
        ViewCompat.setTranslationZ(view, 100f)
    }

    open fun navigate(directions: NavDirections, extras: Navigator.Extras? = null) {
        // Uses the action id and arguments from the directions, passes no NavOptions, and forwards
        // any navigator extras.
        NavHostFragment.findNavController(this).navigate(directions.actionId, directions.arguments, null, extras)
    }

    open fun navigateUp() {
        // Pops to the previous destination on the same controller that navigate uses.
        NavHostFragment.findNavController(this).navigateUp()
    }
}
