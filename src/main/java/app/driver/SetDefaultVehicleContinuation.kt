/*
 * Sets the default vehicle serial number for one key triple, inserting the record if it is
 * missing, and subscribes push to it. When the serial is not null, it also replaces any queued
 * GetCarConditionsWorker job with a one-time job that needs a connected network. The result is
 * null when there is no serial and Unit otherwise. Scheduling errors are logged, not thrown.
 */
package app.driver

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import timber.log.Timber
import app.model.DefaultVehicleItem
import cz.drariren.wddriver.workers.GetCarConditionsWorker

internal class SetDefaultVehicleContinuation(
    private val vehicleManager: DefaultVehicleManager,
    private val defaultSerialNo: String?
) : suspend (String, String, String) -> Unit? {
    override suspend fun invoke(p1: String, p2: String, p3: String): Unit? {
        val dfvItem = vehicleManager.defaultVehiclesStorage.fetchVehicleState(p1, p2, p3)
        if(dfvItem==null){
           vehicleManager.defaultVehiclesStorage.insert(DefaultVehicleItem(p1, p2, p3, defaultSerialNo))
        }else{
            dfvItem.serialNo = defaultSerialNo
            vehicleManager.defaultVehiclesStorage.update(dfvItem)
        }

        // Runs for a null serial as well, before the early return.
        vehicleManager.pushManager.subscribeToDefaultAndLastUsedVehicles(defaultSerialNo)
        if(defaultSerialNo == null){
            return null
        }
        try{
            val wm = WorkManager.getInstance(vehicleManager.app)
            // WorkManager tags each request with its worker class name by default, so this cancels
            // earlier GetCarConditionsWorker requests before the new one is queued.
            wm.cancelAllWorkByTag(GetCarConditionsWorker::class.java.getName())
            val wr: OneTimeWorkRequest = OneTimeWorkRequest
                .Builder(GetCarConditionsWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(
                    NetworkType.CONNECTED).setRequiresBatteryNotLow(false).build()).build()
            wm.enqueue(wr)

        }catch(e2:Throwable){
            val treeCount: Int = Timber.treeCount()
            if(treeCount > 0){
                Timber.e(e2, "Error scheduling getCarCondition updates")
            }
        }
        return Unit
    }

   }
