package debugsettings;

import app.api.endpoints.ApiUrlProvider;

import app.repository.Repository;

/**
 * Setters write to persistent preferences. Only some of the setters in the implementation also
 * notify listeners of a change. A Java interface, so Kotlin callers may use the accessors as
 * methods or as properties.
 */
public interface DebugSettingsRepository extends Repository {
  boolean isShowAllBleUnits();

  void setShowAllBleUnits(boolean value);

  /**
   * Debug mode of the vehicle list is the "show all units" switch: units whose advertisement
   * could not be verified are listed too.
   */
  default boolean isDebugMode() {
    return isShowAllBleUnits();
  }

  /**
   * The BLE manager's name for the "show all units" switch.
   */
  default boolean isUnverifiedDevicesEnabled() {
    return isShowAllBleUnits();
  }

  boolean isTestMode();

  void setTestMode(boolean value);

  boolean isLoggingEnabled();

  void setLoggingEnabled(boolean value);

  boolean isLowLatencyEnabled();

  void setLowLatencyEnabled(boolean value);

  /**
   * Returns either custom api endpoint, if set, or default endpoint.
   */
  ApiUrlProvider getEndpointConfig();

  void setApiEndpoint(String value);

  String getApiEndpoint();
}
