/*
 * Downloads fuel payment cards and syncs them into the local card table. handleResult maps a
 * Retrofit response to a Result: on success it marks the token as validated and writes the cards,
 * and on a server error it logs the session out. updateObraVioDatabase filters the fetched cards
 * for the current driver, then deletes, updates and inserts rows inside one Room transaction.
 */
package app.managers.wd

import androidx.room.withTransaction
import api.DispatchService
import api.mapper.CardMapper
import app.data.payment.PaymentCardsRepository
import app.driver.NetworkFailureResult
import app.driver.Result
import app.driver.ScopedRequestManager
import app.driver.SessionManager
import app.driver.SuccessResult
import app.driver.UnauthorizedResult
import app.obravio.soap.ObraVioEnvelope
import timber.log.Timber
import app.measurement.AppUtils
import draratia.isServerError
import draratia.isSuccessfulWithBody
import cz.drariren.wddriver.database.WDDriverDatabase
import retrofit2.Response
import javax.inject.Inject

class GetObraVioManager @Inject constructor(
    internal val wdApiService: DispatchService,
    internal val sessionManager: SessionManager,
    private val paymentCardsStorage: PaymentCardsRepository,
    private val database: WDDriverDatabase
) : ScopedRequestManager() {

    /** Downloads the fuel cards into storage. */
    suspend fun downloadObraVio(): Result = UpdateObraVioAction(this)()

    suspend fun handleResult(response: Response<*>): Result {
        val result: Result
        when {
            response.isSuccessfulWithBody() -> // success
            {
                sessionManager.updateTokenLastValidated()

                @Suppress("UNCHECKED_CAST")
                updateObraVioDatabase(response.body()!! as ObraVioEnvelope)
                result = SuccessResult()
            }
            // A server error ends the session and is reported as UnauthorizedResult.
            response.isServerError() -> // server error
            {
                sessionManager.logout()
                result = UnauthorizedResult()
            }
            else -> // network error
            {
                // Any other response leaves the session untouched.
                result = NetworkFailureResult()
            }
        }
        return result
    }

    suspend fun updateObraVioDatabase(response: ObraVioEnvelope) {
        try {
            // driverInfo!! throws when no driver is loaded; the catch below rethrows it, so
            // handleResult's caller gets the exception instead of a Result.
            val fetchedDriverId = sessionManager.driverInfo!!.id.toInt()
            val today = AppUtils.nowInZoneOrDefault()
            database.withTransaction {
                val oldCards = paymentCardsStorage.loadCards()
                // A card is kept only when its assign is not 2 or its assignId matches this
                // driver, when its expiry is blank or on or after today, and when isInactive is 0.
                val cardList = response.body.obraVioResponse.response
                    .filter { it.assign != 2 || it.assignId == fetchedDriverId }
                    .filter { it.expirationDate.isNullOrBlank() || AppUtils.parseIsoDateTime(it.expirationDate).gteq(today) }
                    .filter { it.isInactive == 0 }

                // If no card passes the filters, refreshCards is called and the diff below is
                // skipped.
                if (cardList.isEmpty()) {
                    paymentCardsStorage.refreshCards()
                    return@withTransaction
                }

                if (oldCards.isEmpty()) {
                    paymentCardsStorage.insertAll(cardList.map {
                        CardMapper.toCard(
                            it
                        )
                    })
                    return@withTransaction
                }

                // Example: stored ids 1, 2, 3 and kept ids 2, 3, 4 overlap on 2 and 3, so 1 is
                // deleted, 2 and 3 are updated and 4 is inserted. With no overlap, every stored id
                // is deleted.
                val newCardIds = cardList.map { it.id }
                val oldCardIds = oldCards.map { it.id }

                // get card ids on fetched list that are in database
                val existEntriesIds = oldCardIds intersect newCardIds

                // remove cards that are no longer on the server
                paymentCardsStorage.deleteCards(if (existEntriesIds.isEmpty()) oldCardIds.toList() else oldCardIds.filter { it !in existEntriesIds }.toList())

                // update old cards with fetched cards
                val cardsToUpdateSet = cardList.filter { it.id in oldCardIds }
                paymentCardsStorage.updateAll(cardsToUpdateSet.map {
                    CardMapper.toCard(
                        it
                    )
                })

                // Insert fuel cards that are not yet in database
                val cardsToInsertSet = cardList.filter { it.id !in oldCardIds }
                paymentCardsStorage.insertAll(cardsToInsertSet.map {
                    CardMapper.toCard(
                        it
                    )
                })
            }
        } catch (r: Throwable) {
            // Errors are logged only when a logging tree is planted, then passed on to the caller.
            if (Timber.treeCount() > 0) Timber.e(r, "Error updating payment cards in database")
            // An exception leaving withTransaction has already rolled back that block's writes.
            throw r
        }
    }
}
