/*
 * Click listener that ignores every click, shared through one static instance so callers need not
 * create their own.
 */
package app.ui.dialog;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE;

    @Override
    public final void onClick(final View view) {
        // Intentionally does nothing.
    }

    static {
        INSTANCE = new NoOpClickListener();
    }
}
