package debugsettings

/**
 * The debug settings under the name App and DaggerAppComponent hold them by; DebugSettingsRepository
 * holds the members.
 */
interface DebugSettingsStorage : DebugSettingsRepository
