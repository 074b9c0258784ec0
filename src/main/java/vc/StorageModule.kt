/*
 * Binds each storage interface the app injects to where it comes from, for Dagger. Most come
 * straight from a DAO getter of the single WDDriverDatabase; the settings, debug-settings and
 * session stores come from their repository bindings. Every provider is @Singleton, so each
 * interface resolves to one shared instance within the component. The database itself must be
 * provided elsewhere in the graph.
 */
package vc

import app.carcondition.local.VehicleStorage
import app.storage.TankRuleRepository
import app.data.payment.FuelCardStorage
import app.data.purpose.VehicleDataSource
import app.vehicle.data.DeviceDao
import ble.unit.BleDevicesStorage
import cz.drariren.wddriver.database.WDDriverDatabase
import dagger.Module
import dagger.Provides
import dao.ItemDao
import debugsettings.DebugSettingsRepository
import debugsettings.DebugSettingsStorage
import session.store.SessionStore
import session.store.UserSessionRepository
import settings.MainSettingsRepository
import settings.MainSettingsStorage
import wc.RecordStorage
import javax.inject.Singleton

/**
 * The stores the app injects: the DAOs of the one database under the names their users take, and
 * the settings stores over their repositories.
 */
@Module
class StorageModule {

    @Provides
    @Singleton
    fun provideBleDevicesStorage(database: WDDriverDatabase): BleDevicesStorage = database.getBleUnitDao()

    @Provides
    @Singleton
    fun provideRecordStorage(database: WDDriverDatabase): RecordStorage = database.getBleServiceLogDao()

    @Provides
    @Singleton
    fun provideCustomPurposes(database: WDDriverDatabase): VehicleDataSource = database.getCustomPurposeDao()

    @Provides
    @Singleton
    fun provideDebugSettingsStorage(repository: DebugSettingsRepository): DebugSettingsStorage =
        repository as DebugSettingsStorage

    @Provides
    @Singleton
    fun provideDeviceDao(database: WDDriverDatabase): DeviceDao = database.getDefaultVehicleDao()

    @Provides
    @Singleton
    fun provideItemDao(database: WDDriverDatabase): ItemDao = database.getJourneyPurposeDao()

    @Provides
    @Singleton
    fun provideMainSettingsStorage(repository: MainSettingsRepository): MainSettingsStorage = repository

    @Provides
    @Singleton
    fun provideFuelCardStorage(database: WDDriverDatabase): FuelCardStorage = database.getPaymentCardDao()

    @Provides
    @Singleton
    fun provideTankRules(database: WDDriverDatabase): TankRuleRepository = database.getTankRuleDao()

    @Provides
    @Singleton
    fun provideSessionStore(repository: UserSessionRepository): SessionStore = repository

    @Provides
    @Singleton
    fun provideVehicleStorage(database: WDDriverDatabase): VehicleStorage = database.getVehicleDao()
}
