/*
 * Operations a fragment-backed view exposes: navigation by destination id, broadcast receiver
 * registration, permission checks and lifecycle ownership.
 */
package ui.base

import android.content.BroadcastReceiver
import android.content.IntentFilter
import androidx.lifecycle.LifecycleOwner

interface FragmentContract: LifecycleOwner {

    fun navigateTo(destinationId: Int)

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter)

    fun checkSelfPermission(permission: String): Int
}
