/*
 * Fetches the vehicle list through a SOAP call on an IO coroutine and reports the outcome to the
 * callback held in data, if any, always on the main thread. The session token is wrapped as
 * envelope, body, then request. A successful body is stored in one database transaction. When
 * isServerError holds, the session is logged out and the callback reset; any other response
 * reports onError(null). Anything thrown goes to handleUpdateError, which tells network timeouts
 * and unknown hosts (onCancel) apart from other failures (onWarning).
 */
package app.managers.wd

import androidx.room.withTransaction
import timber.log.Timber
import api.DispatchService
import app.carcondition.local.CarConditionLocalDao
import app.driver.ScopedPresenter
import app.driver.SessionManager
import app.measurement.isSocketTimeout
import app.wd.soap.GetVehiclesRequest
import app.wd.soap.SoapBody
import app.wd.soap.SoapEnvelope
import draratia.isServerError
import draratia.isSuccessfulWithBody
import cz.drariren.wddriver.database.WDDriverDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.UnknownHostException
import javax.inject.Inject

class VehiclesManager @Inject constructor(
        internal val sessionManager: SessionManager,
        private val wdApiService: DispatchService,
        internal val vehiclesStorage: CarConditionLocalDao,
        private val wdDriverDatabase: WDDriverDatabase
) : ScopedPresenter<VehiclesManager.VehiclesCallback>() {

    fun updateVehiclesFromApi() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // If there is no valid session, the !! throws a NullPointerException. The catch
                // below sends it to handleUpdateError, where it is reported through onWarning.
                val userCredentials = sessionManager.getValidSession()!!

                val envelope = SoapEnvelope(
                        body = SoapBody(
                                getVehiclesRequest = GetVehiclesRequest(userCredentials.token)
                        )
                )

                val response = wdApiService.postXmlTripUpdate(envelope)

                if (response.isSuccessfulWithBody()) {
                    val vehiclesList = response.body()!!
                    // The transaction makes all writes from processApiResponse commit together or
                    // roll back together, so a failure never leaves a partly replaced list.
                    wdDriverDatabase.withTransaction {
                        processApiResponse(vehiclesList)
                    }
                } else if (response.isServerError()) {
                    withContext(Dispatchers.Main) {
                        sessionManager.logout()
                        data?.onReset()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        data?.onError(null)
                    }
                }
            } catch (throwable: Throwable) {
                handleUpdateError(throwable)
            }
        }
    }

    internal suspend fun handleUpdateError(throwable: Throwable) {
        // Logging happens only when a Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.e(throwable, "Updating vehicles list failed failed")
        }
        // A socket timeout or unresolvable host counts as lost connectivity and cancels; every
        // other error is passed on as a warning.
        if (isSocketTimeout(throwable) || throwable is UnknownHostException) {
            withContext(Dispatchers.Main) { data?.onCancel() }
        } else {
            withContext(Dispatchers.Main) { data?.onWarning(throwable) }
        }
    }

    interface VehiclesCallback {

        /**
         * Returns on Main thread.
         */
        fun onError(throwable: Throwable?)

        fun onCancel()

        fun onWarning(throwable: Throwable)

        fun onReset()
    }

}
