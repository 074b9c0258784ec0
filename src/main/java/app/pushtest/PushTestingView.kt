/*
 * Contract for the push-testing screen: messages, warnings, errors, vehicle lists and a progress
 * indicator.
 */
package app.pushtest

import app.model.Vehicle
import ui.base.FragmentContract

interface PushTestingView : FragmentContract {
    fun showMessage(s: String)
    fun showWarning(s: String?)
    fun showVehicles(vehicles: List<Vehicle>)
    fun showError(s: String?)
    fun setProgressVisible(b: Boolean)
}
