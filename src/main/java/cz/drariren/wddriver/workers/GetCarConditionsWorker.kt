/*
 * Requests car conditions for the vehicles linked to the logged-in driver. doWork takes its
 * dependencies from App.component and stops early with success when there is no session. It then
 * collects vehicle ids from the default vehicle manager and from the latest stored vehicle and
 * passes them to GetCarConditionManager. The manager's result decides between success and failure.
 * No path in this worker asks WorkManager to retry.
 */
package cz.drariren.wddriver.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.carcondition.local.CarConditionLocalDao
import app.di.DaggerAppComponent
import app.driver.DefaultVehicleManager
import app.driver.SessionManager
import app.managers.wd.GetCarConditionManager
import cz.drariren.wddriver.App
import timber.log.Timber
import javax.inject.Inject

class GetCarConditionsWorker(
    appContext: Context, params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    companion object

    @Inject
    lateinit var vehiclesStorage: CarConditionLocalDao

    @Inject
    lateinit var getCarConditionManager: GetCarConditionManager

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var defaultVehicleManager: DefaultVehicleManager

    override suspend fun doWork(): Result {
        val component = App.component as DaggerAppComponent
        vehiclesStorage = component.dataSourceProvider.get()
        getCarConditionManager = component.createSyncTask()
        sessionManager = component.createDatabaseRepository()
        defaultVehicleManager = component.createSyncManager()

        // The true argument matches the generateSessionIfNeeded flag named in the download worker.
        if (!sessionManager.isLoggedIn(true)) {
            if (Timber.treeCount() > 0) {
                Timber.d("User not logged in")
            }
            return Result.success() // Success means we don't need to try again
        }

        return try {
            // The set removes duplicates. If the default vehicle and the latest stored vehicle
            // both have id 42, the request gets [42]. If neither lookup gives an id, an empty list
            // is sent.
            val carNumbers = mutableSetOf<Int>()
            // withCredentialsAsync may return null, or the vehicle may have no id. In either case
            // nothing is added.
            defaultVehicleManager.withCredentialsAsync {
                defaultVehicleManager.getDefaultVehicle(it)
            }?.id?.let {
                carNumbers.add(it)
            }

            vehiclesStorage.getLatest()?.id?.let {
                carNumbers.add(it)
            }

            val carConditions = getCarConditionManager.getCarConditions(carNumbers.toList())
            if (carConditions.isSuccess) {
                if (Timber.treeCount() > 0) {
                    Timber.d("getCarConditions SUCCESS")
                }
                Result.success()
            } else {
                if (Timber.treeCount() > 0) {
                    Timber.e("getCarConditions FAILED")
                }
                // A failed result ends the work for good rather than scheduling another attempt.
                Result.failure()
            }
        } catch (e: Throwable) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "getCarConditions FAILED")
            }
            Result.failure()
        }
    }
}
