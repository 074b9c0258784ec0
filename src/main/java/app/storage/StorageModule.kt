package app.storage

import app.carcondition.local.VehicleStorage
import app.data.payment.FuelCardStorage
import app.data.purpose.VehicleDataSource
import app.vehicle.data.DeviceDao
import ble.unit.BleDevicesStorage
import cz.drariren.wddriver.database.WDDriverDatabase
import dao.ItemDao
import debugsettings.DebugSettingsRepositoryImpl
import debugsettings.DebugSettingsStorage
import dagger.Module
import dagger.Provides
import session.store.EsperandroSessionStore
import session.store.SessionStore
import settings.MainSettingsStorage
import settings.MainSettingsStorageImpl
import wc.RecordStorage
import javax.inject.Singleton

/**
 * The storages: the settings stores by their interfaces, and the database's DAOs under the names
 * their users take them by.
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
    fun provideCustomPurposeDao(database: WDDriverDatabase): VehicleDataSource = database.getCustomPurposeDao()

    @Provides
    @Singleton
    fun provideDebugSettingsStorage(repository: DebugSettingsRepositoryImpl): DebugSettingsStorage = repository

    @Provides
    @Singleton
    fun provideDeviceDao(database: WDDriverDatabase): DeviceDao = database.getDefaultVehicleDao()

    @Provides
    @Singleton
    fun provideItemDao(database: WDDriverDatabase): ItemDao = database.getJourneyPurposeDao()

    @Provides
    @Singleton
    fun provideMainSettingsStorage(storage: MainSettingsStorageImpl): MainSettingsStorage = storage

    @Provides
    @Singleton
    fun provideFuelCardStorage(database: WDDriverDatabase): FuelCardStorage = database.getPaymentCardDao()

    @Provides
    @Singleton
    fun provideTankRuleRepository(database: WDDriverDatabase): TankRuleRepository = database.getTankRuleDao()

    @Provides
    @Singleton
    fun provideSessionStore(store: EsperandroSessionStore): SessionStore = store

    @Provides
    @Singleton
    fun provideVehicleStorage(database: WDDriverDatabase): VehicleStorage = database.getVehicleDao()
}
