/*
 * Implements the main settings repository on top of an Esperandro preferences object generated for
 * the given MainSettingsPref class, mostly passing values straight through. Dates are stored as
 * strings in the API date-time pattern and parsed back with date4j; a blank or unparsable value
 * falls back to the epoch or to null. Trip types are stored as the strings "1" and "2". Changing
 * the privacy-policy update time also publishes the new value on the PrivacyPolicyChangedBus, so
 * listeners learn of the change without polling.
 */
package settings

import android.content.Context
import app.di.providers.PrivacyPolicyChangedBus
import app.util.TimeUtils
import app.util.TripSettings.TripType
import cz.drariren.wddriver.preferences.main_settings.MainSettingsPref
import de.devland.esperandro.Esperandro
import hirondelle.date4j.DateTime
import timber.log.Timber
import javax.inject.Inject
import kotlin.reflect.KClass

class MainSettingsStorageImpl @Inject constructor(
    private val privacyPolicyChangedBus: PrivacyPolicyChangedBus,
    context: Context,
    clazz: KClass<out MainSettingsPref>
) : MainSettingsRepository {
    private val preferences: MainSettingsPref

    init {
        // The preferences implementation is resolved from the class passed in, so a different
        // MainSettingsPref subtype gives a separate store.
        preferences = Esperandro.getPreferences(clazz.java, context)
    }

    override fun getDeviceUUID(): String? = preferences.deviceUUID()

    override fun setDeviceUUID(deviceUuid: String?) {
            preferences.deviceUUID(deviceUuid)
        }

    override fun getFcmToken(): String? = preferences.fcmToken()

    override fun setFcmToken(fcmToken: String?) {
            preferences.fcmToken(fcmToken)
        }

    override fun isBackgroundServiceDisabled(): Boolean = preferences.backgroundServiceDisabled()

    override fun setBackgroundServiceDisabled(backgroundServiceDisabled: Boolean) {
            preferences.backgroundServiceDisabled(backgroundServiceDisabled)
        }

    override fun isAutoLoginEnabled(): Boolean = preferences.autoLoginEnabled()

    /**
     * Never returns null: a missing, blank or unparsable value becomes the epoch, 1970-01-01 UTC.
     * A parse failure is logged only when a Timber tree has been planted.
     */
    override fun getPrivacyPolicyUpdatedAt(): DateTime {
            val value = preferences.privacyPolicyUpdatedAt() ?: ""

            return if (value.isBlank())
                DateTime.forInstant(0, TimeUtils.UTC_TIME_ZONE)
            else
                try {
                    DateTime(value)
                } catch (t: Throwable) {
                    if (Timber.treeCount() > 0)
                        Timber.e(t, "Failed to parse privacy consent date time")
                    DateTime.forInstant(0, TimeUtils.UTC_TIME_ZONE)
                }

        }

    /**
     * The old value is read before it is overwritten, so the bus fires only on a real change; for
     * example, with nothing stored the old value is the epoch, so saving the epoch again emits
     * nothing.
     */
    override fun setPrivacyPolicyUpdatedAt(newValue: DateTime) {
            val oldValue = getPrivacyPolicyUpdatedAt()

            preferences.privacyPolicyUpdatedAt(newValue.format(TimeUtils.PATTERN_DATE_TIME_API))

            if (oldValue != newValue)
                privacyPolicyChangedBus.emit(newValue)
        }

    /**
     * Mode "1" uses the default trip type and mode "2" the last one used, where "2" means PRIVATE
     * and any other value means BUSINESS; any other mode also gives BUSINESS. For example, mode
     * "2" with last type "2" returns PRIVATE.
     */
    override fun getNextTripType(): TripType {
            val mode = preferences.defaultNextTripType()
            if (mode == "1") {
                val type = preferences.defaultTripType()
                return when (type) {
                    "1" -> TripType.BUSINESS
                    "2" -> TripType.PRIVATE
                    else -> TripType.BUSINESS
                }
            } else if (mode == "2") {
                val type = preferences.lastTripType()
                return when (type) {
                    "1" -> TripType.BUSINESS
                    "2" -> TripType.PRIVATE
                    else -> TripType.BUSINESS
                }
            }
            return TripType.BUSINESS
        }

    override fun setPrivacyPolicyConsentDateTime(value: DateTime) {
        preferences.privacyPolicyConsentDateTimeAt(value.format(TimeUtils.PATTERN_DATE_TIME_API))
    }

    override fun getPrivacyPolicyConsentDateTime(): DateTime? {
            val value = preferences.privacyPolicyConsentDateTimeAt()
            // Unlike the update time, a missing, blank or unparsable consent value gives null,
            // which the caller can read as no consent recorded.
            return if (value == null || value.isNullOrBlank())
                null
            else
                try {
                    DateTime(value)
                } catch (t: Throwable) {
                    if (Timber.treeCount() > 0)
                        Timber.e(t, "Failed to parse privacy consent date time")
                    null
                }

        }

    /**
     * The codes written here match the ones read back in getNextTripType and by the fromId lookups
     * below.
     */
    override fun setLastTripType(tripType: TripType) {
        preferences.lastTripType(
            when (tripType) {
                TripType.BUSINESS -> "1"
                TripType.PRIVATE -> "2"
            }
        )
    }

    override fun getLastUsedVersion(): Int = preferences.lastUsedVersion()

    /**
     * A null or non-numeric stored value falls back to id 1 before fromId is called.
     */
    override fun getDefaultTripType(): TripType = TripType.fromId(preferences.defaultTripType()?.toIntOrNull() ?: 1)

    override fun getLastTripType(): TripType = TripType.fromId(preferences.lastTripType()?.toIntOrNull() ?: 1)

    /**
     * Acceptance records the current UTC time as the consent time; refusal clears it, so
     * getPrivacyPolicyConsentDateTime then returns null.
     */
    override fun setPrivacyPolicyAccepted(accepted: Boolean) {
        if (accepted)
            setPrivacyPolicyConsentDateTime(DateTime.now(TimeUtils.UTC_TIME_ZONE))
        else
            preferences.privacyPolicyConsentDateTimeAt(null)
    }
}
