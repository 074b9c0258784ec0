/*
 * Positions the card_detail panel over the card at one adapter position of the cards_pager list
 * and shows it. run asks the list for that position's view holder, and if none is bound to a view
 * nothing changes. Otherwise the panel copies the card view's horizontal translation and its
 * vertical one plus an offset, is made visible, and the fragment is told the detail is visible,
 * with or without animation as requested when this was built.
 */
package app.ui.payment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import draratia.ViewExtensionsKt;

import cz.drariren.wddriver.R;
import cz.drariren.wddriver.ui.payment_cards.PaymentCardsFragment;

import app.ui.DimensionsKt;

public final class CardScrollRunnable implements Runnable {
    public final boolean $animate;
    public final int $position;
    public final PaymentCardsFragment this$0;

    public CardScrollRunnable(PaymentCardsFragment paymentCardsFragment, int position, boolean animate) {
        this.this$0 = paymentCardsFragment;
        this.$position = position;
        this.$animate = animate;
    }

    @Override
    public final void run() {
        // findViewHolderForAdapterPosition returns null when that position has no laid-out view,
        // for example while it is scrolled off screen, and then the panel stays as it was.
        RecyclerView.ViewHolder findViewHolderForAdapterPosition = ((RecyclerView) this.this$0._$_findCachedViewById(R.id.cards_pager)).findViewHolderForAdapterPosition(this.$position);
        if (findViewHolderForAdapterPosition != null) {
            View view = findViewHolderForAdapterPosition.itemView;
            if (view != null) {
                FrameLayout frameLayout = (FrameLayout) this.this$0._$_findCachedViewById(R.id.card_detail);
                frameLayout.setTranslationX(view.getTranslationX());
                FrameLayout frameLayout2 = (FrameLayout) this.this$0._$_findCachedViewById(R.id.card_detail);
                // Place the detail 28 dp below the card's position.
                frameLayout2.setTranslationY(view.getTranslationY() + DimensionsKt.dpToPx(this.this$0.requireActivity(), 28));
                FrameLayout frameLayout3 = (FrameLayout) this.this$0._$_findCachedViewById(R.id.card_detail);
                ViewExtensionsKt.show(frameLayout3);
                this.this$0.setDetailVisible(true, this.$animate);
            }
        }
    }
}
