/*
 * Fetches and activates Firebase Remote Config, then saves its privacy_policy_updated_at value as
 * a DateTime in the main settings storage. doWork switches to the Default dispatcher and suspends
 * until the fetch task completes. It reads the value only when that task succeeded. A failed
 * fetch, a string that cannot become a DateTime, or a failure while storing it all lead to a
 * retry.
 */
package cz.drariren.wddriver.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import app.di.DaggerAppComponent
import cz.drariren.wddriver.App
import settings.MainSettingsStorage
import hirondelle.date4j.DateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FetchRemoteConfigWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    @Inject
    lateinit var mainSettingsStorage: MainSettingsStorage

    override suspend fun doWork(): Result {
        val component = App.component as DaggerAppComponent
        mainSettingsStorage = component.cryptoManagerProvider.get()

        return withContext(Dispatchers.Default) {
            // Waits for the fetch to complete without throwing when it fails
            val fetchTask = suspendCoroutine<Task<Boolean>> { continuation ->
                Firebase.remoteConfig.fetchAndActivate().addOnCompleteListener {
                    // The continuation resumes with the Task object whatever its outcome, so
                    // success is checked below as a plain boolean.
                    continuation.resume(it)
                }
            }
            // Returning from withContext here skips reading and parsing the config entirely.
            if (!fetchTask.isSuccessful) {
                return@withContext Result.retry()
            }

            try {
                val dateTimeString = Firebase.remoteConfig["privacy_policy_updated_at"]
                    .asString()

                mainSettingsStorage.setPrivacyPolicyUpdatedAt(DateTime(dateTimeString))
                Result.success()
            } catch (e: Throwable) {
                // Logging happens only when a Timber tree is planted. The retry is returned either
                // way.
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "Failed to parse privacy_policy_updated_at as DateTime")
                }
                Result.retry()
            }
        }
    }
}
