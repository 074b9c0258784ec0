/*
 * Stores six debug options in the app's default SharedPreferences, one fixed key each: getters
 * return the stored value or a hard-coded default, and setters write one key with apply.
 * initDefaults and clearPreferences cover all six keys together, and getValue and setValue route a
 * string resource, whose text must equal a key name, to the matching accessor.
 * MainSettingsPref$$Impl opens the same default file, so both classes share one store.
 */
package cz.drariren.wddriver.preferences.debug_settings

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import de.devland.esperandro.SharedPreferenceActions

class `DebugSettingsPref$$Impl` : DebugSettingsPref, SharedPreferenceActions {
    @JvmField
    val preferences: SharedPreferences

    constructor(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Reads every option through its getter, which yields the stored value or its default, and
     * writes it back, so afterward all six keys exist and any value already set is kept; commit
     * writes synchronously before returning.
     */
    override fun initDefaults() {
        val editor = preferences.edit()
        editor.putString("apiEndpoint", apiEndpoint())
        editor.putBoolean("loggingEnabled", loggingEnabled())
        editor.putBoolean("testMode", testMode())
        editor.putBoolean("showAllBleUnits", showAllBleUnits())
        editor.putBoolean("debugMode", debugMode())
        editor.putBoolean("lowLatencyEnabled", lowLatencyEnabled())
        editor.commit()
    }

    /**
     * Removes only these six keys, leaving other entries in the shared default file untouched.
     */
    override fun clearPreferences() {
        val editor = preferences.edit()
        editor.remove("apiEndpoint")
        editor.remove("loggingEnabled")
        editor.remove("testMode")
        editor.remove("showAllBleUnits")
        editor.remove("debugMode")
        editor.remove("lowLatencyEnabled")
        editor.apply()
    }

    override fun apiEndpoint(): String? {
        return preferences.getString("apiEndpoint", "")
    }

    /**
     * Passing null removes the key, so the next read falls back to the empty default.
     */
    override fun apiEndpoint(value: String?) {
        preferences.edit().putString("apiEndpoint", value).apply()
    }

    override fun loggingEnabled(): Boolean {
        return preferences.getBoolean("loggingEnabled", false)
    }

    override fun loggingEnabled(value: Boolean) {
        preferences.edit().putBoolean("loggingEnabled", value).apply()
    }

    override fun testMode(): Boolean {
        return preferences.getBoolean("testMode", false)
    }

    override fun testMode(value: Boolean) {
        preferences.edit().putBoolean("testMode", value).apply()
    }

    override fun showAllBleUnits(): Boolean {
        return preferences.getBoolean("showAllBleUnits", false)
    }

    override fun showAllBleUnits(value: Boolean) {
        preferences.edit().putBoolean("showAllBleUnits", value).apply()
    }

    override fun debugMode(): Boolean {
        return preferences.getBoolean("debugMode", false)
    }

    override fun debugMode(value: Boolean) {
        preferences.edit().putBoolean("debugMode", value).apply()
    }

    override fun lowLatencyEnabled(): Boolean {
        return preferences.getBoolean("lowLatencyEnabled", false)
    }

    override fun lowLatencyEnabled(value: Boolean) {
        preferences.edit().putBoolean("lowLatencyEnabled", value).apply()
    }

    override fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * Clears the whole default file, which also erases every MainSettingsPref key, since both
     * classes open the same store.
     */
    override fun clearAll() {
        preferences.edit().clear().apply()
    }

    /**
     * SharedPreferences keeps only a weak reference to listeners, so the caller must hold the
     * listener to keep receiving changes.
     */
    override fun registerOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Resolves resId to its string and returns the option whose key equals it; for example a
     * resource whose text is testMode yields the boxed result of testMode(). The cast is
     * unchecked, so a wrong V fails at the caller.
     */
    @Throws(SharedPreferenceActions.UnknownKeyException::class)
    override fun <V> getValue(context: Context, resId: Int): V? {
        val key = context.getString(resId)
        if (key.equals("apiEndpoint")) {
            return apiEndpoint() as V?
        }
        if (key.equals("loggingEnabled")) {
            return loggingEnabled() as V?
        }
        if (key.equals("testMode")) {
            return testMode() as V?
        }
        if (key.equals("showAllBleUnits")) {
            return showAllBleUnits() as V?
        }
        if (key.equals("debugMode")) {
            return debugMode() as V?
        }
        if (key.equals("lowLatencyEnabled")) {
            return lowLatencyEnabled() as V?
        }
        // Reached when the resource text matches none of the six keys.
        throw SharedPreferenceActions.UnknownKeyException(key)
    }

    /**
     * Mirrors getValue for writes; a Boolean option given a null or non-Boolean value throws from
     * the cast before anything is stored.
     */
    @Throws(SharedPreferenceActions.UnknownKeyException::class)
    override fun <V> setValue(context: Context, resId: Int, value: V) {
        val key = context.getString(resId)
        if (key.equals("apiEndpoint")) {
            apiEndpoint(value as String?)
        } else if (key.equals("loggingEnabled")) {
            loggingEnabled(value as Boolean)
        } else if (key.equals("testMode")) {
            testMode(value as Boolean)
        } else if (key.equals("showAllBleUnits")) {
            showAllBleUnits(value as Boolean)
        } else if (key.equals("debugMode")) {
            debugMode(value as Boolean)
        } else if (key.equals("lowLatencyEnabled")) {
            lowLatencyEnabled(value as Boolean)
        } else {
            throw SharedPreferenceActions.UnknownKeyException(key)
        }
    }

    /**
     * Checks the raw file, so it can be false while a getter still returns a default.
     */
    override fun contains(key: String) : Boolean {
        return preferences.contains(key)
    }

    override fun get() : SharedPreferences {
        return preferences
    }
}
