package settings;

import app.util.TripSettings;

import hirondelle.date4j.DateTime;

import storage.Storage;

/**
 * Typed access to persisted app settings. Each setter writes straight to the backing preferences.
 * A Java interface, so Kotlin callers may use the accessors as methods or as properties.
 */
public interface MainSettingsStorage extends Storage {
  String getDeviceUUID();

  void setDeviceUUID(String deviceUuid);

  String getFcmToken();

  void setFcmToken(String fcmToken);

  boolean isBackgroundServiceDisabled();

  void setBackgroundServiceDisabled(boolean backgroundServiceDisabled);

  boolean isAutoLoginEnabled();

  DateTime getPrivacyPolicyUpdatedAt();

  void setPrivacyPolicyUpdatedAt(DateTime value);

  TripSettings.TripType getNextTripType();

  /**
   * The trip type a new trip starts with: the next trip type.
   */
  default TripSettings.TripType getTripType() {
    return getNextTripType();
  }

  TripSettings.TripType getDefaultTripType();

  TripSettings.TripType getLastTripType();

  void setPrivacyPolicyConsentDateTime(DateTime value);

  /**
   * Null when no consent has been stored or the stored text cannot be parsed.
   */
  DateTime getPrivacyPolicyConsentDateTime();

  /**
   * True once consent is stored and it is not older than the policy's last update.
   */
  default boolean isConsentValid() {
    final DateTime consent = getPrivacyPolicyConsentDateTime();
    return consent != null && !consent.lt(getPrivacyPolicyUpdatedAt());
  }

  /**
   * Accepting stores the consent time (now, UTC); withdrawing clears it.
   */
  void setPrivacyPolicyAccepted(boolean accepted);

  /**
   * The battery-optimisation check matters only while the background service may run.
   */
  default boolean isBatteryCheckEnabled() {
    return !isBackgroundServiceDisabled();
  }

  void setLastTripType(TripSettings.TripType tripType);

  int getLastUsedVersion();
}
