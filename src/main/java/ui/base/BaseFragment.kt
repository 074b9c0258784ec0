package ui.base

import a1.e0_2
import a1.t_2
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.i_2
import androidx.fragment.app.Fragment
import m0.d0_2
import app.measurement.d7_2

open class BaseFragment: Fragment(), FragmentContract {

    override fun navigateTo(destinationId: Int) = i_2.a(this).m(destinationId, null, null, null)

    override fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // requireActivity throws if the fragment is not attached; the receiver is registered on
        // the activity.
        requireActivity().registerReceiver(receiver, filter)
    }

    /**
     * When d7_2.m() is false, the permission is reported as granted without asking the activity.
     */
    override fun checkSelfPermission(permission: String): Int =
        if (d7_2.m()) requireActivity().checkSelfPermission(permission) else PackageManager.PERMISSION_GRANTED

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // raise the fragment's root view above the other views
        d0_2.i_2.w(view, 100f)
    }

    open fun navigate(directions: t_2, extras: e0_2.a_2? = null) {
        i_2.a(this).o(directions)
    }

    open fun navigateUp() {
        i_2.a(this).p()
    }
}
