/*
 * Turns Firebase Cloud Messaging pushes into local effects. A notification payload is posted as a
 * system notification that opens MainActivity. The numeric "type" in the data payload then either
 * records a charger connection change or asks for fresh conditions for one car. The three
 * dependencies are assigned by hand from the app's Dagger component in onCreate, which the service
 * lifecycle runs before any message or token callback. Data work goes into a new IO coroutine
 * scope for each message, so the handler returns without waiting for it.
 */
package cz.drariren.wddriver.misc

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.carcondition.local.CarConditionLocalDao
import app.di.DaggerAppComponent
import app.driver.ServiceNotifications
import app.driver.SessionManager
import app.managers.wd.GetCarConditionManager
import app.measurement.AppUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.main.MainActivity
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class FcmService : FirebaseMessagingService() {

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var settingsStorage: GetCarConditionManager

    @Inject
    lateinit var chargingStorage: CarConditionLocalDao


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The tree count check skips building the log call when no Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.d("Remote message received")
        // Data-only messages have no notification payload, so they skip straight to the type
        // switch below.
        remoteMessage.notification?.let {
            val helpers = ServiceNotifications.Helpers

            val context = applicationContext
            // A random id makes each message post a new notification instead of replacing an
            // earlier one. As the request code, it also gives each notification its own
            // PendingIntent, so FLAG_UPDATE_CURRENT does not rewrite a shared one.
            val notificationId = Random.nextInt()
            // If the payload names no channel, this fixed channel id is used.
            val channelId = it.channelId ?: "vehicle_charging_status"

            val builder = NotificationCompat.Builder(context, channelId).apply {
                setSmallIcon(R.drawable.ic_wd_silhouette)
                // A localization key takes precedence over the literal title, and its args are
                // passed along with it. The body below follows the same rule.
                val titleKey = it.titleLocalizationKey
                setContentTitle(
                    if (titleKey != null) helpers.getLocalizedString(context, titleKey, it.titleLocalizationArgs)
                    else it.title
                )
                val bodyKey = it.bodyLocalizationKey
                setContentText(
                    if (bodyKey != null) helpers.getLocalizedString(context, bodyKey, it.bodyLocalizationArgs)
                    else it.body
                )
                // A missing count becomes 0.
                setNumber(it.notificationCount ?: 0)
                setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        notificationId,
                        Intent(context, MainActivity::class.java).apply {
                            // The payload's click action becomes the Intent action. A null click
                            // action leaves the intent with no action.
                            action = it.clickAction
                        },
                        AppUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                    )
                )
            }

            NotificationManagerCompat.from(context).notify(notificationId, builder.build())
        }

        // A missing or non-numeric type matches no branch, so nothing further happens.
        when (remoteMessage.data["type"]?.toIntOrNull()) {
            // Charger connection changed
            1, 2 -> {
                val carId = remoteMessage.data["carId"]?.toIntOrNull()
                // toBoolean gives true only for "true", ignoring case, and false for any other
                // text. Only a missing key yields null.
                val isChargerCoupled = remoteMessage.data["chargerConnected"]?.toBoolean()
                // This return leaves onMessageReceived entirely. The notification, if any, has
                // already been posted.
                if ((carId == null) || (isChargerCoupled == null)) return
                CoroutineScope(Dispatchers.IO).launch {
                    chargingStorage.setChargerConnected(carId, isChargerCoupled)
                }
            }

            // Type 3 needs only carId. It requests conditions for that single car.
            3 -> {
                val carId = remoteMessage.data["carId"]?.toIntOrNull()
                if (carId == null) return
                CoroutineScope(Dispatchers.IO).launch {
                    settingsStorage.getCarConditions(listOf(carId))
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        sessionManager.mainSettingsStorage.setFcmToken(token)
    }

    /**
     * These assignments take the place of field injection, and they must happen before the other
     * callbacks use the fields.
     */
    override fun onCreate() {
        super.onCreate()
        val component = (App.component as DaggerAppComponent)
        sessionManager = component.createDatabaseRepository()
        settingsStorage = component.createSyncTask()
        chargingStorage = component.dataSourceProvider.get()
    }
}
