package session.store;

import app.model.DriverDetails;
import app.model.UserCredentials;

import cz.drariren.wddriver.model.CompanyInfo;

import hirondelle.date4j.DateTime;

import store.ClearableStore;

/**
 * Session values held in one clearable store. The vehicle refresh time can only be written here;
 * there is no getter. A Java interface, so Kotlin callers may use the accessors as methods or as
 * properties; the other names callers use are joined to the accessors below.
 */
public interface SessionStore extends ClearableStore {
  DriverDetails getDriverDetails();

  void setDriverDetails(DriverDetails value);

  String getDeviceMComKey();

  void setDeviceMComKey(String value);

  String getFingerprint();

  void setFingerprint(String value);

  String getDeviceMid();

  void setDeviceMid(String value);

  NoteRecord getLastTripPurpose();

  void setLastTripPurpose(NoteRecord value);

  /** The trip purpose the driver chose (null clears it). */
  default void saveNote(NoteRecord value) {
    setLastTripPurpose(value);
  }

  /** Called with null once the chosen purpose has been sent to the unit: clears it. */
  default void setAsRequested(NoteRecord value) {
    setLastTripPurpose(value);
  }

  boolean isOnboardingFinished();

  void setOnboardingFinished(boolean value);

  boolean needsRegistration();

  CompanyInfo getCompanyInfo();

  void setCompanyInfo(CompanyInfo value);

  DateTime getTankRulesLastUpdated();

  void setTankRulesLastUpdated(DateTime value);

  default void saveTankRulesUpdate(DateTime value) {
    setTankRulesLastUpdated(value);
  }

  DateTime getJourneyPurposesLastUpdated();

  void setJourneyPurposesLastUpdated(DateTime value);

  default void saveJourneyPurposesUpdate(DateTime value) {
    setJourneyPurposesLastUpdated(value);
  }

  default void setPurposesSyncedAt(DateTime value) {
    setJourneyPurposesLastUpdated(value);
  }

  default DateTime lastUpdated() {
    return getJourneyPurposesLastUpdated();
  }

  default DateTime getPurposeDate() {
    return getJourneyPurposesLastUpdated();
  }

  DateTime getTokenLastValidated();

  void setTokenLastValidated(DateTime value);

  /** The login validates the token. */
  default void saveLoginTime(DateTime value) {
    setTokenLastValidated(value);
  }

  String getGroupKey();

  void setGroupKey(String value);

  void setVehiclesLastUpdated(DateTime value);

  default void setVehiclesSyncedAt(DateTime value) {
    setVehiclesLastUpdated(value);
  }

  UserCredentials getUserCredentials();

  void setUserCredentials(UserCredentials value);

  default void saveUserCredentials(UserCredentials value) {
    setUserCredentials(value);
  }

  /** Valid while stored credentials are active (their activeTo not yet past). */
  default boolean isValid() {
    final UserCredentials credentials = getUserCredentials();
    return credentials != null && credentials.isActive();
  }

  /** Sets when the stored credentials stop being active. */
  default void setSessionExpiry(DateTime activeTo) {
    final UserCredentials credentials = getUserCredentials();
    if (credentials != null) {
      credentials.setActiveTo(activeTo);
      setUserCredentials(credentials);
    }
  }
}
