/*
 * Background work that syncs journey purposes from a SOAP endpoint into the Room database, then
 * refreshes obra-vio data and tank rules. The worker first fills its dependencies from
 * App.component and checks the login state. It then sends a GetBookPurposesInfo request with the
 * session token and writes the response in one transaction. Only after a successful sync does it
 * run the two follow-up downloads, whose outcomes are logged and never change the returned Result.
 */
package cz.drariren.wddriver.workers

import android.content.Context
import androidx.room.withTransaction
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import api.DispatchService
import app.managers.wd.GetObraVioManager
import app.managers.wd.TankRulesManager
import app.driver.SessionManager
import app.soap2.GetBookPurposesInfo
import app.soap2.SoapBody
import app.soap2.SoapEnvelope
import app.di.DaggerAppComponent
import cz.drariren.wddriver.App
import cz.drariren.wddriver.database.WDDriverDatabase
import dao.ItemDao
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import draratia.isServerError
import draratia.isSuccessfulWithBody

class SyncDataWorker(appContext: Context, workParams: WorkerParameters) :
    CoroutineWorker(appContext, workParams) {

    /**
     * These fields are marked for injection, but updateJourneyPurposesFromApi assigns every one of
     * them from App.component before any use.
     */
    @Inject
    lateinit var wdApiService: DispatchService

    @Inject
    lateinit var journeyPurposesStorage: ItemDao

    @Inject
    lateinit var wdDriverDatabase: WDDriverDatabase

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var getObraVioManager: GetObraVioManager

    @Inject
    lateinit var getTankRulesManager: TankRulesManager

    override suspend fun doWork(): Result {
        return updateJourneyPurposesFromApi()
    }

    /**
     * Runs the two downloads one after the other. downloadObraVio runs on Dispatchers.IO, and
     * updateAllFromApi runs in the caller's context.
     */
    suspend fun downloadTankRulesAndObraVio() {
        val obraVioResult = withContext(Dispatchers.IO) {
            getObraVioManager.downloadObraVio()
        }
        if (obraVioResult.isSuccess) {
            // Checking treeCount skips building the log message when no Timber tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.d(null as Throwable?, "Downloading fuel cards success")
            }
        } else if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "Downloading fuel cards failed, $obraVioResult")
        }
        val tankRulesResult = getTankRulesManager.updateAllFromApi()
        if (tankRulesResult.isSuccess) {
            if (Timber.treeCount() > 0) {
                Timber.d(null as Throwable?, "Downloading tank and charging rules success")
            }
        } else if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "Downloading tank and charging rules failed, $tankRulesResult")
        }
    }

    suspend fun updateJourneyPurposesFromApi(): Result {
        // The cast and the assignments sit outside the try, so an exception here leaves doWork as
        // an exception rather than as Result.failure().
        val app = App.component as DaggerAppComponent
        // These assignments must run before downloadTankRulesAndObraVio, or its lateinit reads
        // throw.
        wdApiService = app.createCryptoHelper()
        journeyPurposesStorage = app.measurementDaoProvider.get()
        wdDriverDatabase = app.databaseProvider.get()
        sessionManager = app.createDatabaseRepository()
        getObraVioManager = app.createPairTask()
        getTankRulesManager = app.createProfileTask()

        // When no one is logged in, the worker fails without making a network call.
        if (!sessionManager.isLoggedIn(true)) return Result.failure()

        return try {
            // If there is no valid session, !! throws, and the catch below turns that into
            // Result.failure().
            val journeyNameSets = sessionManager.getValidSession(true)!!

            val getBookPurposesInfo =
                SoapEnvelope(SoapBody(GetBookPurposesInfo(kodf = "token",  username = "token", pass = journeyNameSets.token)))
            wdApiService.postXmlAssignment(getBookPurposesInfo).run {
                if (isSuccessfulWithBody()) {
                    val journeyPurposes = body()!!
                    // Room's withTransaction commits the writes from processApiResponse together
                    // or rolls them all back.
                    wdDriverDatabase.withTransaction {
                        processApiResponse(journeyPurposes)
                    }
                    downloadTankRulesAndObraVio()
                    Result.success()
                } else {
                    // A server error logs the session out and still reports success; any other
                    // failed response reports failure.
                    if (isServerError()) {
                        sessionManager.logout(true)
                        Result.success()
                    } else
                        Result.failure()
                }
            }
        } catch (e: Throwable) {
            // Any throwable from the request, the transaction or the downloads ends as failure.
            Result.failure()
        }
    }

}
