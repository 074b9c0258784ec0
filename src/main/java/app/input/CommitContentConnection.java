package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * Input connection that first offers committed content to a listener.
 */
public class CommitContentConnection extends InputConnectionWrapper {

    /**
     * Listener that takes care of the committed content
     */
    public final OnCommitContentListener listener;

    public CommitContentConnection(InputConnection target, boolean mutable, OnCommitContentListener listener) {
        super(target, mutable);
        this.listener = listener;
    }

    /**
     * Offers the content to the listener; if the listener does not accept it,
     * the call is passed on to the wrapped connection.
     *
     * @param inputContentInfo       metadata about the content
     * @param flags                  flags of the commit
     * @param opts optional values specific to the operation
     */
    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // The content is wrapped only for non-null info on API 25 and above. Otherwise the
        // listener receives null.
        final boolean isAboveAPI25 = inputContentInfo != null && Build.VERSION.SDK_INT >= 25;
        boolean result = listener.onCommitContent(isAboveAPI25 ? InputContentInfoCompat.wrap(inputContentInfo) : null, flags, opts);
        // Content the listener accepts never reaches the wrapped connection.
        if (result) return true;
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
