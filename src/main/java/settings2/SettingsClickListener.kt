/*
 * Routes clicks and changes on settings rows to the fragment's presenter by a numeric action code
 * fixed when the listener is built. Clicks go through a `when` on that code, and any code not
 * listed (0 or 7, for example) reaches the else branch. Changes are handled only for the
 * auto-login switch.
 */
package settings2

import androidx.preference.Preference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SettingsClickListener(
    val fragment: SettingsFragment,
    val action: Int
) : Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // Casts the new value to Boolean, so this listener fits only switch-type preferences.
        // Returning true lets the preference store the new value.
        fragment.presenter.autoLoginEnabled = newValue as Boolean
        fragment.presenter.updateBatteryOptimizationState()
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        fragment.presenter.apply {
            when (action) {
                1 -> view?.openAutoLoginWarningSettings()
                2 -> view?.openDefaultVehicle()
                3 -> {
                    // The session is logged out before the view closes, so the screen never closes
                    // while the session is still open.
                    sessionManager.logout(false)
                    view?.close()
                }
                4 -> view?.openPrivacyPolicy()
                // The fingerprint is read in a new scope on the IO dispatcher. When it is null,
                // nothing is shown.
                5 -> CoroutineScope(Dispatchers.IO).launch {
                    sessionManager.userSessionStorage.getFingerprint()?.let {
                        view?.showFingerprint(it)
                    }
                }
                6 -> {
                    // every third tap on the version opens the debug menu
                    retryCount++
                    if (retryCount == 3) {
                        view?.showDebugMenu()
                        // Resetting starts the count over, so taps 3, 6 and 9 each open the menu.
                        retryCount = 0
                    }
                }
                else -> view?.showAutoLoginWarning()
            }
        }

        return true
    }
}
