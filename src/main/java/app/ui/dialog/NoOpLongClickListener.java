/*
 * Long-click listener with no action of its own, exposed as one static shared instance so callers
 * can reuse it instead of allocating one.
 */
package app.ui.dialog;

import android.view.View;

public final class NoOpLongClickListener implements View.OnLongClickListener {
    public static final NoOpLongClickListener INSTANCE;

    @Override
    public final boolean onLongClick(final View view) {
        // The long click is not consumed.
        return false;
    }

    static {
        INSTANCE = new NoOpLongClickListener();
    }
}
