package app.di;

import android.content.Context;

import login.LoginApiClient;

import dao.ItemDao;

import api.DispatchServiceImpl;

import settings.MainSettingsRepository;
import settings.MainSettingsStorage;

import com.facebook.flipper.plugins.network.NetworkFlipperPlugin;

import cz.drariren.wddriver.App;
import cz.drariren.wddriver.database.WDDriverDatabase;
import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager;
import cz.drariren.wddriver.preferences.debug_settings.DebugSettingsPref;
import cz.drariren.wddriver.preferences.main_settings.MainSettingsPref;
import cz.drariren.wddriver.preferences.user_session.UserSessionPref;

import ble.unit.BleDevicesStorage;

import app.data.payment.FuelCardStorage;

import session.store.SessionStore;
import session.store.UserSessionRepository;

import app.carcondition.repository.CarConditionRepository;

import app.carcondition.local.VehicleStorage;

import javax.inject.Provider;

import app.di.providers.AppInForegroundBus;
import app.di.providers.AppInForegroundBusFactory;
import app.di.providers.BleConnectionErrorBus;
import app.di.providers.BleConnectionErrorBusFactory;
import app.di.providers.BluetoothStateChangedBus;
import app.di.providers.BluetoothStateChangedBusFactory;
import app.di.providers.CloseActivityBus;
import app.di.providers.CloseActivityBusFactory;
import app.di.providers.Dispatcher;
import app.di.providers.DispatcherFactory;
import app.di.providers.EncryptionKeysChangedBus;
import app.di.providers.EncryptionKeysChangedBusFactory;
import app.di.providers.ExecuteNavigationItemActionBus;
import app.di.providers.ExecuteNavigationItemActionBusFactory;
import app.di.providers.JourneyStateChangedBus;
import app.di.providers.JourneyStateChangedBusFactory;
import app.di.providers.LastUsedVehiclesUpdatedBus;
import app.di.providers.LastUsedVehiclesUpdatedBusFactory;
import app.di.providers.LocationRequestResultBus;
import app.di.providers.LocationRequestResultBusFactory;
import app.di.providers.PrivacyPolicyChangedBus;
import app.di.providers.PrivacyPolicyChangedBusFactory;
import app.di.providers.RestartingBleServiceBus;
import app.di.providers.RestartingBleServiceBusFactory;
import app.di.providers.UserLoggedOutBus;
import app.di.providers.UserLoggedOutBusFactory;

import app.api.endpoints.BleCrypto;

import reflection2.DataStore;

import app.database.DatabaseModule;

import q7.Crashlytics;

import app.di2.CrashlyticsModule;

import app.driver.DependencyProvider;
import app.driver.FactoryProvider;
import app.driver.LoginManager;
import app.driver.SessionManager;
import app.driver.SessionManagerFactory;
import app.driver.SessionRepository;
import app.driver.SessionWorkManager;
import app.driver.SyncManager;
import app.driver.VehicleManagerFactory;

import re.DoubleCheck;

import app.bluetooth.secure.BleSecureSession;
import app.bluetooth.secure.BleStateHolder;
import app.bluetooth.secure.BleStateHolderFactory;
import app.bluetooth.secure.BluetoothCryptoManagerFactory;
import app.bluetooth.secure.SwitchingFactory;

import app.managers.wd.DeviceConfigManager;
import app.managers.wd.GetCarConditionManager;
import app.managers.wd.GetCompanyInfoManager;
import app.managers.wd.GetObraVioManager;
import app.managers.wd.ServiceFactory;
import app.managers.wd.SyncHelper;
import app.managers.wd.TankRulesManager;
import app.managers.wd.VehiclesManager;

import vc.StorageModule;
import vc.StorageProviderFactory;

import wb.RetrofitHolder;

import wc.RecordStorage;

import app.inject.ModuleProvider;
import app.inject.PrefsModule;

import app.data.purpose.VehicleDataSource;

import debugsettings.DebugSettingsRepository;
import debugsettings.DebugSettingsStorage;

import app.vehicle.data.DeviceDao;

/**
 * Builds the app's object graph from five modules and injects App. Each field holds a provider
 * built in initialize; the field name may not match its type, so go by the type.
 */
public final class DaggerAppComponent implements AppComponent {
  public Provider<Crashlytics> service;

  public Provider<Context> contextProvider;

  public Provider<DataStore<? extends DebugSettingsPref>> debugSettingsPrefProvider;

  public Provider<BleCrypto> bleCryptoProvider;

  public Provider<Dispatcher> dispatcherProvider;

  public Provider<DebugSettingsRepository> debugSettingsRepositoryProvider;

  /**
   * Holds DebugSettingsStorage; injectApp assigns it to app.debugSettingsStorage.
   */
  public Provider<DebugSettingsStorage> bluetoothManagerProvider;

  public Provider<PrivacyPolicyChangedBus> repositoryProvider;

  public Provider<DataStore<? extends MainSettingsPref>> mainSettingsPref;

  public Provider<MainSettingsRepository> mainSettingsRepositoryProvider;

  /**
   * Holds MainSettingsStorage; injectApp assigns it to app.mainSettingsStorage.
   */
  public Provider<MainSettingsStorage> cryptoManagerProvider;

  public Provider<NetworkFlipperPlugin> flipperPluginProvider;

  public Provider<App> appProvider;

  public Provider<WDDriverDatabase> databaseProvider;

  public Provider<DataStore<? extends UserSessionPref>> userSessionPrefProvider;

  public Provider<UserSessionRepository> userSessionRepositoryProvider;

  public Provider<SessionStore> deviceProvider;

  public Provider<UserLoggedOutBus> userRepositoryProvider;

  public Provider<VehicleStorage> dataSourceProvider;

  public Provider<RetrofitHolder> bleProvider;

  public Provider<DispatchServiceImpl> cryptoHelperProvider;

  public Provider<SyncHelper> syncProvider;

  public Provider<DeviceDao> deviceDaoProvider;

  public Provider<ItemDao> measurementDaoProvider;

  public Provider<VehicleDataSource> sensorDaoProvider;

  public Provider<BleDevicesStorage> settingsDaoProvider;

  public Provider<EncryptionKeysChangedBus> alarmProvider;

  public Provider<CarConditionRepository> profileDaoProvider;

  public Provider<CloseActivityBus> notifierProvider;

  public Provider<LocationRequestResultBus> clockProvider;

  public Provider<SyncManager> workerProvider;

  public Provider<SessionManager> repositoryFactory;

  public Provider<SessionWorkManager> workManagerProvider;

  public Provider<JourneyStateChangedBus> timeProvider;

  public Provider<RestartingBleServiceBus> historyProvider;

  public Provider<BleConnectionErrorBus> loggerProvider;

  public Provider<RecordStorage> recordStorageProvider;

  public Provider<SessionRepository> sessionHelperProvider;

  public Provider<BleSecureSession> syncStateProvider;

  public Provider<BleStateHolder> stateProvider;

  public Provider<BluetoothStateChangedBus> storageProvider;

  public Provider<AppInForegroundBus> featureFlagProvider;

  public Provider<BluetoothCryptoManager> bluetoothCryptoManager;

  public Provider<LastUsedVehiclesUpdatedBus> lastUsedVehiclesProvider;

  public Provider<FuelCardStorage> exportProvider;

  public Provider<ExecuteNavigationItemActionBus> connectionProvider;

  /**
   * Parameter names differ from their module types. initialize takes the modules by position, so
   * keep the two argument orders the same.
   */
  public DaggerAppComponent(
      AppModule appModuleParam,
      DatabaseModule databaseModuleParam,
      StorageModule storageModuleParam,
      PrefsModule bluetoothModuleParam,
      CrashlyticsModule preferencesModuleParam) {

    initialize(
        appModuleParam,
        databaseModuleParam,
        storageModuleParam,
        bluetoothModuleParam,
        preferencesModuleParam);
  }

  /**
   * Order matters: each provider passed to a constructor is the field's value at that moment.
   * Assigning a field after a provider that uses it would hand that provider null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final AppModule appModuleParam,
      final DatabaseModule databaseModuleParam,
      final StorageModule storageModuleParam,
      final PrefsModule bluetoothModuleParam,
      final CrashlyticsModule preferencesModuleParam) {

    // Crashlytics source for injectApp and createWorker; it comes from the CrashlyticsModule, not
    // the AppModule.
    this.service = DoubleCheck.provider(new SwitchingFactory(preferencesModuleParam, 2));
    this.contextProvider = DoubleCheck.provider(new SwitchingProvider(appModuleParam, 2));
    this.debugSettingsPrefProvider = DoubleCheck
            .provider(new ModuleProvider(bluetoothModuleParam, 0));
    this.bleCryptoProvider = DoubleCheck.provider(new SwitchingProvider(appModuleParam, 3));
    this.dispatcherProvider = DoubleCheck.provider(DispatcherFactory.InstanceHolder.INSTANCE);
    // Not wrapped in DoubleCheck.provider. bluetoothManagerProvider, assigned next, reads from it,
    // so contextProvider, debugSettingsPrefProvider, bleCryptoProvider and dispatcherProvider must
    // be assigned first.
    this.debugSettingsRepositoryProvider = new ServiceFactory(
            contextProvider,
            debugSettingsPrefProvider,
            bleCryptoProvider,
            dispatcherProvider,
            1);
    this.bluetoothManagerProvider = DoubleCheck
            .provider(new StorageProviderFactory(storageModuleParam, debugSettingsRepositoryProvider, 3));
    this.repositoryProvider = DoubleCheck
            .provider(PrivacyPolicyChangedBusFactory.InstanceHolder.INSTANCE);
    this.mainSettingsPref = DoubleCheck.provider(new ModuleProvider(bluetoothModuleParam, 1));
    // Also unwrapped. It needs repositoryProvider, contextProvider and mainSettingsPref, which are
    // all assigned above.
    this.mainSettingsRepositoryProvider = new FactoryProvider(
            repositoryProvider, contextProvider, mainSettingsPref, 1);
    this.cryptoManagerProvider = DoubleCheck
            .provider(new StorageProviderFactory(storageModuleParam, mainSettingsRepositoryProvider, 6));
    this.flipperPluginProvider = DoubleCheck.provider(new SwitchingProvider(appModuleParam, 0));
    this.appProvider = DoubleCheck.provider(new SwitchingProvider(appModuleParam, 1));
    // Built from appProvider, so appProvider must be assigned first. Most storage providers below
    // need this field.
    this.databaseProvider = DoubleCheck.provider(new DependencyProvider(
            databaseModuleParam, appProvider));
    this.userSessionPrefProvider = DoubleCheck
            .provider(new ModuleProvider(bluetoothModuleParam, 2));
    this.userSessionRepositoryProvider = new DependencyProvider(
            contextProvider, userSessionPrefProvider, 2);
    this.deviceProvider = DoubleCheck
            .provider(new StorageProviderFactory(storageModuleParam, userSessionRepositoryProvider, 9));
    this.userRepositoryProvider = DoubleCheck.provider(UserLoggedOutBusFactory.InstanceHolder.INSTANCE);
    this.dataSourceProvider = DoubleCheck
            .provider(new StorageProviderFactory(storageModuleParam, databaseProvider, 10));
    this.bleProvider = DoubleCheck.provider(new DependencyProvider(
            bluetoothManagerProvider, flipperPluginProvider, 1));
    // Unwrapped provider over bleProvider. createCryptoHelper builds DispatchServiceImpl straight
    // from bleProvider and does not use this field.
    this.cryptoHelperProvider = new SwitchingFactory(bleProvider, 1);
    // Needs cryptoHelperProvider, so it must follow it. workerProvider and repositoryFactory read
    // it.
    this.syncProvider = DoubleCheck.provider(new ServiceFactory(
            dataSourceProvider, cryptoManagerProvider, deviceProvider, cryptoHelperProvider, 0));
    this.deviceDaoProvider = DoubleCheck
            .provider(new StorageProviderFactory(storageModuleParam, databaseProvider, 4));
    this.measurementDaoProvider = DoubleCheck
            .provider(new StorageProviderFactory(storageModuleParam, databaseProvider, 5));
    this.sensorDaoProvider = DoubleCheck
            .provider(new StorageProviderFactory(storageModuleParam, databaseProvider, 2));
    this.settingsDaoProvider = DoubleCheck
            .provider(new StorageProviderFactory(storageModuleParam, databaseProvider, 0));
    this.alarmProvider = DoubleCheck.provider(EncryptionKeysChangedBusFactory.InstanceHolder.INSTANCE);
    this.profileDaoProvider = DoubleCheck
            .provider(new StorageProviderFactory(storageModuleParam, databaseProvider, 8));
    this.notifierProvider = DoubleCheck.provider(CloseActivityBusFactory.InstanceHolder.INSTANCE);
    this.clockProvider = DoubleCheck.provider(LocationRequestResultBusFactory.InstanceHolder.INSTANCE);
    // Same argument list and order as createSyncManager, with syncProvider in both the second and
    // ninth place. Change the two together.
    this.workerProvider = new VehicleManagerFactory(
                    appProvider,
                    deviceDaoProvider,
                    syncProvider,
                    dataSourceProvider,
                    measurementDaoProvider,
                    sensorDaoProvider,
                    settingsDaoProvider,
                    deviceProvider,
                    syncProvider);
    // Same arguments as createDatabaseRepository, with workerProvider standing in for
    // createSyncManager. Keep them in step.
    this.repositoryFactory = new SessionManagerFactory(
                    databaseProvider,
                    deviceProvider,
                    cryptoManagerProvider,
                    userRepositoryProvider,
                    syncProvider,
                    workerProvider);
    // Needs service, cryptoHelperProvider and repositoryFactory, all assigned above; createWorker
    // reads it.
    this.workManagerProvider = DoubleCheck
            .provider(
                    new FactoryProvider(
            service,
            cryptoHelperProvider,
            repositoryFactory,
            0));
    this.timeProvider = DoubleCheck.provider(JourneyStateChangedBusFactory.InstanceHolder.INSTANCE);
    this.historyProvider = DoubleCheck.provider(RestartingBleServiceBusFactory.InstanceHolder.INSTANCE);
    this.loggerProvider = DoubleCheck.provider(BleConnectionErrorBusFactory.InstanceHolder.INSTANCE);
    this.recordStorageProvider = DoubleCheck
            .provider(new StorageProviderFactory(storageModuleParam, databaseProvider, 1));
    // Same arguments as createSessionRepository. It needs settingsDaoProvider and timeProvider
    // assigned first.
    this.sessionHelperProvider = new DependencyProvider(
            settingsDaoProvider,
            timeProvider,
            0);
    this.syncStateProvider = DoubleCheck
            .provider(new SwitchingFactory(repositoryFactory, 0));
    this.stateProvider = DoubleCheck.provider(BleStateHolderFactory.InstanceHolder.INSTANCE);
    this.storageProvider = DoubleCheck.provider(BluetoothStateChangedBusFactory.InstanceHolder.INSTANCE);
    this.featureFlagProvider = DoubleCheck.provider(AppInForegroundBusFactory.InstanceHolder.INSTANCE);
    // Takes fourteen providers, so it has to come after all of them. Moving any of their
    // assignments below this line passes null.
    this.bluetoothCryptoManager = DoubleCheck.provider(new BluetoothCryptoManagerFactory(
            appProvider,
            sessionHelperProvider,
            cryptoManagerProvider,
            repositoryFactory,
            dataSourceProvider,
            syncStateProvider,
            alarmProvider,
            historyProvider,
            loggerProvider,
            stateProvider,
            dispatcherProvider,
            bluetoothManagerProvider,
            storageProvider,
            featureFlagProvider));
    this.lastUsedVehiclesProvider = DoubleCheck
            .provider(LastUsedVehiclesUpdatedBusFactory.InstanceHolder.INSTANCE);
    this.exportProvider = DoubleCheck
            .provider(new StorageProviderFactory(storageModuleParam, databaseProvider, 7));
    this.connectionProvider = DoubleCheck
            .provider(ExecuteNavigationItemActionBusFactory.InstanceHolder.INSTANCE);
  }

  /**
   * Fills App's fields. Each call builds a new SessionManager and VehiclesManager.
   */
  @Override
  public void injectApp(App app) {
    app.crashlytics = service.get();
    app.debugSettingsStorage = bluetoothManagerProvider.get();
    app.mainSettingsStorage = cryptoManagerProvider.get();
    app.networkFlipperPlugin = flipperPluginProvider.get();
    // A fresh SessionManager from createDatabaseRepository, not from repositoryFactory.
    app.sessionManager = createDatabaseRepository();
    // createDeviceTask builds its own SessionManager, so vehiclesManager and app.sessionManager
    // hold different instances.
    app.vehiclesManager = createDeviceTask();
  }

  /**
   * syncProvider.get() goes in twice, second and last; keep this order matched with
   * workerProvider.
   */
  public final SyncManager createSyncManager() {
    return new SyncManager(
        appProvider.get(),
        deviceDaoProvider.get(),
        syncProvider.get(),
        dataSourceProvider.get(),
        measurementDaoProvider.get(),
        sensorDaoProvider.get(),
        settingsDaoProvider.get(),
        deviceProvider.get(),
        syncProvider.get());
  }

  public final SessionRepository createSessionRepository() {
    return new SessionRepository(
        settingsDaoProvider.get(),
        timeProvider.get());
  }

  public final DeviceConfigManager createCryptoClient() {
    return new DeviceConfigManager(
        createDatabaseRepository(),
        createCryptoHelper(),
        cryptoManagerProvider.get(),
        alarmProvider.get(),
        contextProvider.get());
  }

  public final GetCarConditionManager createSyncTask() {
    return new GetCarConditionManager(
        createCryptoHelper(),
        createDatabaseRepository(),
        dataSourceProvider.get(),
        databaseProvider.get());
  }

  public final GetObraVioManager createPairTask() {
    return new GetObraVioManager(
        createCryptoHelper(),
        createDatabaseRepository(),
        exportProvider.get(),
        databaseProvider.get());
  }

  public final TankRulesManager createProfileTask() {
    return new TankRulesManager(
        createCryptoHelper(),
        createDatabaseRepository(),
        profileDaoProvider.get());
  }

  public final VehiclesManager createDeviceTask() {
    return new VehiclesManager(
        createDatabaseRepository(),
        createCryptoHelper(),
        dataSourceProvider.get(),
        databaseProvider.get());
  }

  /**
   * Every createDatabaseRepository call makes a new SessionManager, and with it a new SyncManager.
   * This method builds four: through createDeviceTask, directly, through createCryptoClient and
   * for GetCompanyInfoManager.
   */
  public final LoginManager createWorker() {
    return new LoginManager(
        service.get(),
        new LoginApiClient(bleProvider.get()),
        createDeviceTask(),
        createDatabaseRepository(),
        workManagerProvider.get(),
        createCryptoClient(),
        new GetCompanyInfoManager(createCryptoHelper(), createDatabaseRepository()));
  }

  /**
   * Not cached: every call constructs a new SessionManager and a new SyncManager.
   */
  public final SessionManager createDatabaseRepository() {
    return new SessionManager(
        databaseProvider.get(),
        deviceProvider.get(),
        cryptoManagerProvider.get(),
        userRepositoryProvider.get(),
        syncProvider.get(),
        createSyncManager());
  }

  /**
   * Not cached: every call wraps bleProvider's value in a new DispatchServiceImpl.
   */
  public final DispatchServiceImpl createCryptoHelper() {
    return new DispatchServiceImpl(bleProvider.get());
  }

  /**
   * Holds one slot per module the constructor takes.
   */
  public static final class Builder {
    public AppModule appModule;

    public DatabaseModule networkModule;

    public StorageModule storageModule;

    public PrefsModule bluetoothModule;

    public CrashlyticsModule preferencesModule;

    /**
     * Private, so a Builder can only be created inside this class.
     */
    private Builder() {}
  }
}
