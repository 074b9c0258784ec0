package listeners

import androidx.preference.ListPreference
import androidx.preference.Preference

/**
 * Preference listeners the settings screens share.
 */
object PreferenceListeners {
    /**
     * Shows the label of the chosen value as the ListPreference's summary and lets it store the value.
     */
    val listChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
        preference as ListPreference
        preference.summary = preference.entries[preference.findIndexOfValue(newValue as String)]
        true
    }
}
