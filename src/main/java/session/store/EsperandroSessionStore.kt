/*
 * Implements UserSessionRepository over an Esperandro preferences interface chosen by the injected
 * class. Plain strings and the onboarding flag pass straight through. Model objects are stored as
 * Gson JSON strings. Timestamps are stored as epoch milliseconds in the UTC zone, with 0 written
 * for null. needsRegistration combines several stored values, and clearSession wipes them all at
 * once.
 */
package session.store

import android.content.Context
import app.measurement.AppUtils
import app.model.DriverDetails
import app.model.UserCredentials
import app.util.DateTimeFormats
import com.google.gson.Gson
import cz.drariren.wddriver.model.CompanyInfo
import cz.drariren.wddriver.preferences.user_session.UserSessionPref
import de.devland.esperandro.Esperandro
import de.devland.esperandro.SharedPreferenceActions
import javax.inject.Inject
import kotlin.reflect.KClass
import hirondelle.date4j.DateTime

class EsperandroSessionStore @Inject constructor(
    context: Context,
    clazz: KClass<out UserSessionPref>
) : UserSessionRepository {
    /**
     * Esperandro generates the implementation for the given interface class; clearSession relies
     * on it also being a SharedPreferenceActions.
     */
    private val prefs: UserSessionPref = Esperandro.getPreferences(clazz.java, context)

    /**
     * Returns null when nothing is stored. Otherwise it parses the JSON, so a malformed stored
     * value throws here rather than being swallowed as in getLastTripPurpose.
     */
    override fun getDriverDetails(): DriverDetails? = prefs.driverDetails()?.let { Gson().fromJson(it, DriverDetails::class.java) }

    override fun setDriverDetails(value: DriverDetails?) = if (value == null) {
            prefs.driverDetails(null)
        } else {
            prefs.driverDetails(Gson().toJson(value, DriverDetails::class.java))
        }

    override fun getDeviceMComKey(): String? = prefs.deviceMComKey()

    override fun setDeviceMComKey(value: String?) = prefs.deviceMComKey(value)

    override fun getFingerprint(): String? = prefs.fingerprint()

    override fun setFingerprint(value: String?) = prefs.fingerprint(value)

    override fun getDeviceMid(): String? = prefs.deviceMID()

    override fun setDeviceMid(value: String?) = prefs.deviceMID(value)

    override fun getLastTripPurpose(): NoteRecord? = try {
            Gson().fromJson(prefs.lastTripPurpose(), NoteRecord::class.java)
                .let { riObj ->
                    // A record with neither an id nor a note counts as absent.
                    if (riObj.recordId == null && riObj.note.isNullOrBlank()) {
                        null
                    } else {
                        riObj
                    }
                }
        } catch (e: Throwable) {
            // Missing or unreadable stored data yields no purpose.
            null
        }


    /**
     * Stores only records with an id or a non-blank note, the same rule getLastTripPurpose uses
     * for absence. Both a null value and NoteRecord(0, " ") have no id and a blank note, so they
     * write null instead.
     */
    override fun setLastTripPurpose(value: NoteRecord?) = if (value?.recordId != null || !value?.note.isNullOrBlank()) {
            prefs.lastTripPurpose(Gson().toJson(value))
        } else {
            prefs.lastTripPurpose(null)
        }

    override fun isOnboardingFinished(): Boolean = prefs.onboardingFinished()

    override fun setOnboardingFinished(value: Boolean) = prefs.onboardingFinished(value)

    /**
     * True only when credentials and driver details are present and the MComKey, MID and group key
     * are all non-blank; one empty key makes it false.
     */
    override fun needsRegistration(): Boolean =
        userCredentials != null &&
            driverDetails != null &&
            !prefs.deviceMComKey().isNullOrBlank() &&
            !prefs.deviceMID().isNullOrBlank() &&
            !prefs.groupKey().isNullOrBlank()

    /**
     * Parsed from JSON when present, like the driver details and credentials.
     */
    override fun getCompanyInfo(): CompanyInfo? = prefs.companyInfo()?.let { Gson().fromJson(it, CompanyInfo::class.java) }

    override fun setCompanyInfo(value: CompanyInfo?) = if (value == null) {
            prefs.companyInfo(null)
        } else {
            prefs.companyInfo(Gson().toJson(value))
        }

    /**
     * Stored as epoch milliseconds (0 for null) in DateTimeFormats.UTC_TIME_ZONE and read back in the same zone.
     */
    override fun getTankRulesLastUpdated(): DateTime? = DateTime.forInstant(prefs.tankRulesLastUpdated(), DateTimeFormats.UTC_TIME_ZONE)

    /**
     * A null value is written as 0. The getter then reads it back as the epoch-zero instant in
     * UTC, not as null.
     */
    override fun setTankRulesLastUpdated(value: DateTime?) = prefs.tankRulesLastUpdated((value?.let { AppUtils.toEpochMillis(it, DateTimeFormats.UTC_TIME_ZONE) } ?: 0L))

    /**
     * Uses the same millisecond encoding as the tank rules timestamp.
     */
    override fun getJourneyPurposesLastUpdated(): DateTime? = DateTime.forInstant(prefs.journeyPurposesLastUpdated(), DateTimeFormats.UTC_TIME_ZONE)

    override fun setJourneyPurposesLastUpdated(value: DateTime?) = prefs.journeyPurposesLastUpdated((value?.let { AppUtils.toEpochMillis(it, DateTimeFormats.UTC_TIME_ZONE) } ?: 0L))

    /**
     * clearAll removes every value this store holds, including the keys, credentials and
     * timestamps.
     */
    override fun clearSession() = (prefs as SharedPreferenceActions).clearAll()

    /**
     * A stored 0, whether never set or set from null, returns the current UTC time instead of a
     * fixed instant.
     */
    override fun getTokenLastValidated(): DateTime? = prefs.tokenLastValidated().let {
            if (it == 0L) AppUtils.now(DateTimeFormats.UTC_TIME_ZONE) else DateTime.forInstant(it, DateTimeFormats.UTC_TIME_ZONE)
        }

    override fun setTokenLastValidated(value: DateTime?) = prefs.tokenLastValidated((value?.let { AppUtils.toEpochMillis(it, DateTimeFormats.UTC_TIME_ZONE) } ?: 0L))

    override fun getGroupKey(): String? = prefs.groupKey()

    override fun setGroupKey(value: String?) = prefs.groupKey(value)

    /**
     * Only a setter is present here; it uses the same 0-for-null millisecond encoding as the other
     * timestamps.
     */
    override fun setVehiclesLastUpdated(value: DateTime?) =
        prefs.vehiclesLastUpdated((value?.let { AppUtils.toEpochMillis(it, DateTimeFormats.UTC_TIME_ZONE) } ?: 0L))

    override fun getUserCredentials(): UserCredentials? = prefs.userCredentials()?.let { Gson().fromJson(it, UserCredentials::class.java) }

    override fun setUserCredentials(value: UserCredentials?) = if (value == null) {
            prefs.userCredentials(null)
        } else {
            prefs.userCredentials(Gson().toJson(value, UserCredentials::class.java))
        }
}
