/*
 * Chooses, by the switch's key, the job that stores a debug setting, and runs it in the
 * presenter's scope on the IO dispatcher.
 */
package app.listeners

import androidx.preference.Preference
import app.settings.debug.DebugSettingsFragment
import app.settings.debug.SetDebugLoggingEnabledJob
import app.settings.debug.SetLowLatencyEnabledJob
import app.settings.debug.SetShowAllBleUnitsJob
import app.settings.debug.SetTestModeEnabledJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stores a debug switch's new value through the job for its key, off the main thread; the switch
 * keeps the new value.
 */
class PreferenceChangeHandler(private val fragment: DebugSettingsFragment, private val key: String) :
    Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val presenter = fragment.presenter
        // The cast throws for a value that is not a Boolean.
        val enabled = newValue as Boolean
        presenter.launch(Dispatchers.IO) {
            // A key that matches no branch starts no job.
            when (key) {
                "showAllDevices" -> SetShowAllBleUnitsJob(presenter, enabled).execute()
                "loggingEnabled" -> SetDebugLoggingEnabledJob(presenter, enabled).execute()
                "lowLatencyEnabled" -> SetLowLatencyEnabledJob(presenter, enabled).execute()
                "testMode" -> SetTestModeEnabledJob(presenter, enabled).execute()
            }
        }
        // Returns before the job has run, so the switch shows the new value even if storing it
        // fails later.
        return true
    }
}
