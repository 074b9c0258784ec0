/*
 * Declares the session values the app keeps between runs: stored credentials, company, driver and
 * device data, refresh times as Long, onboarding state and the last trip purpose, each read by a
 * getter and written by a same-named setter.
 */
package cz.drariren.wddriver.preferences.user_session

/**
 * The getters of groupKey, deviceMID and deviceMComKey return a non-null String, yet their setters
 * accept null.
 */
interface UserSessionPref {

    fun userCredentials(): String?
    fun userCredentials(value: String?)
    fun tokenLastValidated(): Long
    fun tokenLastValidated(value: Long)

    fun companyInfo(): String?
    fun companyInfo(value: String?)
    fun vehiclesLastUpdated(): Long
    fun vehiclesLastUpdated(value: Long)
    fun tankRulesLastUpdated(): Long
    fun tankRulesLastUpdated(value: Long)

    fun groupKey(): String
    fun groupKey(value: String?)
    fun deviceMID(): String
    fun deviceMID(value: String?)
    fun deviceMComKey(): String
    fun deviceMComKey(value: String?)

    fun driverDetails(): String?
    fun driverDetails(value: String?)
    fun fingerprint(): String?
    fun fingerprint(value: String?)

    fun journeyPurposesLastUpdated(): Long
    fun journeyPurposesLastUpdated(value: Long)

    fun onboardingFinished(): Boolean
    fun onboardingFinished(value: Boolean)

    fun lastTripPurpose(): String?
    fun lastTripPurpose(value: String?)
}
