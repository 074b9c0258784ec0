/*
 * Stores the UserSessionPref values in Android SharedPreferences and adds the generic
 * SharedPreferenceActions operations on top. Every member goes through the one preferences
 * instance opened at construction. Typed getters read with a fixed default, and typed setters
 * write one key per asynchronous edit. The resource-id based getValue and setValue dispatch by key
 * name onto those same accessors. clearPreferences, initDefaults and both when blocks each list
 * the same thirteen keys, so a new value must be added to all four.
 */
package cz.drariren.wddriver.preferences.user_session

import android.content.Context
import android.content.SharedPreferences
import de.devland.esperandro.SharedPreferenceActions

/**
 * Keeps each session value under a key spelled like its getter, in the app-private file
 * "cz.drariren.wddriver.user_session" (mode 0 is MODE_PRIVATE).
 */
class `UserSessionPref$$Impl` constructor (context: Context): UserSessionPref, SharedPreferenceActions {

    @JvmField
    val preferences: SharedPreferences =
        context.getSharedPreferences("cz.drariren.wddriver.user_session", 0)

    /**
     * SharedPreferences holds the listener only weakly, so the caller must keep its own reference
     * or callbacks stop.
     */
    override fun registerOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.registerOnSharedPreferenceChangeListener(listener)

    override fun unregisterOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.unregisterOnSharedPreferenceChangeListener(listener)

    override fun contains(key: String) = preferences.contains(key)

    /**
     * Wipes every entry in the file, including any key not among the thirteen named in
     * clearPreferences.
     */
    override fun clearAll() =
        preferences.edit().clear().apply()

    override fun remove(key: String) =
        preferences.edit().remove(key).apply()

    override fun get() = preferences

    /**
     * Removes just the thirteen session keys in one edit. apply updates memory at once and writes
     * to disk in the background, so later reads see the defaults.
     */
    override fun clearPreferences() {
        preferences.edit().apply {
            remove("tokenLastValidated")
            remove("companyInfo")
            remove("vehiclesLastUpdated")
            remove("userCredentials")
            remove("deviceMComKey")
            remove("groupKey")
            remove("deviceMID")
            remove("driverDetails")
            remove("fingerprint")
            remove("tankRulesLastUpdated")
            remove("journeyPurposesLastUpdated")
            remove("onboardingFinished")
            remove("lastTripPurpose")
        }.apply()
    }

    /**
     * Reads each value through its getter, which falls back to its default, and writes it back so
     * the keys exist in the file. Unlike the setters, commit blocks until written. putString with
     * null acts as remove, so companyInfo, whose default is null, stays absent: a fresh file ends
     * with tokenLastValidated=0 and groupKey="" but no companyInfo.
     */
    override fun initDefaults() {
        preferences.edit()
            .putLong("tokenLastValidated", tokenLastValidated())
            .putString("companyInfo", companyInfo())
            .putLong("vehiclesLastUpdated", vehiclesLastUpdated())
            .putString("userCredentials", userCredentials())
            .putString("deviceMComKey", deviceMComKey())
            .putString("groupKey", groupKey())
            .putString("deviceMID", deviceMID())
            .putString("driverDetails", driverDetails())
            .putString("fingerprint", fingerprint())
            .putLong("tankRulesLastUpdated", tankRulesLastUpdated())
            .putLong("journeyPurposesLastUpdated", journeyPurposesLastUpdated())
            .putBoolean("onboardingFinished", onboardingFinished())
            .putString("lastTripPurpose", lastTripPurpose())
            .commit()
    }

    /**
     * Resolves the resource id to its string and returns the matching getter's value. The cast to
     * V is unchecked, so requesting a Long for "onboardingFinished" fails with ClassCastException
     * only where the caller uses the result.
     */
    override fun <V : Any?> getValue(context: Context, resId: Int): V {
        val key = context.getString(resId)
        return when (key) {
            "tokenLastValidated" -> tokenLastValidated()
            "companyInfo" -> companyInfo()
            "vehiclesLastUpdated" -> vehiclesLastUpdated()
            "userCredentials" -> userCredentials()
            "deviceMComKey" -> deviceMComKey()
            "groupKey" -> groupKey()
            "deviceMID" -> deviceMID()
            "driverDetails" -> driverDetails()
            "fingerprint" -> fingerprint()
            "tankRulesLastUpdated" -> tankRulesLastUpdated()
            "journeyPurposesLastUpdated" -> journeyPurposesLastUpdated()
            "onboardingFinished" -> onboardingFinished()
            "lastTripPurpose" -> lastTripPurpose()
            else -> throw SharedPreferenceActions.UnknownKeyException(key)
        } as V
    }

    /**
     * The value is cast here, so an Int such as 5 passed for "vehiclesLastUpdated" fails the cast
     * to Long. Null for a Long or Boolean key also throws, while the String? keys accept null,
     * which removes the entry.
     */
    override fun <V : Any?> setValue(context: Context, resId: Int, value: V) {
        val key = context.getString(resId)
        when (key) {
            "tokenLastValidated" -> tokenLastValidated(value as Long)
            "companyInfo" -> companyInfo(value as String?)
            "vehiclesLastUpdated" -> vehiclesLastUpdated(value as Long)
            "userCredentials" -> userCredentials(value as String?)
            "deviceMComKey" -> deviceMComKey(value as String?)
            "groupKey" -> groupKey(value as String?)
            "deviceMID" -> deviceMID(value as String?)
            "driverDetails" -> driverDetails(value as String?)
            "fingerprint" -> fingerprint(value as String?)
            "tankRulesLastUpdated" -> tankRulesLastUpdated(value as Long)
            "journeyPurposesLastUpdated" -> journeyPurposesLastUpdated(value as Long)
            "onboardingFinished" -> onboardingFinished(value as Boolean)
            "lastTripPurpose" -> lastTripPurpose(value as String?)
            else -> throw SharedPreferenceActions.UnknownKeyException(key)
        }
    }


    /**
     * Defaults to "", whereas companyInfo defaults to null, so absence looks different between
     * them.
     */
    override fun userCredentials(): String? =
        preferences.getString("userCredentials", "")
    override fun userCredentials(value: String?) =
        preferences.edit().putString("userCredentials", value).apply()
    override fun tokenLastValidated(): Long =
        preferences.getLong("tokenLastValidated", 0L)
    /**
     * Each setter opens its own Editor, so two setters in a row are two separate writes, not one
     * transaction.
     */
    override fun tokenLastValidated(value: Long) =
        preferences.edit().putLong("tokenLastValidated", value).apply()
    override fun companyInfo(): String? =
        preferences.getString("companyInfo", null)
    override fun companyInfo(value: String?) =
        preferences.edit().putString("companyInfo", value).apply()
    override fun vehiclesLastUpdated(): Long =
        preferences.getLong("vehiclesLastUpdated", 0L)
    override fun vehiclesLastUpdated(value: Long) =
        preferences.edit().putLong("vehiclesLastUpdated", value).apply()
    /**
     * The !! turns getString's nullable result into String. With the "" default, a missing key
     * reads as "", for example after groupKey(null).
     */
    override fun groupKey(): String =
        preferences.getString("groupKey", "")!!
    override fun groupKey(value: String?) =
        preferences.edit().putString("groupKey", value).apply()

    override fun deviceMID(): String =
        preferences.getString("deviceMID", "")!!
    override fun deviceMID(value: String?) =
        preferences.edit().putString("deviceMID", value).apply()


    override fun deviceMComKey(): String =
        preferences.getString("deviceMComKey", "")!!
    override fun deviceMComKey(value: String?) =
        preferences.edit().putString("deviceMComKey", value).apply()

    /**
     * An unset value reads as "" even though the return type allows null.
     */
    override fun driverDetails(): String? =
        preferences.getString("driverDetails", "")
    override fun driverDetails(value: String?) =
        preferences.edit().putString("driverDetails", value).apply()

    override fun fingerprint(): String? =
        preferences.getString("fingerprint", "")
    override fun fingerprint(value: String?) =
        preferences.edit().putString("fingerprint", value).apply()

    override fun tankRulesLastUpdated(): Long =
        preferences.getLong("tankRulesLastUpdated", 0L)
    override fun tankRulesLastUpdated(value: Long) =
        preferences.edit().putLong("tankRulesLastUpdated", value).apply()


    override fun journeyPurposesLastUpdated(): Long =
        preferences.getLong("journeyPurposesLastUpdated", 0L)
    override fun journeyPurposesLastUpdated(value: Long) =
        preferences.edit().putLong("journeyPurposesLastUpdated", value).apply()


    override fun onboardingFinished(): Boolean =
        preferences.getBoolean("onboardingFinished", false)
    override fun onboardingFinished(value: Boolean) =
        preferences.edit().putBoolean("onboardingFinished", value).apply()

    override fun lastTripPurpose(): String? =
        preferences.getString("lastTripPurpose", "")
    override fun lastTripPurpose(value: String?) =
        preferences.edit().putString("lastTripPurpose", value).apply()

}
