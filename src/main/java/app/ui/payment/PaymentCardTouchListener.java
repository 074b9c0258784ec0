package app.ui.payment;

import android.view.MotionEvent;
import android.view.View;

import cz.drariren.wddriver.ui.payment_cards.PaymentCardsFragment;

public final class PaymentCardTouchListener implements View.OnTouchListener {
    public final PaymentCardsFragment $fragment;
    public final String $pin;

    public PaymentCardTouchListener(PaymentCardsFragment paymentCardsFragment, String pin) {
        this.$fragment = paymentCardsFragment;
        this.$pin = pin;
    }

    /**
     * Action 0 is ACTION_DOWN and shows the pin, and 1 (ACTION_UP) or 3 (ACTION_CANCEL) hides it. Consuming DOWN
     * is what lets this listener receive the later UP. Other actions return false and change
     * nothing.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
            this.$fragment.updatePinDisplay(this.$pin, false);
        } else {
            this.$fragment.updatePinDisplay(this.$pin, true);
        }
        return true;
    }
}
