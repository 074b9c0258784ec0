/*
 * Provides the typed session accessors and SharedPreferenceActions operations for
 * UserSessionPrefProd on a separate SharedPreferences file, so values written through one
 * implementation are not seen through the other. Typed accessors each read or write a single key.
 * getValue and setValue route resource-id lookups onto those accessors. clearPreferences and
 * initDefaults walk the full key list in one edit each.
 */
package cz.drariren.wddriver.preferences.user_session

import android.content.Context
import android.content.SharedPreferences
import de.devland.esperandro.SharedPreferenceActions

/**
 * Same keys, defaults and casts as `UserSessionPref$$Impl`, but stored in its own file
 * "cz.drariren.wddriver.user_session_prod". Clearing either class edits only its own file.
 */
class `UserSessionPrefProd$$Impl` constructor (context: Context): UserSessionPrefProd, SharedPreferenceActions {

    /**
     * Held for the object's lifetime. Every accessor and bulk method here touches only this file,
     * and get() hands out this same instance.
     */
    @JvmField
    val preferences: SharedPreferences =
        context.getSharedPreferences("cz.drariren.wddriver.user_session_prod", 0)

    /**
     * The listener is referenced weakly, so keep a strong reference while it should get changes. A
     * listener on the other class's file hears nothing from this one.
     */
    override fun registerOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.registerOnSharedPreferenceChangeListener(listener)

    override fun unregisterOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.unregisterOnSharedPreferenceChangeListener(listener)

    /**
     * Takes raw key strings such as "deviceMID". A key never written, or written as null, reports
     * false.
     */
    override fun contains(key: String) = preferences.contains(key)

    /**
     * clear() drops everything in this file, not only the session keys.
     */
    override fun clearAll() =
        preferences.edit().clear().apply()

    override fun remove(key: String) =
        preferences.edit().remove(key).apply()

    override fun get() = preferences

    /**
     * All removals share one Editor and one apply, so no reader in this process sees a partly
     * cleared set.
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
     * Turns current-or-default values into stored entries with a synchronous commit. An empty file
     * gains vehiclesLastUpdated=0 and onboardingFinished=false, while the null default of
     * companyInfo removes that key instead of writing it.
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
     * Because V is erased, asking for the wrong type surfaces as a ClassCastException in the
     * caller. A string not listed throws UnknownKeyException.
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
     * Casts before storing, so passing 1L for "onboardingFinished" throws on the Boolean cast and
     * nothing is written. Null is accepted only for the String? keys, where it deletes the entry.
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


    override fun userCredentials(): String? =
        preferences.getString("userCredentials", "")
    override fun userCredentials(value: String?) =
        preferences.edit().putString("userCredentials", value).apply()
    override fun tokenLastValidated(): Long =
        preferences.getLong("tokenLastValidated", 0L)
    override fun tokenLastValidated(value: Long) =
        preferences.edit().putLong("tokenLastValidated", value).apply()
    /**
     * The only getter with a null default, so an unset companyInfo reads as null while every other
     * string getter reads as "".
     */
    override fun companyInfo(): String? =
        preferences.getString("companyInfo", null)
    override fun companyInfo(value: String?) =
        preferences.edit().putString("companyInfo", value).apply()
    override fun vehiclesLastUpdated(): Long =
        preferences.getLong("vehiclesLastUpdated", 0L)
    override fun vehiclesLastUpdated(value: Long) =
        preferences.edit().putLong("vehiclesLastUpdated", value).apply()
    /**
     * With the "" default, an absent or removed key yields "" rather than tripping the !!, for
     * example after groupKey(null).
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

    override fun driverDetails(): String? =
        preferences.getString("driverDetails", "")
    override fun driverDetails(value: String?) =
        preferences.edit().putString("driverDetails", value).apply()

    override fun fingerprint(): String? =
        preferences.getString("fingerprint", "")
    override fun fingerprint(value: String?) =
        preferences.edit().putString("fingerprint", value).apply()

    /**
     * 0L means no refresh time has been stored yet.
     */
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
    /**
     * Like every setter, this uses its own Editor applied asynchronously. The in-memory value
     * changes at once, so the next lastTripPurpose() sees it.
     */
    override fun lastTripPurpose(value: String?) =
        preferences.edit().putString("lastTripPurpose", value).apply()

}
