/*
 * Fetches one driver's details over a SOAP dispatch call, stores them in the session and reports
 * the outcome to the listener the ScopedPresenter base holds as data. getDriverInfoForId builds
 * the request from the current session token and hands a successful body to updateJourneyPurposes,
 * which maps it, tags Crashlytics and saves it. Thrown errors go to processError, and a failed
 * response to onDataError. Every listener callback runs on the main dispatcher.
 */
package app.driver

import api.DispatchService
import api.mapper.DriverMappers
import app.measurement.AppUtils
import app.soap.DriverResponse
import draratia.isSuccessfulWithBody
import drivers.DriversListBody
import drivers.DriversListRequest
import drivers.SoapEnvelope
import timber.log.Timber
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.net.UnknownHostException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GetDriverInfoManager @Inject constructor(
    private val crashlytics: FirebaseCrashlytics,
    internal val wdApiService: DispatchService,
    internal val sessionManager: SessionManager
) : ScopedPresenter<GetDriverInfoManager.DriverInfoListener>() {

    suspend fun getDriverInfoForId(driverId: String) {
        try {
            val callStarted = System.currentTimeMillis()
            // Throws when there is no valid session, after getValidSession has started a logout;
            // the exception then reaches processError.
            val session = sessionManager.getValidSession()!!
            val tripDetailRequestEntity = DriversListRequest(
                kodf = "token",
                username = "token",
                pass = session.token,
                iddriver = driverId
            )

            val tripDetailSoapRequest = SoapEnvelope(DriversListBody(tripDetailRequestEntity))
            val response =
                wdApiService.postXmlStatusUpdate(tripDetailSoapRequest)


            // Pads fast calls with a full extra second: a reply after 300 ms finishes after about
            // 1300 ms in all.
            if (System.currentTimeMillis() - callStarted < 1000)
                delay(1000)

            if (response.isSuccessfulWithBody()) {
                updateJourneyPurposes(response.body()!!)
            } else {
                withContext(Dispatchers.Main) { data?.onDataError(null) }
            }
        } catch (error: Throwable) {
            processError(error)
        }
    }

    internal suspend fun processError(error: Throwable) {
        if (Timber.treeCount() > 0) Timber.e(error, "Updating journey purposes failed")

        // Timeouts and unknown hosts count as network errors; anything else, such as a missing
        // session, is a data error.
        if (AppUtils.isSocketTimeout(error) || error is UnknownHostException) {
            withContext(Dispatchers.Main) {
                data?.onNetworkError(error)
            }
        } else {
            withContext(Dispatchers.Main) {
                data?.onDataError(error)
            }
        }
    }

    internal suspend fun updateJourneyPurposes(response: DriverResponse) {
        try {
            // Only the first entry is used; an empty list throws here and is reported as
            // onDataError(null).
            val driverResponseEntity = response.body.driversListResponse.response[0]
            val driverDetails = DriverMappers.toDriver(driverResponseEntity)
            crashlytics.setCustomKey(
                "driver_name",
                driverDetails.fullName
            )
            crashlytics.setCustomKey(
                "personal_no",
                driverDetails.personalNumber
            )
            sessionManager.userSessionStorage.setDriverDetails(driverDetails)
            sessionManager.defaultVehicleManager.retrieveSavedUserProfile()
            withContext(Dispatchers.Main) { data?.onFinished2() }
        } catch (processResponseError: Throwable) {
            withContext(Dispatchers.Main) { data?.onDataError(null) }
        }
    }

    interface DriverInfoListener {
        fun onReset()
        fun onDataError(error: Throwable?)
        fun onNetworkError(error: Throwable)
        fun onFinished2()
    }
}
