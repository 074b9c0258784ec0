/*
 * Shared listener set through INSTANCE; returning true keeps touches from the view's own
 * onTouchEvent, disabling its clicks and scrolling.
 */
package app.ui.payment;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {
    public static final NoOpTouchListener INSTANCE = new NoOpTouchListener();

    public NoOpTouchListener() {
    }

    // Consumes every touch event.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
