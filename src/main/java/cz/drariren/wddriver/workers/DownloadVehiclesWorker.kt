/*
 * Sends a GetVehiclesRequest to the dispatch SOAP service and processes the reply. doWork takes
 * its dependencies from App.component, checks for a login session or creates one, and then posts
 * the request with the session token. A successful body is handled by processApiResponse inside a
 * database transaction. The result of each step becomes a WorkManager success, failure or retry.
 */
package cz.drariren.wddriver.workers

import android.content.Context
import androidx.room.withTransaction
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.driver.SessionManager
import app.carcondition.local.CarConditionLocalDao
import app.wd.soap.GetVehiclesRequest
import app.wd.soap.SoapBody
import app.wd.soap.SoapEnvelope
import draratia.isServerError
import draratia.isSuccessfulWithBody
import api.DispatchService
import cz.drariren.wddriver.App
import cz.drariren.wddriver.database.WDDriverDatabase
import app.di.DaggerAppComponent
import javax.inject.Inject

class DownloadVehiclesWorker(
    appContext: Context, workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    @Inject
    lateinit var wdApiService: DispatchService

    @Inject
    lateinit var wdDriverDatabase: WDDriverDatabase

    @Inject
    lateinit var vehiclesStorage: CarConditionLocalDao

    @Inject
    lateinit var sessionManager: SessionManager


    override suspend fun doWork(): Result {
        val component = App.component as DaggerAppComponent
        wdApiService = component.createCryptoHelper()
        wdDriverDatabase = component.databaseProvider.get()
        vehiclesStorage = component.dataSourceProvider.get()
        sessionManager = component.createDatabaseRepository()

        // isLoggedIn may create a session when none exists. If it still reports that the user is
        // logged out, the work fails for good and is not retried.
        val cookies = sessionManager.isLoggedIn(generateSessionIfNeeded = true)
        if (!cookies) {
            return Result.failure()
        }
        return try {
            // The !! throws when no valid session comes back. The catch below turns that into a
            // retry.
            val session = sessionManager.getValidSession(generateSessionIfNeeded = true)!!
            val reqBody = SoapEnvelope(SoapBody(GetVehiclesRequest(session.token)))
            val resBody = wdApiService.postXmlTripUpdate(reqBody)
            if (!resBody.isSuccessfulWithBody()) {
                // A server error logs the user out and ends the work as a success, so it is not
                // run again. Any other unsuccessful response is retried.
                return if (resBody.isServerError()) {
                    sessionManager.logout(true)
                    Result.success()
                } else {
                    Result.retry()
                }
            }

            val body = resBody.body()!!
            // Room runs the processing as one transaction. Its writes commit together, or they
            // roll back if it throws, and the catch then retries.
            wdDriverDatabase.withTransaction {
                processApiResponse(body)
            }

            Result.success()
        } catch (t: Throwable) {
            Result.retry()
        }
    }
}
