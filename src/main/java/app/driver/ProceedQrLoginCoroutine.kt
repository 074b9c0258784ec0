package app.driver

import com.google.gson.GsonBuilder
import cz.drariren.wddriver.services.login_api.response.GetUserCredentialsResponse
import hirondelle.date4j.DateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

private suspend fun LoginManager.proceedLoginQrCode(message: String) {
    val response: GetUserCredentialsResponse? = try {
        val gson = GsonBuilder()
            .apply {
                // Lenient mode accepts loosely formed JSON from the scanned code.
                setLenient()

                registerTypeAdapter(
                    DateTime::class.java,
                    DateTimeAdapter
                )
            }.create()
        // a null result (e.g. empty input) is treated as a parse error
        gson.fromJson(message, GetUserCredentialsResponse::class.java)!!

    } catch (ex: Throwable) {
        // Any parse failure ends the flow here, and response is null, so nothing is stored.
        withContext(Dispatchers.Main) {
            if (Timber.treeCount() > 0) Timber.e(ex, "QR Code parse error")

            data?.onFinished()
        }

        null
    }

    try {
        response?.let { storeCredentials(it) }

    } catch (ex: Throwable) {
        // Storage errors are passed to processError on Main rather than thrown.
        withContext(Dispatchers.Main) {
            processError(ex)
        }
    }
}
