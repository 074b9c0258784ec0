/*
 * Reads and writes debug flags and an optional API endpoint override in preferences that
 * Esperandro builds for the given class. The show-all-BLE-units and test-mode setters emit Unit on
 * DebugSettingsChangedBus after writing. The logging, low-latency and endpoint setters only write.
 * getEndpointConfig returns either the injected fallback provider or a provider built from the
 * stored endpoint.
 */
package debugsettings

import android.content.Context

import cz.drariren.wddriver.preferences.debug_settings.DebugSettingsPref

import de.devland.esperandro.Esperandro

import app.api.endpoints.ApiUrlProvider

import app.di.providers.DebugSettingsChangedBus

import kotlin.reflect.KClass

import javax.inject.Inject

class DebugSettingsRepositoryImpl @Inject constructor(
	context: Context,
	clazz: KClass<out DebugSettingsPref>,
	private val fallbackInstanceConfig: ApiUrlProvider,
	private val debugSettingsChangedBus: DebugSettingsChangedBus,
) : DebugSettingsStorage {
	private val debugSettingsPref: DebugSettingsPref = Esperandro.getPreferences(clazz.java, context)

	override fun isShowAllBleUnits(): Boolean =
		debugSettingsPref.showAllBleUnits()

	override fun setShowAllBleUnits(value: Boolean) {
		debugSettingsPref.showAllBleUnits(value)
		debugSettingsChangedBus.emit(Unit)
	}

	override fun isTestMode(): Boolean =
		debugSettingsPref.testMode()

	override fun setTestMode(value: Boolean) {
		debugSettingsPref.testMode(value)
		debugSettingsChangedBus.emit(Unit)
	}

	override fun isLoggingEnabled(): Boolean =
		debugSettingsPref.loggingEnabled()

	override fun setLoggingEnabled(value: Boolean) =
		debugSettingsPref.loggingEnabled(value)

	override fun isLowLatencyEnabled(): Boolean =
		debugSettingsPref.lowLatencyEnabled()

	override fun setLowLatencyEnabled(value: Boolean) =
		debugSettingsPref.lowLatencyEnabled(value)

	override fun getEndpointConfig(): ApiUrlProvider {
		val endpoint = debugSettingsPref.apiEndpoint()

		// A null, empty or whitespace-only endpoint counts as no override.
		if (endpoint.isNullOrBlank()) {
			return fallbackInstanceConfig
		}

		// The anonymous provider holds the preferences, not a snapshot, so later calls to
		// setApiEndpoint change the URL it builds.
		return object : ApiUrlProvider {
			override fun getApiUrl(): String {
				// The endpoint is read again on each call. An endpoint blanked after
				// getEndpointConfig returned falls back to the fallback provider instead of
				// building an empty host.
				val current = debugSettingsPref.apiEndpoint()
				if (current.isNullOrBlank()) {
					return fallbackInstanceConfig.getApiUrl()
				}
				return "https://${current}.service.example/api/code/"
			}
		}
	}

	override fun setApiEndpoint(value: String?) =
		debugSettingsPref.apiEndpoint(value)

	override fun getApiEndpoint(): String? =
		debugSettingsPref.apiEndpoint()
}
