/*
 * Builds the application's object graph by hand, wiring Provider fields and then filling the
 * members of App, NearbyVehiclesFragment and BluetoothLeService. Builder.build calls the
 * constructor, which runs initialize once to assign every provider field. Fields wrapped in
 * DoubleCheck.provider hand out one lazily created instance; plain lambdas and the public create*
 * methods build a new object on each call. Because the create* methods nest, one injection can
 * produce several SessionManager, DefaultVehicleManager and DispatchServiceImpl instances, all
 * sharing the same cached database, stores, buses and RetrofitHolder.
 */
package app.di;

import android.content.Context;

import login.LoginApiClient;

import dao.ItemDao;

import api.DispatchServiceImpl;

import settings.MainSettingsRepository;
import settings.MainSettingsStorageImpl;
import settings.MainSettingsStorage;

import com.facebook.flipper.plugins.network.NetworkFlipperPlugin;

import cz.drariren.wddriver.App;
import cz.drariren.wddriver.database.WDDriverDatabase;
import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager;
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService;
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesFragment;
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesPresenter;
import cz.drariren.wddriver.preferences.debug_settings.DebugSettingsPref;
import cz.drariren.wddriver.preferences.main_settings.MainSettingsPref;
import cz.drariren.wddriver.preferences.user_session.UserSessionPref;

import ble.unit.BleDevicesStorage;

import app.data.payment.FuelCardStorage;

import session.store.SessionStore;
import session.store.EsperandroSessionStore;
import session.store.UserSessionRepository;

import app.carcondition.repository.CarConditionRepository;
import app.storage.TankRuleRepository;

import app.carcondition.local.VehicleStorage;

import javax.inject.Provider;

import app.di.providers.AppInForegroundBus;
import providers.AppInForegroundBusProvider;
import app.di.providers.BleConnectionErrorBus;
import providers.BleConnectionErrorBusProvider;
import app.di.providers.BleTestStatsUpdatedBus;
import providers.BleTestStatsUpdatedBusProvider;
import app.di.providers.CloseActivityBus;
import providers.CloseActivityBusProvider;
import app.di.providers.DebugSettingsChangedBus;
import providers.DebugSettingsChangedBusProvider;
import app.di.providers.EncryptionKeysChangedBus;
import providers.EncryptionKeysChangedBusProvider;
import app.di.providers.ExecuteNavigationItemActionBus;
import providers.ExecuteNavigationItemActionBusProvider;
import app.di.providers.JourneyStateChangedBus;
import providers.JourneyStateChangedBusProvider;
import app.di.providers.LastUsedVehiclesUpdatedBus;
import providers.LastUsedVehiclesUpdatedBusProvider;
import app.di.providers.LocationRequestResultBus;
import providers.LocationRequestResultBusProvider;
import app.di.providers.PrivacyPolicyChangedBus;
import providers.PrivacyPolicyChangedBusProvider;
import app.di.providers.RestartingBleServiceBus;
import providers.RestartingBleServiceBusProvider;
import app.di.providers.UserLoggedOutBus;
import providers.UserLoggedOutBusProvider;

import app.api.endpoints.ApiUrlProvider;

import kotlin.reflect.KClass;

import app.database.DatabaseModule;

import com.google.firebase.crashlytics.FirebaseCrashlytics;


import app.driver.BleDeviceManager;
import app.driver.DefaultVehicleManager;
import app.driver.GetDriverInfoManager;
import app.driver.LoginManager;
import app.driver.SessionManager;

import dagger.internal.DoubleCheck;

import app.bluetooth.secure.BleSecureSession;
import app.bluetooth.secure.GattConnectionPool;
import app.bluetooth.secure.InstanceProvider;
import app.bluetooth.secure.BluetoothCryptoManagerFactory;

import app.managers.wd.DeviceConfigManager;
import app.managers.wd.GetCarConditionManager;
import app.managers.wd.GetCompanyInfoManager;
import app.managers.wd.GetObraVioManager;
import app.managers.wd.FcmPushManager;
import app.managers.wd.TankRulesManager;
import app.managers.wd.VehiclesManager;

import vc.StorageModule;

import network.RetrofitHolder;

import wc.RecordStorage;

import app.inject.ModuleProvider;
import app.inject.PrefsModule;

import app.data.purpose.VehicleDataSource;

import debugsettings.DebugSettingsRepositoryImpl;
import debugsettings.DebugSettingsStorage;

import app.vehicle.data.DeviceDao;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field is assigned exactly once, in initialize. Read the type parameter, not the
   * field name, to see which binding a field carries.
   */
  public Provider<FirebaseCrashlytics> service;

  public Provider<Context> contextProvider;

  public Provider<KClass<? extends DebugSettingsPref>> debugSettingsPrefProvider;

  public Provider<ApiUrlProvider> bleCryptoProvider;

  public Provider<DebugSettingsChangedBus> dispatcherProvider;

  public Provider<DebugSettingsRepositoryImpl> debugSettingsRepositoryProvider;

  public Provider<DebugSettingsStorage> bluetoothManagerProvider;

  public Provider<PrivacyPolicyChangedBus> repositoryProvider;

  public Provider<KClass<? extends MainSettingsPref>> mainSettingsPref;

  public Provider<MainSettingsRepository> mainSettingsRepositoryProvider;

  public Provider<MainSettingsStorage> cryptoManagerProvider;

  public Provider<NetworkFlipperPlugin> flipperPluginProvider;

  public Provider<App> appProvider;

  public Provider<WDDriverDatabase> databaseProvider;

  public Provider<KClass<? extends UserSessionPref>> userSessionPrefProvider;

  public Provider<UserSessionRepository> userSessionRepositoryProvider;

  public Provider<SessionStore> deviceProvider;

  public Provider<UserLoggedOutBus> userRepositoryProvider;

  public Provider<VehicleStorage> dataSourceProvider;

  public Provider<RetrofitHolder> bleProvider;

  public Provider<DispatchServiceImpl> cryptoHelperProvider;

  public Provider<FcmPushManager> syncProvider;

  public Provider<DeviceDao> deviceDaoProvider;

  public Provider<ItemDao> measurementDaoProvider;

  public Provider<VehicleDataSource> sensorDaoProvider;

  public Provider<BleDevicesStorage> settingsDaoProvider;

  public Provider<EncryptionKeysChangedBus> alarmProvider;

  public Provider<TankRuleRepository> profileDaoProvider;

  public Provider<CloseActivityBus> notifierProvider;

  public Provider<LocationRequestResultBus> clockProvider;

  public Provider<DefaultVehicleManager> workerProvider;

  public Provider<SessionManager> repositoryFactory;

  public Provider<GetDriverInfoManager> workManagerProvider;

  public Provider<JourneyStateChangedBus> timeProvider;

  public Provider<RestartingBleServiceBus> historyProvider;

  public Provider<BleConnectionErrorBus> loggerProvider;

  public Provider<RecordStorage> recordStorageProvider;

  public Provider<BleDeviceManager> sessionHelperProvider;

  public Provider<BleSecureSession> syncStateProvider;

  public Provider<GattConnectionPool> stateProvider;

  public Provider<BleTestStatsUpdatedBus> storageProvider;

  public Provider<AppInForegroundBus> featureFlagProvider;

  public Provider<BluetoothCryptoManager> bluetoothCryptoManager;

  public Provider<LastUsedVehiclesUpdatedBus> lastUsedVehiclesProvider;

  public Provider<FuelCardStorage> exportProvider;

  public Provider<ExecuteNavigationItemActionBus> connectionProvider;

  /**
   * Builder.build supplies default instances for every module except appModule.
   */
  public DaggerAppComponent(
      AppModule appModuleParam,
      DatabaseModule databaseModuleParam,
      StorageModule storageModuleParam,
      PrefsModule bluetoothModuleParam,
      app.di2.AppModule preferencesModuleParam) {

    initialize(
        appModuleParam,
        databaseModuleParam,
        storageModuleParam,
        bluetoothModuleParam,
        preferencesModuleParam);
  }

  /**
   * The suppression covers the raw SwitchingProvider results and the two raw Provider casts given
   * to BluetoothCryptoManagerFactory, all used as typed providers without a checked conversion.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final AppModule appModuleParam,
      final DatabaseModule databaseModuleParam,
      final StorageModule storageModuleParam,
      final PrefsModule bluetoothModuleParam,
      final app.di2.AppModule preferencesModuleParam) {

    // Crashlytics comes from the second AppModule type, passed as preferencesModuleParam, and is
    // only created when service is first read.
    this.service = DoubleCheck.provider(() -> preferencesModuleParam.provideCrashlytics());
    // SwitchingProvider ids map as follows: 0 is the flipper plugin, 1 is App, 2 is Context, and 3
    // falls to its default ApiUrlProvider branch. The DoubleCheck wrapper is what turns each into
    // a single instance.
    this.contextProvider = DoubleCheck.provider(new SwitchingProvider(appModuleParam, 2));
    // ModuleProvider ids 0, 1 and 2 on the same PrefsModule back the debug, main and user-session
    // pref class providers.
    this.debugSettingsPrefProvider = DoubleCheck
            .provider(new ModuleProvider(bluetoothModuleParam, 0));
    this.bleCryptoProvider = DoubleCheck.provider(new SwitchingProvider(appModuleParam, 3));
    // Every event bus comes from a holder INSTANCE; DoubleCheck keeps the first object it returns,
    // so all consumers share one bus per type.
    this.dispatcherProvider = DoubleCheck.provider(DebugSettingsChangedBusProvider.DebugSettingsChangedBusProviderHolder.INSTANCE);
    // Unscoped, so each get constructs a new DebugSettingsRepositoryImpl. bluetoothManagerProvider
    // keeps the first one it reads, but inject(NearbyVehiclesFragment) reads this provider
    // directly and so gives each presenter its own.
    this.debugSettingsRepositoryProvider = () -> new DebugSettingsRepositoryImpl(
            contextProvider.get(),
            debugSettingsPrefProvider.get(),
            bleCryptoProvider.get(),
            dispatcherProvider.get());
    this.bluetoothManagerProvider = DoubleCheck
            .provider(() -> storageModuleParam.provideDebugSettingsStorage(debugSettingsRepositoryProvider.get()));
    this.repositoryProvider = DoubleCheck
            .provider(PrivacyPolicyChangedBusProvider.PrivacyPolicyChangedBusProviderHolder.INSTANCE);
    this.mainSettingsPref = DoubleCheck.provider(new ModuleProvider(bluetoothModuleParam, 1));
    this.mainSettingsRepositoryProvider = () -> new MainSettingsStorageImpl(
            repositoryProvider.get(), contextProvider.get(), mainSettingsPref.get());
    this.cryptoManagerProvider = DoubleCheck
            .provider(() -> storageModuleParam.provideMainSettingsStorage(mainSettingsRepositoryProvider.get()));
    this.flipperPluginProvider = DoubleCheck.provider(new SwitchingProvider(appModuleParam, 0));
    this.appProvider = DoubleCheck.provider(new SwitchingProvider(appModuleParam, 1));
    // The database is built from App rather than from Context, on first get. Every DAO and storage
    // below is derived from this one instance.
    this.databaseProvider = DoubleCheck.provider(
            () -> databaseModuleParam.provideDatabase(appProvider.get()));
    this.userSessionPrefProvider = DoubleCheck
            .provider(new ModuleProvider(bluetoothModuleParam, 2));
    // Unscoped, but in this class only the cached deviceProvider reads it, so in effect one
    // EsperandroSessionStore is made.
    this.userSessionRepositoryProvider = () -> new EsperandroSessionStore(
            contextProvider.get(), userSessionPrefProvider.get());
    this.deviceProvider = DoubleCheck
            .provider(() -> storageModuleParam.provideSessionStore(userSessionRepositoryProvider.get()));
    this.userRepositoryProvider = DoubleCheck.provider(UserLoggedOutBusProvider.UserLoggedOutBusProviderHolder.INSTANCE);
    this.dataSourceProvider = DoubleCheck
            .provider(() -> storageModuleParam.provideVehicleStorage(databaseProvider.get()));
    // Because the holder is cached, getEndpointConfig is read from the debug settings storage only
    // once, on the first get.
    this.bleProvider = DoubleCheck.provider(() -> new RetrofitHolder(
            bluetoothManagerProvider.get().getEndpointConfig(), flipperPluginProvider.get()));
    // Each get makes a new DispatchServiceImpl over the same cached RetrofitHolder, just as
    // createCryptoHelper does.
    this.cryptoHelperProvider = () -> new DispatchServiceImpl(bleProvider.get());
    // Building the cached FcmPushManager first forces the vehicle storage, main settings storage,
    // session store, RetrofitHolder and one DispatchServiceImpl.
    this.syncProvider = DoubleCheck.provider(() -> new FcmPushManager(
            dataSourceProvider.get(), cryptoManagerProvider.get(), deviceProvider.get(), cryptoHelperProvider.get()));
    this.deviceDaoProvider = DoubleCheck
            .provider(() -> storageModuleParam.provideDeviceDao(databaseProvider.get()));
    this.measurementDaoProvider = DoubleCheck
            .provider(() -> storageModuleParam.provideItemDao(databaseProvider.get()));
    this.sensorDaoProvider = DoubleCheck
            .provider(() -> storageModuleParam.provideCustomPurposes(databaseProvider.get()));
    this.settingsDaoProvider = DoubleCheck
            .provider(() -> storageModuleParam.provideBleDevicesStorage(databaseProvider.get()));
    this.alarmProvider = DoubleCheck.provider(EncryptionKeysChangedBusProvider.EncryptionKeysChangedBusProviderHolder.INSTANCE);
    this.profileDaoProvider = DoubleCheck
            .provider(() -> storageModuleParam.provideTankRules(databaseProvider.get()));
    this.notifierProvider = DoubleCheck.provider(CloseActivityBusProvider.CloseActivityBusProviderHolder.INSTANCE);
    this.clockProvider = DoubleCheck.provider(LocationRequestResultBusProvider.LocationRequestResultBusProviderHolder.INSTANCE);
    // Builds the same object graph as createSyncManager. The third and ninth arguments are the
    // same FcmPushManager, because syncProvider is cached.
    this.workerProvider = () -> new DefaultVehicleManager(
                    appProvider.get(),
                    deviceDaoProvider.get(),
                    syncProvider.get(),
                    dataSourceProvider.get(),
                    measurementDaoProvider.get(),
                    sensorDaoProvider.get(),
                    settingsDaoProvider.get(),
                    deviceProvider.get(),
                    syncProvider.get());
    // An unscoped SessionManager factory with the same graph as createDatabaseRepository. The
    // cached GetDriverInfoManager and BleSecureSession each keep the one they read, and
    // BluetoothCryptoManagerFactory receives the provider itself.
    this.repositoryFactory = () -> new SessionManager(
                    databaseProvider.get(),
                    deviceProvider.get(),
                    cryptoManagerProvider.get(),
                    userRepositoryProvider.get(),
                    syncProvider.get(),
                    workerProvider.get());
    this.workManagerProvider = DoubleCheck
            .provider(
                    () -> new GetDriverInfoManager(
            service.get(),
            cryptoHelperProvider.get(),
            repositoryFactory.get()));
    this.timeProvider = DoubleCheck.provider(JourneyStateChangedBusProvider.JourneyStateChangedBusProviderHolder.INSTANCE);
    this.historyProvider = DoubleCheck.provider(RestartingBleServiceBusProvider.RestartingBleServiceBusProviderHolder.INSTANCE);
    this.loggerProvider = DoubleCheck.provider(BleConnectionErrorBusProvider.BleConnectionErrorBusProviderHolder.INSTANCE);
    this.recordStorageProvider = DoubleCheck
            .provider(() -> storageModuleParam.provideRecordStorage(databaseProvider.get()));
    // Unscoped; a new BleDeviceManager on each get, over the cached device storage and
    // journey-state bus.
    this.sessionHelperProvider = () -> new BleDeviceManager(
            settingsDaoProvider.get(),
            timeProvider.get());
    this.syncStateProvider = DoubleCheck
            .provider(() -> new BleSecureSession(repositoryFactory.get()));
    this.stateProvider = DoubleCheck.provider(InstanceProvider.SingletonHolder.INSTANCE);
    this.storageProvider = DoubleCheck.provider(BleTestStatsUpdatedBusProvider.BleTestStatsUpdatedBusProviderHolder.INSTANCE);
    this.featureFlagProvider = DoubleCheck.provider(AppInForegroundBusProvider.AppInForegroundBusProviderHolder.INSTANCE);
    // The factory receives provider objects rather than values, so every field listed must already
    // be assigned above it. Placed earlier, it would capture null references, whereas the lambdas
    // above read fields only when invoked. The two raw casts drop the type parameters of the
    // vehicle storage and debug settings storage providers.
    this.bluetoothCryptoManager = DoubleCheck.provider(new BluetoothCryptoManagerFactory(
            appProvider,
            sessionHelperProvider,
            cryptoManagerProvider,
            repositoryFactory,
            (Provider) dataSourceProvider,
            syncStateProvider,
            alarmProvider,
            loggerProvider,
            historyProvider,
            stateProvider,
            dispatcherProvider,
            (Provider) bluetoothManagerProvider,
            storageProvider,
            featureFlagProvider));
    this.lastUsedVehiclesProvider = DoubleCheck
            .provider(LastUsedVehiclesUpdatedBusProvider.LastUsedVehiclesUpdatedBusProviderHolder.INSTANCE);
    this.exportProvider = DoubleCheck
            .provider(() -> storageModuleParam.provideFuelCardStorage(databaseProvider.get()));
    this.connectionProvider = DoubleCheck
            .provider(ExecuteNavigationItemActionBusProvider.ExecuteNavigationItemActionBusProviderHolder.INSTANCE);
  }

  @Override
  public void injectApp(App app) {
    // Crashlytics, both settings storages and the flipper plugin are cached singletons; only the
    // two managers are newly built per call.
    app.crashlytics = service.get();
    app.debugSettingsStorage = bluetoothManagerProvider.get();
    app.mainSettingsStorage = cryptoManagerProvider.get();
    app.networkFlipperPlugin = flipperPluginProvider.get();
    app.sessionManager = createDatabaseRepository();
    // createDeviceTask builds its own SessionManager, so getVehiclesManager and app.sessionManager
    // hold different instances.
    app.getVehiclesManager = createDeviceTask();
  }

  @Override
  public void inject(NearbyVehiclesFragment fragment) {
    // Each call yields three new SessionManager instances (direct, inside createDeviceTask and
    // inside createSyncTask) and four DefaultVehicleManager instances (one per SessionManager plus
    // createSyncManager), besides a fresh DebugSettingsRepositoryImpl.
    fragment.presenter = new NearbyVehiclesPresenter(settingsDaoProvider.get(), createDatabaseRepository(),
            createDeviceTask(), debugSettingsRepositoryProvider.get(), recordStorageProvider.get(),
            cryptoManagerProvider.get(), createSyncTask(), appProvider.get(), clockProvider.get(),
            dataSourceProvider.get(), createSyncManager());
    fragment.executeNavigationItemActionBus = connectionProvider.get();
  }

  @Override
  public void injectBluetoothLeService(BluetoothLeService service) {
    // createSyncManager runs once inside this SessionManager and again for defaultVehicleManager,
    // so the service holds two distinct DefaultVehicleManager objects.
    service.sessionManager = createDatabaseRepository();
    service.mainSettingsStorage = cryptoManagerProvider.get();
    service.bleDevicesStorage = settingsDaoProvider.get();
    service.bleServiceLogStorage = recordStorageProvider.get();
    service.pushManager = syncProvider.get();
    service.defaultVehicleManager = createSyncManager();
    // The first read runs BluetoothCryptoManagerFactory; later injected services receive the same
    // manager.
    service.bluetoothManager = bluetoothCryptoManager.get();
  }

  /**
   * Returns a new object on each call, though all nine arguments are cached singletons, and the
   * third and ninth are the same FcmPushManager.
   */
  public final DefaultVehicleManager createSyncManager() {
    return new DefaultVehicleManager(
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

  /**
   * Constructed the same way as sessionHelperProvider: a new manager over the shared device
   * storage and journey-state bus.
   */
  public final BleDeviceManager createSessionRepository() {
    return new BleDeviceManager(
        settingsDaoProvider.get(),
        timeProvider.get());
  }

  /**
   * Each call adds a new SessionManager, with its own DefaultVehicleManager, and a new
   * DispatchServiceImpl; the encryption-keys bus and Context are shared.
   */
  public final DeviceConfigManager createCryptoClient() {
    return new DeviceConfigManager(
        createDatabaseRepository(),
        createCryptoHelper(),
        cryptoManagerProvider.get(),
        alarmProvider.get(),
        contextProvider.get());
  }

  /**
   * Like the other task builders, pairs a fresh DispatchServiceImpl and SessionManager with shared
   * storage, here the vehicle storage and the database.
   */
  public final GetCarConditionManager createSyncTask() {
    return new GetCarConditionManager(
        createCryptoHelper(),
        createDatabaseRepository(),
        dataSourceProvider.get(),
        databaseProvider.get());
  }

  /**
   * Differs from createSyncTask only in taking the fuel card storage from exportProvider.
   */
  public final GetObraVioManager createPairTask() {
    return new GetObraVioManager(
        createCryptoHelper(),
        createDatabaseRepository(),
        exportProvider.get(),
        databaseProvider.get());
  }

  /**
   * Takes just three arguments, with the tank rule repository as its only storage.
   */
  public final TankRulesManager createProfileTask() {
    return new TankRulesManager(
        createCryptoHelper(),
        createDatabaseRepository(),
        profileDaoProvider.get());
  }

  /**
   * Here the SessionManager is passed before the DispatchServiceImpl, the reverse of the order in
   * the other task builders.
   */
  public final VehiclesManager createDeviceTask() {
    return new VehiclesManager(
        createDatabaseRepository(),
        createCryptoHelper(),
        dataSourceProvider.get(),
        databaseProvider.get());
  }

  /**
   * Every createDatabaseRepository call makes a new SessionManager, and with it a new DefaultVehicleManager.
   * This method builds four: through createDeviceTask, directly, through createCryptoClient and
   * for GetCompanyInfoManager.
   */
  public final LoginManager createWorker() {
    // LoginApiClient wraps the cached RetrofitHolder. The GetDriverInfoManager from
    // workManagerProvider is cached, so it and its SessionManager are shared across calls, unlike
    // the other managers built here.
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
   * Not cached: every call constructs a new SessionManager and a new DefaultVehicleManager.
   */
  public final SessionManager createDatabaseRepository() {
    // Only the last argument is new; the database, session store, main settings storage, logout
    // bus and push manager are cached singletons.
    return new SessionManager(
        databaseProvider.get(),
        deviceProvider.get(),
        cryptoManagerProvider.get(),
        userRepositoryProvider.get(),
        syncProvider.get(),
        createSyncManager());
  }

  /**
   * Call appModule(...) on the result before build, since that module has no default.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not cached, so many instances can exist, each over the same RetrofitHolder.
   */
  public final DispatchServiceImpl createCryptoHelper() {
    return new DispatchServiceImpl(bleProvider.get());
  }

  /**
   * Only appModule has a fluent setter; the other module fields are public and may be assigned
   * directly, and build fills any left null.
   */
  public static final class Builder {
    public AppModule appModule;

    public DatabaseModule networkModule;

    public StorageModule storageModule;

    public PrefsModule bluetoothModule;

    public app.di2.AppModule preferencesModule;

    private Builder() {}

    public Builder appModule(AppModule appModule) {
      this.appModule = appModule;
      return this;
    }

    /**
     * appModule is passed on as it is, with no default and no null check. It is first called only
     * when a SwitchingProvider-backed provider is read.
     */
    public DaggerAppComponent build() {
      if (networkModule == null) networkModule = new DatabaseModule();
      if (storageModule == null) storageModule = new StorageModule();
      if (bluetoothModule == null) bluetoothModule = new PrefsModule();
      if (preferencesModule == null) preferencesModule = new app.di2.AppModule();
      return new DaggerAppComponent(appModule, networkModule, storageModule, bluetoothModule, preferencesModule);
    }
  }
}
