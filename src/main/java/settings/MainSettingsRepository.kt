package settings

/**
 * The main settings as DaggerAppComponent builds them (privacy-policy bus, context, preference
 * class); MainSettingsStorageImpl is the one implementation.
 */
interface MainSettingsRepository : MainSettingsStorage
