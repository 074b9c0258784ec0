/*
 * Reconciles stored journey purposes with the server list by id, inserting new ones, updating
 * existing ones and deleting those the server no longer returns, then records the purposes sync
 * time in UTC and refreshes the token validation time.
 */
package cz.drariren.wddriver.workers

import hirondelle.date4j.DateTime
import api.mapper.BookPurposeMappers
import app.measurement.AppUtils.nowInZoneOrDefault
import app.soap3.AssignmentResponse
import app.util.DateTimeFormats

fun SyncDataWorker.processApiResponse(response: AssignmentResponse) {
    val remotePurposes = response.body.bookPurposesInfo.response.purposes
    val localPurposes = journeyPurposesStorage.getAll()

    for (remote in remotePurposes) {
        // Remote entries match on purposeId against the local id.
        val local = localPurposes.find { it.id == remote.purposeId }
        if (local == null) {
            journeyPurposesStorage.insert(BookPurposeMappers.toBookPurpose(remote))
        } else {
            val updatedRemote = BookPurposeMappers.toBookPurpose(remote)
            // Order and updatedAt are kept from the stored row, so the server copy does not
            // overwrite them.
            updatedRemote.order = local.order
            updatedRemote.updatedAt = local.updatedAt
            journeyPurposesStorage.update(updatedRemote)
        }
    }

    for (local in localPurposes) {
        val remote = remotePurposes.find { it.purposeId == local.id }
        if (remote == null) {
            journeyPurposesStorage.delete(local)
        }
    }

    sessionManager.userSessionStorage.setPurposesSyncedAt(DateTime.now(DateTimeFormats.UTC_TIME_ZONE))
    sessionManager.userSessionStorage.setTokenLastValidated(nowInZoneOrDefault())
}
