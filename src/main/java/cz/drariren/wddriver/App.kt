/*
 * Application entry point that starts the app-wide infrastructure, in order, on each process
 * start. It initializes the native loader and Firebase, builds the Dagger component and injects
 * the fields below, sets the Remote Config fetch interval, and routes Timber logging to
 * Crashlytics and, optionally, to a file. It sets a default font through ViewPump and creates the
 * notification channels on Oreo and later. Then it runs version-gated migrations based on the
 * stored last used version, and finally replaces the periodic WorkManager jobs. The static
 * component is the graph that other classes read to get their dependencies.
 */
package cz.drariren.wddriver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.util.Log
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.di.AppComponent
import app.di.AppModule
import app.di.DaggerAppComponent
import app.driver.SessionManager
import app.managers.wd.VehiclesManager
import app.measurement.AppUtils
import app.util.FileLogger
import com.facebook.flipper.plugins.network.NetworkFlipperPlugin
import com.facebook.soloader.SoLoader
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import cz.drariren.wddriver.workers.BleServiceLogCleanUpWorker
import cz.drariren.wddriver.workers.DownloadVehiclesWorker
import cz.drariren.wddriver.workers.FetchRemoteConfigWorker
import cz.drariren.wddriver.workers.RestartBleServiceWorker
import cz.drariren.wddriver.workers.SyncDataWorker
import debugsettings.DebugSettingsRepository
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import settings.MainSettingsStorage
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Main application class
 */
class App @Inject constructor() : MultiDexApplication() {

    // Dependency injection
    @Inject lateinit var crashlytics: FirebaseCrashlytics
    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var mainSettingsStorage: MainSettingsStorage
    @Inject lateinit var debugSettingsStorage: DebugSettingsRepository
    @Inject lateinit var getVehiclesManager: VehiclesManager
    @Inject lateinit var networkFlipperPlugin: NetworkFlipperPlugin

    /**
     * Order matters: injected fields are lateinit, so nothing below that uses them may run before
     * component.injectApp.
     */
    public override fun onCreate() {
        super.onCreate()

        // SoLoader must be ready before anything loads native libraries.
        SoLoader.init(this, false)

        // No manifest merger here registers Firebase's init provider, so FirebaseApp starts here
        // from the values in res/values/google_services.xml.
        FirebaseApp.initializeApp(this)

        // The component is stored in the companion object before injection so that code run during
        // injection can already reach it.
        component = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .build()

        component.injectApp(this)
        component.injectApp(this)

        // Cached Remote Config values are treated as fresh for 3600 seconds, one hour, so fetches
        // within that window return the cached values.
        Firebase.remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build()
        )

        // Sends logs to Crashlytics: any call carrying a throwable is recorded as a non-fatal
        // exception whatever its priority, ERROR messages without a throwable become Crashlytics
        // log lines, and all other messages without a throwable are dropped.
        val logTree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (t == null) {
                    if (priority == Log.ERROR)
                        crashlytics.log(message)
                } else
                    crashlytics.recordException(t)
            }
        }

        // Removes any trees planted earlier in the process so the set planted below is the only
        // one active.
        Timber.uprootAll()

        // File logging is switched on only through the debug setting, read at start-up, so
        // changing the setting takes effect on the next process start.
        if (debugSettingsStorage.isLoggingEnabled)
            Timber.plant(FileLogger(this))

        Timber.plant(logTree)

        // Collection is forced on at every start, overriding any value set earlier.
        crashlytics.setCrashlyticsCollectionEnabled(true)

        // Every inflated view without its own fontPath attribute gets the bundled Open Sans
        // Regular as its default font.
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/OpenSans-Regular.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
                    )
                )
                .build()
        )

        // Channels exist only from API 26. The block runs only while the stored last used version
        // is below 102123000; a stored 0 also passes.
        if (AppUtils.isAtLeastOreo() &&
            mainSettingsStorage.lastUsedVersion < 102123000
        ) {
            // The string held in each "Id" variable is passed as the channel's user-visible name,
            // and the one in each "Name" variable becomes its description.
            val nearbyId = getString(R.string.notification_channel_name)
            val nearbyName = getString(R.string.notification_channel_description)
            val nearbyChannel = NotificationChannel(
                "cz.drariren.wddriver.notifications.nearby_vehicles",
                nearbyId,
                NotificationManager.IMPORTANCE_DEFAULT
            )

            nearbyChannel.description = nearbyName
            // The sound URI is built from the numeric raw resource id under the package's
            // android.resource scheme and played on the notification stream.
            nearbyChannel.setSound(
                Uri.parse(
                    "android.resource://cz.drariren.wddriver/" + R.raw.sound_assignment
                ),
                AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).build()
            )

            val driverId = getString(R.string.notification_channel_driver_title)
            val driverName = getString(R.string.notification_channel_driver_subtitle)
            val driverChannel = NotificationChannel(
                "cz.drariren.wddriver.notifications.driver",
                driverId,
                NotificationManager.IMPORTANCE_HIGH
            )

            driverChannel.description = driverName
            // Vibration pattern in milliseconds: start at once, buzz 300, pause 200, buzz 300.
            driverChannel.vibrationPattern = longArrayOf(0, 300, 200, 300)
            driverChannel.setSound(
                Uri.parse(
                    "android.resource://cz.drariren.wddriver/" + R.raw.sound_backup
                ),
                AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).build()
            )

            val passengerId = getString(R.string.notification_channel_passenger_title)
            val passengerName = getString(R.string.notification_channel_passenger_subtitle)
            val passengerChannel = NotificationChannel(
                "cz.drariren.wddriver.notifications.passenger",
                passengerId,
                NotificationManager.IMPORTANCE_HIGH
            )

            passengerChannel.description = passengerName
            // Start at once, then three 100 ms buzzes separated by 100 ms pauses.
            passengerChannel.vibrationPattern = longArrayOf(0, 100, 100, 100, 100, 100)
            passengerChannel.setSound(
                Uri.parse(
                    "android.resource://cz.drariren.wddriver/" + R.raw.sound_passengers
                ),
                AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).build()
            )

            val idleId = getString(R.string.notification_channel_service_idle_title)
            val idleName = getString(R.string.notification_channel_service_idle_subtitle)
            // Low importance shows the notification without making a sound; no sound is set for
            // this channel.
            val idleChannel = NotificationChannel(
                "cz.drariren.wddriver.notifications.service_idle",
                idleId,
                NotificationManager.IMPORTANCE_LOW
            )

            idleChannel.description = idleName

            val chargingId = getString(R.string.notification_channel_charging_status_title)
            val chargingName = getString(R.string.notification_channel_charging_status_subtitle)
            // This channel id has no package prefix, unlike the others, so code that posts to it
            // must use exactly this string.
            val chargingChannel = NotificationChannel(
                "vehicle_charging_status",
                chargingId,
                NotificationManager.IMPORTANCE_HIGH
            )

            chargingChannel.description = chargingName

            val notificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Check if notification channels preserved sound
            notificationManager.notificationChannels.forEach {
                // Once a channel exists, createNotificationChannel cannot change its sound, so any
                // of the three sounded channels whose stored sound differs from the one wanted is
                // deleted before the create calls below; the idle and charging channels are not
                // checked.
                if (
                    (it.id == passengerChannel.id && it.sound != passengerChannel.sound)
                    ||
                    (it.id == driverChannel.id && it.sound != driverChannel.sound)
                    ||
                    (it.id == nearbyChannel.id && it.sound != nearbyChannel.sound)
                ) {
                    notificationManager.deleteNotificationChannel(it.id)
                }
            }

            // Creating a channel whose id already exists leaves the user's settings in place, so
            // repeated starts are harmless.
            notificationManager.createNotificationChannel(idleChannel)
            notificationManager.createNotificationChannel(nearbyChannel)
            notificationManager.createNotificationChannel(driverChannel)
            notificationManager.createNotificationChannel(passengerChannel)
            notificationManager.createNotificationChannel(chargingChannel)
        }

        // Migrations compare the stored version against fixed thresholds, and 0 is excluded; for
        // example, a stored 101102000 runs both blocks below, while 101102003 runs only the
        // second.
        val lastUsedVersion = mainSettingsStorage.lastUsedVersion

        if (
            lastUsedVersion != 0 &&
            lastUsedVersion < 101102001
        ) {
            // Resets the session expiry to seven days from now for users upgrading from before
            // 101102001.
            val expiration = AppUtils.nowInZoneOrDefault().plusDays(7)
            sessionManager.userSessionStorage.setSessionExpiry(expiration)
        }

        if (
            lastUsedVersion != 0 &&
            lastUsedVersion < 101102005
        ) {
            // Download vehicles if the app was updated, the user is logged in
            if (sessionManager.isLoggedIn(true))
                // Only a logged-in user, as judged by isLoggedIn(true), triggers the vehicle
                // download.
                getVehiclesManager.updateVehiclesFromApi()
        }

        val workManager = try {
            // getInstance throws IllegalStateException when WorkManager has not been initialized,
            // for example when its automatic initializer is disabled.
            WorkManager.getInstance(this)
        } catch (e: IllegalStateException) {
            // Initialize WorkManager manually if it hasn't been initialized yet
            WorkManager.initialize(this, Configuration.Builder().build())
            // Falls back to manual initialization with the default configuration, then fetches the
            // now-ready instance.
            WorkManager.getInstance(this)
        }

        // Each job's unique name is its worker class name. REPLACE swaps out any existing
        // schedule, so every app start restarts the period. Fifteen minutes is the shortest period
        // WorkManager allows.
        workManager.cancelUniqueWork(FetchRemoteConfigWorker::class.java.name)
        workManager.enqueueUniquePeriodicWork(
            FetchRemoteConfigWorker::class.java.name,
            ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequestBuilder<FetchRemoteConfigWorker>(
                15,
                TimeUnit.MINUTES
            ).build()
        )

        workManager.cancelUniqueWork(DownloadVehiclesWorker::class.java.name)
        workManager.cancelUniqueWork(SyncDataWorker::class.java.name)

        // Vehicle download is allowed at most every four hours, and runs only on an unmetered
        // network while the device charges.
        workManager.enqueueUniquePeriodicWork(
            DownloadVehiclesWorker::class.java.name,
            ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequestBuilder<DownloadVehiclesWorker>(
                4,
                TimeUnit.HOURS
            )
                .setConstraints(Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.UNMETERED)
                    .setRequiresCharging(true)
                    .build()
                )
                .build()
        )

        // Data sync is scheduled every 16 hours with no constraints.
        workManager.enqueueUniquePeriodicWork(
            SyncDataWorker::class.java.name,
            ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequestBuilder<SyncDataWorker>(
                16,
                TimeUnit.HOURS
            ).build()
        )

        workManager.cancelUniqueWork(BleServiceLogCleanUpWorker::class.java.name)
        // Log clean-up runs daily and needs any network connection; charging is explicitly not
        // required.
        workManager.enqueueUniquePeriodicWork(
            BleServiceLogCleanUpWorker::class.java.name,
            ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequestBuilder<BleServiceLogCleanUpWorker>(
                1,
                TimeUnit.DAYS
            )
                .setConstraints(Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresCharging(false)
                    .build()
                )
                .build()
        )

        workManager.cancelUniqueWork(RestartBleServiceWorker::class.java.name)
        // Starts the BLE service again, every 15 minutes, when the system has stopped it.
        workManager.enqueueUniquePeriodicWork(
            RestartBleServiceWorker::class.java.name,
            ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequestBuilder<RestartBleServiceWorker>(
                15,
                TimeUnit.MINUTES
            ).build()
        )
    }

    override fun onLowMemory() {
        // A synthetic OutOfMemoryError is recorded as a non-fatal event, so low-memory warnings
        // show up in Crashlytics before the process is possibly killed.
        crashlytics.recordException(OutOfMemoryError("App potentially killed by the system"))
        super.onLowMemory()
    }

    /**
     * component is assigned only in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        // Used for obtaining the dependency component
        @JvmStatic lateinit var component: AppComponent

    }

}
