/*
 * Exposes the presenter session's whenAuthorized call as one suspending step and returns its
 * result.
 */
package app.ui.payment

import cz.drariren.wddriver.ui.payment_cards.PaymentCardsPresenter

class PaymentCardsInitCoroutine(
		private val presenter: PaymentCardsPresenter) {
	suspend fun run() = presenter.sessionManager.session.whenAuthorized()
}
