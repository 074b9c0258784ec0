/*
 * Refreshes journey purposes from the SOAP dispatch service when the stored data is more than a
 * day old, and reports failures to a listener on the main thread. observeJourneyPurposes checks
 * the age in a coroutine and calls fetchJourneyPurposes. That method sends a request carrying the
 * current session token and hands the response to UpdateJourneyPurposesAction on the main
 * dispatcher. Any throwable from building, sending or applying the request goes to processError,
 * which then notifies the listener.
 */
package app.managers.wd

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import api.DispatchService
import app.data.purpose.JourneyPurposeRepository
import app.driver.ScopedPresenter
import app.driver.SessionManager
import timber.log.Timber
import app.measurement.AppUtils
import app.soap2.GetBookPurposesInfo
import app.soap2.SoapBody
import app.soap2.SoapEnvelope
import app.util.DateTimeFormats
import cz.drariren.wddriver.database.WDDriverDatabase
import dao.ItemDao
import java.net.UnknownHostException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import hirondelle.date4j.DateTime

/**
 * Manager for get journey purposes service
 */
class GetJourneyPurposesManager @Inject constructor(
    private val wdApiService: DispatchService,
    internal val journeyPurposesStorage: ItemDao,
    internal val wdDriverDatabase: WDDriverDatabase,
    internal val sessionManager: SessionManager,
    internal val customJourneyPurposesStorage: JourneyPurposeRepository
) : ScopedPresenter<GetJourneyPurposesManager.JourneyPurposesListener>() {

    fun observeJourneyPurposes() {
        launch {
            val lastUpdated = sessionManager.userSessionStorage.lastUpdated()
            // lt is strict: if lastUpdated was two days ago the fetch runs, but if it was twelve
            // hours ago nothing happens.
            if (lastUpdated.lt(DateTime.now(DateTimeFormats.UTC_TIME_ZONE).minusDays(1))) {
                fetchJourneyPurposes()
            }
        }
    }

    @WorkerThread
    suspend fun fetchJourneyPurposes() {
        try {
            // getValidSession()!! throws when there is no valid session, and that exception is
            // reported through processError like any other failure.
            val soapEnvelope = SoapEnvelope(
                SoapBody(
                    GetBookPurposesInfo(
                        "token",
                        "token",
                        sessionManager.getValidSession()!!.token
                    )
                )
            )
            val response = wdApiService.postXmlAssignment(soapEnvelope)
            // The response is applied on the main dispatcher, and exceptions thrown while applying
            // it also land in the catch below.
            withContext(Dispatchers.Main) {
                UpdateJourneyPurposesAction(response, this@GetJourneyPurposesManager).run()
            }
        } catch (r: Throwable) {
            processError(r)
        }
    }

    /**
     * JourneyPurposesListener Interface used to communicate back to the main thread
     * implemented by the class that is calling this
     */
    interface JourneyPurposesListener {

        @MainThread
        fun onStart()

        @MainThread
        fun onConnectionFailed()

        @MainThread
        fun onComplete()

        @MainThread
        fun onError(error: Throwable)
    }

    @AnyThread
    suspend fun processError(r: Throwable) {
        if (Timber.treeCount() > 0) Timber.e(r, "Updating journey purposes failed")

        // Socket timeouts and unresolved hosts count as connection failures, while everything
        // else, including a missing session, goes to onError. If data is null, nobody is notified.
        if (AppUtils.isSocketTimeout(r) || r is UnknownHostException) {
            // timeout
            withContext(Dispatchers.Main) {
                data?.onConnectionFailed()
            }
        } else {
            withContext(Dispatchers.Main) {
                data?.onError(r)
            }
        }
    }
}
