package debugsettings

import app.api.endpoints.ApiUrlProvider

import app.repository.Repository

/**
 * Setters write to persistent preferences. Only some of the setters in the implementation also
 * notify listeners of a change.
 */
interface DebugSettingsRepository : Repository {
	fun isShowAllBleUnits(): Boolean
	fun setShowAllBleUnits(value: Boolean)

	fun isTestMode(): Boolean
	fun setTestMode(value: Boolean)

	fun isLoggingEnabled(): Boolean
	fun setLoggingEnabled(value: Boolean)

	fun isLowLatencyEnabled(): Boolean
	fun setLowLatencyEnabled(value: Boolean)

	/**
	 * Returns either custom api endpoint, if set, or default endpoint.
	 */
	fun getEndpointConfig(): ApiUrlProvider
	fun setApiEndpoint(value: String?)
	fun getApiEndpoint(): String?
}
