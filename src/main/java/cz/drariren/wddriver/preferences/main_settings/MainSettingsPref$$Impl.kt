/*
 * Keeps ten app settings, from the last used version to trip types, tokens and login flags, as
 * typed entries in the app's default SharedPreferences file. Getters return the stored value or a
 * fixed default, setters write one key with apply, and initDefaults and clearPreferences handle
 * all ten keys at once. getValue and setValue dispatch by a string resource whose text must match
 * a key name. The store is the same one DebugSettingsPref$$Impl uses, so keys of both classes live
 * side by side.
 */
package cz.drariren.wddriver.preferences.main_settings

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import de.devland.esperandro.SharedPreferenceActions

class `MainSettingsPref$$Impl` : MainSettingsPref, SharedPreferenceActions {
    @JvmField
    val preferences: SharedPreferences

    constructor(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Writes each getter's result back so unset keys get their defaults and set ones keep their
     * values; privacyPolicyConsentDateTimeAt defaults to null, and putString with null removes
     * that key, so it stays absent after this call. commit blocks until the write finishes.
     */
    override fun initDefaults() {
        val editor = preferences.edit()
        editor.putInt("lastUsedVersion", lastUsedVersion())
        editor.putString("privacyPolicyConsentDateTimeAt", privacyPolicyConsentDateTimeAt())
        editor.putString("lastTripType", lastTripType())
        editor.putString("defaultTripType", defaultTripType())
        editor.putString("privacyPolicyUpdatedAt", privacyPolicyUpdatedAt())
        editor.putString("defaultNextTripType", defaultNextTripType())
        editor.putString("fcmToken", fcmToken())
        editor.putString("deviceUUID", deviceUUID())
        editor.putBoolean("autoLoginEnabled", autoLoginEnabled())
        editor.putBoolean("backgroundServiceDisabled", backgroundServiceDisabled())
        editor.commit()
    }

    /**
     * Removes only these ten keys; debug keys in the same file remain.
     */
    override fun clearPreferences() {
        val editor = preferences.edit()
        editor.remove("lastUsedVersion")
        editor.remove("privacyPolicyConsentDateTimeAt")
        editor.remove("lastTripType")
        editor.remove("defaultTripType")
        editor.remove("privacyPolicyUpdatedAt")
        editor.remove("defaultNextTripType")
        editor.remove("fcmToken")
        editor.remove("deviceUUID")
        editor.remove("autoLoginEnabled")
        editor.remove("backgroundServiceDisabled")
        editor.apply()
    }

    /**
     * Yields 0 when nothing was stored.
     */
    override fun lastUsedVersion(): Int {
        return preferences.getInt("lastUsedVersion", 0)
    }

    override fun lastUsedVersion(value: Int) {
        preferences.edit().putInt("lastUsedVersion", value).apply()
    }

    /**
     * The only string option whose default is null, so callers must handle null here.
     */
    override fun privacyPolicyConsentDateTimeAt(): String? {
        return preferences.getString("privacyPolicyConsentDateTimeAt", null)
    }

    override fun privacyPolicyConsentDateTimeAt(value: String?) {
        preferences.edit().putString("privacyPolicyConsentDateTimeAt", value).apply()
    }

    /**
     * Trip types are kept as strings; an unset one reads as "1".
     */
    override fun lastTripType(): String? {
        return preferences.getString("lastTripType", "1")
    }

    override fun lastTripType(value: String?) {
        preferences.edit().putString("lastTripType", value).apply()
    }

    override fun defaultTripType(): String? {
        return preferences.getString("defaultTripType", "1")
    }

    override fun defaultTripType(value: String?) {
        preferences.edit().putString("defaultTripType", value).apply()
    }

    /**
     * Falls back to a fixed timestamp string when no newer value was stored.
     */
    override fun privacyPolicyUpdatedAt(): String? {
        return preferences.getString("privacyPolicyUpdatedAt", "2021-03-17 11:17:00")
    }

    override fun privacyPolicyUpdatedAt(value: String?) {
        preferences.edit().putString("privacyPolicyUpdatedAt", value).apply()
    }

    override fun defaultNextTripType(): String? {
        return preferences.getString("defaultNextTripType", "1")
    }

    override fun defaultNextTripType(value: String?) {
        preferences.edit().putString("defaultNextTripType", value).apply()
    }

    /**
     * Empty string, not null, when absent; the same holds for deviceUUID below.
     */
    override fun fcmToken(): String? {
        return preferences.getString("fcmToken", "")
    }

    override fun fcmToken(value: String?) {
        preferences.edit().putString("fcmToken", value).apply()
    }

    override fun deviceUUID(): String? {
        return preferences.getString("deviceUUID", "")
    }

    override fun deviceUUID(value: String?) {
        preferences.edit().putString("deviceUUID", value).apply()
    }

    /**
     * The only option that defaults to true, so it reads true until explicitly set false.
     */
    override fun autoLoginEnabled(): Boolean {
        return preferences.getBoolean("autoLoginEnabled", true)
    }

    override fun autoLoginEnabled(value: Boolean) {
        preferences.edit().putBoolean("autoLoginEnabled", value).apply()
    }

    override fun backgroundServiceDisabled(): Boolean {
        return preferences.getBoolean("backgroundServiceDisabled", false)
    }

    override fun backgroundServiceDisabled(value: Boolean) {
        preferences.edit().putBoolean("backgroundServiceDisabled", value).apply()
    }

    override fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * Clears the entire default file, erasing the DebugSettingsPref keys as well.
     */
    override fun clearAll() {
        preferences.edit().clear().apply()
    }

    /**
     * Listeners are held weakly by SharedPreferences; keep a reference for as long as updates are
     * wanted.
     */
    override fun registerOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Compares the resolved resource text with each key in turn; for a resource reading
     * lastUsedVersion the stored Int comes back boxed. The cast to V is unchecked, so a mismatched
     * V only fails where the result is used.
     */
    @Throws(SharedPreferenceActions.UnknownKeyException::class)
    override fun <V> getValue(context: Context, resId: Int): V? {
        val key = context.getString(resId)
        if (key.equals("lastUsedVersion")) {
            return lastUsedVersion() as V?
        }
        if (key.equals("privacyPolicyConsentDateTimeAt")) {
            return privacyPolicyConsentDateTimeAt() as V?
        }
        if (key.equals("lastTripType")) {
            return lastTripType() as V?
        }
        if (key.equals("defaultTripType")) {
            return defaultTripType() as V?
        }
        if (key.equals("privacyPolicyUpdatedAt")) {
            return privacyPolicyUpdatedAt() as V?
        }
        if (key.equals("defaultNextTripType")) {
            return defaultNextTripType() as V?
        }
        if (key.equals("fcmToken")) {
            return fcmToken() as V?
        }
        if (key.equals("deviceUUID")) {
            return deviceUUID() as V?
        }
        if (key.equals("autoLoginEnabled")) {
            return autoLoginEnabled() as V?
        }
        if (key.equals("backgroundServiceDisabled")) {
            return backgroundServiceDisabled() as V?
        }
        // No key matched the resource text.
        throw SharedPreferenceActions.UnknownKeyException(key)
    }

    /**
     * Writes through the typed setter for the matching key; a null or wrongly typed value for
     * lastUsedVersion or a Boolean option throws from the cast, while null for a string option
     * removes that key.
     */
    @Throws(SharedPreferenceActions.UnknownKeyException::class)
    override fun <V> setValue(context: Context, resId: Int, value: V) {
        val key = context.getString(resId)
        if (key.equals("lastUsedVersion")) {
            lastUsedVersion(value as Int)
        } else if (key.equals("privacyPolicyConsentDateTimeAt")) {
            privacyPolicyConsentDateTimeAt(value as String?)
        } else if (key.equals("lastTripType")) {
            lastTripType(value as String?)
        } else if (key.equals("defaultTripType")) {
            defaultTripType(value as String?)
        } else if (key.equals("privacyPolicyUpdatedAt")) {
            privacyPolicyUpdatedAt(value as String?)
        } else if (key.equals("defaultNextTripType")) {
            defaultNextTripType(value as String?)
        } else if (key.equals("fcmToken")) {
            fcmToken(value as String?)
        } else if (key.equals("deviceUUID")) {
            deviceUUID(value as String?)
        } else if (key.equals("autoLoginEnabled")) {
            autoLoginEnabled(value as Boolean)
        } else if (key.equals("backgroundServiceDisabled")) {
            backgroundServiceDisabled(value as Boolean)
        } else {
            throw SharedPreferenceActions.UnknownKeyException(key)
        }
    }

    /**
     * True only for keys actually stored, even though getters return defaults for missing ones.
     */
    override fun contains(key: String) : Boolean {
        return preferences.contains(key)
    }

    override fun get() : SharedPreferences {
        return preferences
    }
}
