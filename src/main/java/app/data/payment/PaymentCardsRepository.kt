/*
 * Defines the payment-card data contract: BaseDao operations for PaymentCard plus batch insert and
 * update, a LiveData stream of cards paired with vehicles, and suspending load, delete-by-id and
 * refresh calls.
 */
package app.data.payment

import androidx.lifecycle.LiveData
import app.dao.BaseDao
import app.model.PaymentCard
import app.model.PaymentCardWithVehicle

interface PaymentCardsRepository : BaseDao<PaymentCard> {

	fun insertAll(cards: List<@JvmWildcard PaymentCard>)

	fun updateAll(cards: List<@JvmWildcard PaymentCard>): Int

	fun observeCards(): LiveData<List<PaymentCardWithVehicle>>

	suspend fun loadCards(): List<PaymentCard>

	suspend fun deleteCards(cardIds: List<Int>)

	suspend fun refreshCards()
}
