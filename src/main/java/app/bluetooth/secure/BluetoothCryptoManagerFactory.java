/*
 * Builds a BluetoothCryptoManager from fourteen injected providers. The constructor only stores
 * the providers, and nothing is resolved until get() is called. get() then asks each provider once
 * for its instance and passes the results by position to the BluetoothCryptoManager constructor.
 * Each get() call creates a new manager, while whether its dependencies are shared depends on how
 * each provider is scoped.
 */
package app.bluetooth.secure;

import cz.drariren.wddriver.App;
import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager;

import app.driver.BleDeviceManager;
import app.driver.SessionManager;

import javax.inject.Provider;

import app.carcondition.local.CarConditionLocalDao;

import app.di.providers.AppInForegroundBus;
import app.di.providers.BleConnectionErrorBus;
import app.di.providers.BleTestStatsUpdatedBus;
import app.di.providers.DebugSettingsChangedBus;
import app.di.providers.EncryptionKeysChangedBus;
import app.di.providers.RestartingBleServiceBus;

import debugsettings.DebugSettingsRepository;

import settings.MainSettingsStorage;

public final class BluetoothCryptoManagerFactory implements Provider {

   /**
    * Each field holds the provider for the type in its generic argument. The field names do not
    * describe those types, so match fields to constructor arguments and to the locals in get() by
    * type, not by name.
    */
   public final Provider<App> appProvider;
   public final Provider<BleDeviceManager> loaderProvider;
   public final Provider<MainSettingsStorage> dataProvider;
   public final Provider<SessionManager> cacheProvider;
   public final Provider<CarConditionLocalDao> cryptoProvider;
   public final Provider<BleSecureSession> settingsProvider;
   public final Provider<EncryptionKeysChangedBus> connectionProvider;
   public final Provider<BleConnectionErrorBus> channelProvider;
   public final Provider<RestartingBleServiceBus> stateProvider;
   public final Provider<GattConnectionPool> observerProvider;
   public final Provider<DebugSettingsChangedBus> scanProvider;
   public final Provider<DebugSettingsRepository> logProvider;
   public final Provider<BleTestStatsUpdatedBus> serviceProvider;
   public final Provider<AppInForegroundBus> adapterProvider;

   /**
    * Arguments are stored in their declared order, and get() passes them to BluetoothCryptoManager
    * in that same order. Adding or reordering a dependency means changing the parameter, the
    * field, the local in get() and the constructor call together.
    */
   public BluetoothCryptoManagerFactory(final Provider<App> appProvider, final Provider<BleDeviceManager> loaderProvider, final Provider<MainSettingsStorage> dataProvider, final Provider<SessionManager> cacheProvider, final Provider<CarConditionLocalDao> cryptoProvider, final Provider<BleSecureSession> settingsProvider, final Provider<EncryptionKeysChangedBus> connectionProvider, final Provider<BleConnectionErrorBus> channelProvider, final Provider<RestartingBleServiceBus> stateProvider, final Provider<GattConnectionPool> observerProvider, final Provider<DebugSettingsChangedBus> scanProvider, final Provider<DebugSettingsRepository> logProvider, final Provider<BleTestStatsUpdatedBus> serviceProvider, final Provider<AppInForegroundBus> adapterProvider) {
      super();
      this.appProvider = appProvider;
      this.loaderProvider = loaderProvider;
      this.dataProvider = dataProvider;
      this.cacheProvider = cacheProvider;
      this.cryptoProvider = cryptoProvider;
      this.settingsProvider = settingsProvider;
      this.connectionProvider = connectionProvider;
      this.channelProvider = channelProvider;
      this.stateProvider = stateProvider;
      this.observerProvider = observerProvider;
      this.scanProvider = scanProvider;
      this.logProvider = logProvider;
      this.serviceProvider = serviceProvider;
      this.adapterProvider = adapterProvider;
   }

   /**
    * Because Provider is used raw, the return type is Object, so callers must cast the result to
    * BluetoothCryptoManager.
    */
   @Override
    public Object get() {
    // All fourteen dependencies are resolved in field order before construction, so a provider
    // that throws stops get() before any manager is created.
    App app = this.appProvider.get();
    BleDeviceManager deviceManager = this.loaderProvider.get();
    MainSettingsStorage settingsStorage = this.dataProvider.get();
    SessionManager sessionManager = this.cacheProvider.get();
    CarConditionLocalDao carConditionDao = this.cryptoProvider.get();
    BleSecureSession secureSession = this.settingsProvider.get();
    EncryptionKeysChangedBus encryptionKeysChangedBus = this.connectionProvider.get();
    BleConnectionErrorBus bleConnectionErrorBus = this.channelProvider.get();
    RestartingBleServiceBus restartingBleServiceBus = this.stateProvider.get();
    GattConnectionPool gattConnectionPool = this.observerProvider.get();
    DebugSettingsChangedBus debugSettingsChangedBus = this.scanProvider.get();
    DebugSettingsRepository debugSettingsRepository = this.logProvider.get();
    BleTestStatsUpdatedBus bleTestStatsUpdatedBus = this.serviceProvider.get();
    AppInForegroundBus appInForegroundBus = this.adapterProvider.get();
      // The argument order must match the parameter order of BluetoothCryptoManager's constructor.
      return new BluetoothCryptoManager(app, deviceManager, settingsStorage, sessionManager, carConditionDao, secureSession, encryptionKeysChangedBus, bleConnectionErrorBus, restartingBleServiceBus, gattConnectionPool, debugSettingsChangedBus, debugSettingsRepository, bleTestStatsUpdatedBus, appInForegroundBus);
   }
}
