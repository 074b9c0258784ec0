/*
 * Turns stored payment cards into list items for the payment cards view, and can also start a
 * fresh download of the cards. Each card list delivered to the paymentCards observer cancels the
 * job still running for the previous list. It then starts a new job on the IO dispatcher that
 * waits for companyInfo, builds the items and hands them to the view on the main thread.
 * companyInfo and driverInfo are shared state and must be set before cards arrive.
 */
package cz.drariren.wddriver.ui.payment_cards

import android.content.Context
import androidx.lifecycle.Observer
import cz.drariren.wddriver.R
import cz.drariren.wddriver.model.CompanyInfo
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import app.payment.model.PaymentCardListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.managers.wd.GetObraVioManager
import app.model.DriverDetails
import app.model.PaymentCard
import app.model.PaymentCardWithVehicle
import app.driver.ScopedPresenter
import app.driver.SessionManager
import app.data.payment.PaymentCardsRepository
import app.util.DateTimeFormats
import app.ui.payment.PaymentCardsView
import javax.inject.Inject

class PaymentCardsPresenter @Inject constructor(
    private val context: Context,
    private val getPaymentCardsManager: GetObraVioManager,
    val paymentCardsStorage: PaymentCardsRepository,
    val sessionManager: SessionManager,
) : BaseFragmentPresenter<PaymentCardsView>() {
    /**
     * Must be assigned before the observer first fires, because reading it uninitialized throws.
     * Every processing job suspends on it until the company is resolved.
     */
    lateinit var companyInfo: Deferred<CompanyInfo?>

    var driverInfo: DriverDetails? = null

    private var processJob: Job? = null

    val paymentCards = Observer<List<PaymentCardWithVehicle>> {
        // Cancelling lets the newest list win: the old job stops at its await or at its switch to
        // the main thread, so stale items never reach the view.
        processJob?.cancel()
        processJob = processPaymentCardsAsync(it)
    }

    private fun buildCardItems(
        cards: List<PaymentCardWithVehicle>,
        company: CompanyInfo?
    ) = cards.map { cardWithVehicle ->
        val card = cardWithVehicle.paymentCard
        PaymentCardListItem(
            cardNo = card.cardNumber,
            holderName = if (card.assignedTo == PaymentCard.AssignedTo.DRIVER) driverInfo!!.fullName
                else cardWithVehicle.vehicleNo ?: "${context.getString(R.string.vehicle)} #${cardWithVehicle.paymentCard.assignedToId}",
            expDate = card.expDate?.run { format(DateTimeFormats.DATE_FORMAT) } ?: "",
            issuerId = card.type,
            companyName = company?.companyName ?: "",
            pin = card.pin
        )
    }

    override fun getAttachedManagers(): List<ScopedPresenter<*>> = emptyList()

    /** The company the cards are issued to, as stored at login; null when none is stored. */
    fun loadCompanyInfo(): CompanyInfo? = sessionManager.userSessionStorage.getCompanyInfo()

    /** A tapped card opens in the detail. */
    fun onCardClick(index: Int, card: PaymentCardListItem) {
        view?.showCard(index, card, true)
    }

    fun updatePaymentCardsFromApi(delay: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            // A zero or negative delay starts the download at once.
            if (delay > 0)
                delay(delay)
            getPaymentCardsManager.downloadObraVio()
        }
    }

    private fun processPaymentCardsAsync(cards: List<PaymentCardWithVehicle>): Job =
        CoroutineScope(Dispatchers.IO).launch {
            val info = companyInfo.await()
            val out = buildCardItems(cards, info)
            withContext(Dispatchers.Main) { view?.showCards(out) }
        }
}
