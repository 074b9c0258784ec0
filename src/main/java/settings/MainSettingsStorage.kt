package settings

import app.util.TripSettings
import hirondelle.date4j.DateTime
import storage.Storage

/**
 * Typed access to persisted app settings. Each setter writes straight to the backing preferences.
 */
interface MainSettingsStorage : Storage {
    var deviceUUID: String

    var fcmToken: String

    var isBackgroundServiceDisabled: Boolean

    val isAutoLoginEnabled: Boolean

    var privacyPolicyUpdatedAt: DateTime

    val nextTripType: TripSettings.TripType

    fun setPrivacyPolicyConsentDateTime(value: DateTime)

    /**
     * Null when no consent has been stored or the stored text cannot be parsed.
     */
    val privacyPolicyConsentDateTime: DateTime?

    fun setLastTripType(tripType: TripSettings.TripType)

    val lastUsedVersion: Int
}
