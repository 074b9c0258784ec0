/*
 * Applies a journey purposes API response to local storage and notifies the manager's listener.
 * run picks the branch from the response: a successful body is synced inside a Room database
 * transaction, a server error logs out and calls onStart on the main thread, and anything else
 * passes an HttpException to onError. processApiResponse makes the stored purposes match the
 * server list and then records the sync time.
 */
package app.managers.wd

import draratia.isServerError
import draratia.isSuccessfulWithBody
import androidx.room.withTransaction
import api.mapper.BookPurposeMappers
import app.soap3.AssignmentResponse
import app.util.DateTimeFormats
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import hirondelle.date4j.DateTime
import retrofit2.HttpException
import retrofit2.Response

/**
 * Command for processing journey purposes API response
 */
class UpdateJourneyPurposesAction(
    private val responseRef: Response<AssignmentResponse>,
    private val manager: GetJourneyPurposesManager
) {
    suspend fun run() {
        when {
            isSuccessfulWithBody(responseRef) -> {
                // withTransaction commits the database writes in processApiResponse together and
                // rolls them back if it throws.
                manager.wdDriverDatabase.withTransaction {
                    processApiResponse(responseRef.body()!!)
                }
            }
            isServerError(responseRef) -> {
                withContext(Dispatchers.Main) {
                    manager.sessionManager.logout()
                    manager.data?.onStart()
                }
            }
            else -> {
                manager.data?.onError(HttpException(responseRef))
            }
        }
    }
    
    private suspend fun processApiResponse(res: AssignmentResponse) {
        try {
            val newItems = res.body.bookPurposesInfo.response.purposes
            // Local rows are read once before any writes and matched to server items by id with
            // linear searches.
            val local = manager.journeyPurposesStorage.getAll()
            
            newItems.forEach { item ->
                val existingItem = local.find { db -> db.id == item.purposeId }
                val journeyPurpose = BookPurposeMappers.toBookPurpose(item)
            
                // An id not yet stored is inserted. An existing row keeps its local order and
                // updatedAt, and the other fields come from the server item.
                if(existingItem == null) {
                    manager.journeyPurposesStorage.insert(journeyPurpose)
                } else {
                    journeyPurpose.order = existingItem.order
                    journeyPurpose.updatedAt = existingItem.updatedAt
                    manager.journeyPurposesStorage.update(journeyPurpose)
                }
            }
            
            // For example, local ids 1, 2 and 3 against response ids 2, 3 and 4 give an insert for
            // 4, updates for 2 and 3, and a delete for 1. An empty response list deletes every
            // row.
            local.forEach { db ->
                if(newItems.find { item -> item.purposeId == db.id } == null) {
                    manager.journeyPurposesStorage.delete(db)
                }
            }
            
            val tNow = DateTime.now(DateTimeFormats.UTC_TIME_ZONE)
            with(manager.sessionManager) {
                userSessionStorage.saveJourneyPurposesUpdate(tNow)
                updateTokenLastValidated()
            }
            
            // onComplete is called from inside the transaction block, so the listener runs before
            // the commit.
            withContext(Dispatchers.Main) {
                manager.data?.onComplete()
            }
        } catch (ex: Throwable) {
            throw ex
        }
    }
}
