/*
 * Declares ten app settings as pairs of same-named methods, the no-argument form reading and the
 * one-argument form writing.
 */
package cz.drariren.wddriver.preferences.main_settings

interface MainSettingsPref {
    /**
     * Stored as Int, unlike the string and Boolean options below.
     */
    fun lastUsedVersion(): Int
    fun lastUsedVersion(value: Int)

    fun privacyPolicyConsentDateTimeAt(): String?
    fun privacyPolicyConsentDateTimeAt(value: String?)

    fun lastTripType(): String?
    fun lastTripType(value: String?)

    fun defaultTripType(): String?
    fun defaultTripType(value: String?)

    fun privacyPolicyUpdatedAt(): String?
    fun privacyPolicyUpdatedAt(value: String?)

    // next trip type
    fun defaultNextTripType(): String?
    fun defaultNextTripType(value: String?)

    // device token
    fun fcmToken(): String?
    fun fcmToken(value: String?)

    // device id
    fun deviceUUID(): String?
    fun deviceUUID(value: String?)

    fun autoLoginEnabled(): Boolean
    fun autoLoginEnabled(value: Boolean)

    /**
     * Reads false until a value is stored, per MainSettingsPref$$Impl.
     */
    fun backgroundServiceDisabled(): Boolean
    fun backgroundServiceDisabled(value: Boolean)
}
