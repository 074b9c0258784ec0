/*
 * Keeps the card-detail overlay and the pager card it covers in step during a MotionLayout
 * transition. The card_detail view's tag holds the adapter position of the card on show, so its
 * pager item is hidden when a transition starts. When a transition toward end or fullyExpand is
 * back at progress 0, the overlay is hidden and the item shown again. On completion,
 * detailExpanded records whether end or fullyExpand was reached.
 */
package app.ui.payment

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import draratia.DraraTia
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.payment_cards.PaymentCardsFragment

class CardDetailTransitionListener(
		private val fragment: PaymentCardsFragment) : MotionLayout.TransitionListener {
	override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}

	override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
		// The tag must be a non-null Int or the cast throws; a holder that is not laid out yields
		// null, so nothing is hidden.
		fragment.requireView().findViewById<RecyclerView>(R.id.cards_pager)
				.findViewHolderForAdapterPosition(fragment.requireView().findViewById<FrameLayout>(R.id.card_detail).tag as Int)
				?.itemView?.visibility = View.INVISIBLE
	}

	override fun onTransitionChange(layout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
		if ((endId == R.id.end || endId == R.id.fullyExpand)) {
			if (progress == 0f) {
				DraraTia.hide(fragment.requireView().findViewById<FrameLayout>(R.id.card_detail))
				fragment.requireView().findViewById<RecyclerView>(R.id.cards_pager)
						.findViewHolderForAdapterPosition(fragment.requireView().findViewById<FrameLayout>(R.id.card_detail).tag as Int)
						?.itemView?.visibility = View.VISIBLE
			}
		}
	}

	override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
		fragment.detailExpanded = (currentId == R.id.end || currentId == R.id.fullyExpand)
	}

}
