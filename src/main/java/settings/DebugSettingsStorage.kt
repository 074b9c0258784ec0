package settings

/**
 * The name LoginPresenter imports for debugsettings.DebugSettingsStorage.
 */
typealias DebugSettingsStorage = debugsettings.DebugSettingsStorage
