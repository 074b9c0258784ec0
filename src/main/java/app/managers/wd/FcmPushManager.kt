/*
 * Registers and removes this device's FCM token with the dispatch service so it receives pushes
 * for vehicle updates. The public subscribe methods pick vehicles from local storage and turn them
 * into a list of IDs. subscribeToVehicleUpdates(List<Int>) sends that list in a SetIdGcm2 envelope
 * on the IO dispatcher, and registerVehicles maps the reply to a Result. unsubscribeVehicleUpdates
 * sends a DelIdGcm envelope, and deleteFcmToken maps that reply. Both requests need stored
 * credentials and an FCM token first; if either is missing, `!!` throws inside the try block and
 * toErrorResult turns it into an error result.
 */
package app.managers.wd

import api.DispatchService
import api.soap.BookPurposesInfoRequest
import api.soap.DelIdGcmBody
import api.soap.DelIdGcmEnvelope
import api.soap.SetIdGcm2Body
import api.soap.SetIdGcm2Envelope
import api.soap.SetIdGcm2Request
import api.soap.response.DelIdGcmResponseEnvelope
import api.soap.response.SetIdGcm2ResponseEnvelope
import app.carcondition.local.CarConditionLocalDao
import app.driver.NetworkFailureResult
import app.driver.Result
import app.driver.ScopedRequestManager
import app.driver.TypedSuccessResult
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber
import draratia.isSuccessfulWithBody
import retrofit2.Response
import kotlinx.coroutines.Dispatchers
import session.store.SessionStore
import settings.MainSettingsStorage

@Singleton
class FcmPushManager @Inject constructor(
    private val vehiclesStorage: CarConditionLocalDao,
    private val mainSettingsStorage: MainSettingsStorage,
    private val userSessionStorage: SessionStore,
    private val wdApiService: DispatchService,
) : ScopedRequestManager() {

    /**
     * Joins the IDs with commas, so [12, 7] becomes "12,7". The `!!` calls throw when credentials
     * or the token are absent; this is safe only because each caller runs it inside a try block.
     */
    private fun buildSubscribeRequest(carsToSubscribe: List<Int>): SetIdGcm2Envelope {
        val credentials = userSessionStorage.getUserCredentials()!!
        val fcmToken = mainSettingsStorage.getFcmToken()!!

        return SetIdGcm2Envelope(
            SetIdGcm2Body(
                SetIdGcm2Request(
                    pass = credentials.token,
                    fcmToken = fcmToken,
                    carsList = carsToSubscribe.joinToString(",")
                )
            )
        )
    }

    /**
     * Puts the last-used vehicle first and the latest stored vehicle second. The list is not
     * de-duplicated, so one vehicle that is both gives [5, 5]. A null or blank serial skips the
     * lookup. Unlike the single-serial overload, this path does not check whether the vehicle is
     * electric or hybrid.
     */
    suspend fun subscribeToDefaultAndLastUsedVehicles(lastUsedSerialCode: String?): Result {
        val lastUsedVehicle = lastUsedSerialCode
            ?.takeIf { it.isNotBlank() }
            ?.let { vehiclesStorage.findByCode(it) }

        val defaultVehicle = vehiclesStorage.getLatest()

        val vehiclesToSubscribeTo = listOf(
            lastUsedVehicle,
            defaultVehicle
        ).mapNotNull { it?.id }

        // With no vehicle found, it returns a failure without making any network call.
        if (vehiclesToSubscribeTo.isEmpty()) {
            // Checking treeCount skips building the log message when no Timber tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.e("FCM Subscribe Failed: Default vehicle and last used vehicle null")
            }
            return NetworkFailureResult()
        } else {
            if (Timber.treeCount() > 0) {
                Timber.d("FCM Subscribe: Subscribing to vehicle with IDs ${vehiclesToSubscribeTo.joinToString()}")
            }
        }

        return subscribeToVehicleUpdates(vehiclesToSubscribeTo)
    }

    suspend fun subscribeToVehicleUpdates(lastUsedSerialCode: String): Result {
        val lastUsedVehicle = vehiclesStorage.findByCode(serial = lastUsedSerialCode)

        if (lastUsedVehicle == null) {
            if (Timber.treeCount() > 0) {
                Timber.e("FCM Subscribe Failed: Vehicle with serial $lastUsedSerialCode not found")
            }
            return NetworkFailureResult()
        }

        // Only hybrid or electric vehicles get past this check; any other vehicle returns a
        // failure before any request is sent.
        if (!lastUsedVehicle.isHybrid() && !lastUsedVehicle.isElectric()) {
            if (Timber.treeCount() > 0) {
                Timber.d("FCM Subscribe Failed: Vehicle is not EV or plugin-hybrid")
            }
            return NetworkFailureResult()
        }

        val vehiclesToSubscribeTo = listOf(lastUsedVehicle.id)
        if (Timber.treeCount() > 0) {
            Timber.d("FCM Subscribe: Subscribing to vehicle with ID ${vehiclesToSubscribeTo.first()}")
        }

        return subscribeToVehicleUpdates(vehiclesToSubscribeTo)
    }

    suspend fun subscribeToVehicleUpdates(vehiclesIds: List<Int>): Result = withContext(Dispatchers.IO) {
        try {
            // Building the request inside try means missing credentials or token end as an error
            // result instead of a crash.
            val response = wdApiService.postReportQuery(buildSubscribeRequest(vehiclesIds))

            registerVehicles(
                vehiclesIds = vehiclesIds,
                response = response
            )
        } catch (t: Throwable) {
            toErrorResult(t, "Error subscribing to vehicle IDs $vehiclesIds")
        }
    }

    private suspend fun registerVehicles(
        vehiclesIds: List<Int>,
        response: Response<SetIdGcm2ResponseEnvelope>
    ): Result {
        // A reply that fails this check gives a failure that carries the HTTP code, for example
        // 500.
        if (!response.isSuccessfulWithBody()) {
            return NetworkFailureResult(type = response.code())
        }

        // Storage is called with these IDs only after a successful reply.
        vehiclesStorage.countByIds(vehiclesIds, true)
        // The `!!` relies on isSuccessfulWithBody having passed. The result wraps the returnValue
        // read from the reply's unsubscribeResponse.
        return TypedSuccessResult(response.body()!!.body.unsubscribeResponse.returnValue)
    }

    suspend fun unsubscribeVehicleUpdates(): Result = withContext(Dispatchers.IO) {
        try {
            // Needs the same stored credentials and token as subscribing; if either is missing,
            // the catch below handles it.
            val credentials = userSessionStorage.getUserCredentials()!!
            val fcmToken = mainSettingsStorage.getFcmToken()!!

            val response = wdApiService.postStatusQuery(
                DelIdGcmEnvelope(
                    DelIdGcmBody(
                        BookPurposesInfoRequest(
                            pass = credentials.token,
                            fcmToken = fcmToken,
                        )
                    )
                )
            )

            deleteFcmToken(response)
        } catch (t: Throwable) {
            toErrorResult(t, "Could not unsubscribe from vehicles updates")
        }
    }

    private suspend fun deleteFcmToken(response: Response<DelIdGcmResponseEnvelope>): Result {
        if (!response.isSuccessfulWithBody()) {
            val getResult = NetworkFailureResult(type = response.code())
            // The failure result is returned once the token deletion has completed, whatever its outcome
            val messaging = FirebaseMessaging.getInstance()
            // Holds the coroutine until Firebase reports that the token deletion has finished,
            // then resumes with the failure built above.
            return suspendCoroutine { continuation ->
                messaging.deleteToken().addOnCompleteListener { continuation.resume(getResult) }
            }
        }

        vehiclesStorage.count()
        // Reached only when the reply passed the check, which the `!!` depends on.
        return TypedSuccessResult(response.body()!!.body.unsubscribeResponse.returnValue)
    }
}
