/*
 * Contract the presenter uses to drive one onboarding page: requesting permissions, setting up
 * steps, showing granted state and the user name, and closing the host.
 */
package onboarding

import ui.base.FragmentContract

interface OnboardingView : FragmentContract {

    fun requestBluetoothPermissions()

    fun requestLocationPermission()

    fun initLocationStep()

    fun setLocationGranted(granted: Boolean)

    fun setBluetoothGranted(granted: Boolean)

    fun showUserName(name: String)

    fun getAttachedManagers2()

    fun observeLifecycle()
}
