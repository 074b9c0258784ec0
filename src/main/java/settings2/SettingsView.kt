/*
 * Operations the settings screen offers, beyond FragmentContract, for navigation, showing the
 * fingerprint and default vehicle, toggling the warning, and closing.
 */
package settings2

import app.model.Vehicle
import ui.base.FragmentContract

interface SettingsView : FragmentContract {
    fun showAutoLoginWarning()
    fun showFingerprint(fingerprint: String)
    fun openPrivacyPolicy()
    fun openDefaultVehicle()
    fun openAutoLoginWarningSettings()
    fun close()
    fun updateDefaultVehicle(defaultVehicle: Vehicle?)
    fun setWarningVisible(visible: Boolean)
    fun showDebugMenu()
}
