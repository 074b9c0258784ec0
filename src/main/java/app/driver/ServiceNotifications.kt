/*
 * Builds the low-priority idle notification shown while the Bluetooth service runs and resolves
 * string resources by name. A tap on the notification opens MainActivity, and its finish-trip
 * action sends the stop action to BluetoothLeService. LoginState values are kept in the companion,
 * so one value is shared by all instances.
 */
package app.driver

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.measurement.AppUtils
import app.util.TripSettings
import cz.drariren.wddriver.R
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.main.MainActivity
import javax.inject.Inject
import timber.log.Timber

class ServiceNotifications @Inject constructor() : ScopedPresenter<Nothing?>() {

    data class LoginState(
        val deviceAddr: String,
        val state: Short,
        val isDriver: Boolean,
        val tripType: TripSettings.TripType?
    )

    companion object Helpers {
        /**
         * One value for the whole process; it is null until some caller assigns it.
         */
        var loginState: LoginState? = null

        fun buildIdleNotification(context: Context):Notification{
            if (Timber.treeCount() > 0) {
                Timber.d("Sending notification idle")
            }
            val builder = NotificationCompat.Builder(context, "cz.drariren.wddriver.notifications.service_idle")
            val _intent =
                Intent(context, BluetoothLeService::class.java).setAction("cz.drariren.wddriver_stop_service")
            builder.setSmallIcon(R.drawable.ic_notification_sticker)
            builder.setContentTitle(context.getString(R.string.foreground_notification_background))
            builder.setContentText(context.getString(R.string.foreground_notification_content))
            // Both pending intents use request code 0 and take their flags through
            // AppUtils.withImmutableFlag.
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context, 0, Intent(
                        context, MainActivity::class.java
                    ), AppUtils.withImmutableFlag(0)
                )
            )
            builder.addAction(
                R.drawable.ic_not_important_vector,
                context.getString(R.string.button_finish_trip),
                PendingIntent.getService(context, 0, _intent, AppUtils.withImmutableFlag(268435456))
            )
            builder.setPriority(NotificationCompat.PRIORITY_LOW)
            return builder.build()
        }

        fun getLocalizedString(context: Context, string: String?, args: Array<String>?): String{
            if(string==null)
                return ""
            // A name that is not found gives identifier 0, for which getString throws
            // Resources.NotFoundException. A null or empty args array uses the unformatted
            // overload.
            val identifier = context.resources.getIdentifier(string, "string", "cz.drariren.wddriver")
            return if(args.isNullOrEmpty())
                context.getString(identifier)
            else
                context.getString(identifier, *args)
        }
    }
}
