/*
 * Deletes BLE service log entries older than a cutoff. doWork takes the log storage from
 * App.component, sets the cutoff to the current time in the UTC zone minus five days, deletes
 * older entries and reports success.
 */
package cz.drariren.wddriver.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.measurement.AppUtils
import app.util.DateTimeFormats
import cz.drariren.wddriver.App
import app.di.DaggerAppComponent
import storage.BleServiceLogStorage
import javax.inject.Inject

/**
 * Deletes BLE service logs older than five days.
 */
class BleServiceLogCleanUpWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    @Inject
    lateinit var bleServiceLogStorage: BleServiceLogStorage

    override suspend fun doWork(): Result {

        val component = App.component as DaggerAppComponent
        bleServiceLogStorage = component.recordStorageProvider.get()

        // Erase older than 5days old logs
        val from = AppUtils.nowInZone(DateTimeFormats.UTC_TIME_ZONE).minusDays(5)
        // Example: a run at 10:00 UTC on day 9 removes logs older than 10:00 UTC on day 4. There
        // is no failure or retry branch here.
        bleServiceLogStorage.deleteLogsOlderThan(from)
        return Result.success()
    }
}
