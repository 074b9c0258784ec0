/*
 * Opens an alert dialog showing one of three special descriptions from the HeaderItem's
 * LibsBuilder, chosen by mode: the first for 0, the second for 1 and the third for any other
 * value. Each branch does nothing when its description is null or empty. Otherwise it renders the
 * text as HTML, shows the dialog and then makes links in the message clickable. Any exception
 * while building or showing the dialog is caught and ignored, so a failed dialog leaves the click
 * silent.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mikepenz.aboutlibraries.ui.item.HeaderItem;

public final class InfoDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final HeaderItem owner;
    /**
     * Context the dialog is built and shown with.
     */
    public final Context context;

    public InfoDialogClickListener(final HeaderItem infoOwner, final Context context, final int mode) {
        this.mode = mode;
        this.owner = infoOwner;
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0: {
                final HeaderItem owner = this.owner;
                Context ctx = this.context;
                // TextUtils.isEmpty treats null and "" alike, so either one means no dialog.
                if (!TextUtils.isEmpty(owner.getLibsBuilder().getAboutAppSpecial1Description())) {
                    // Everything from building the dialog to setting the movement method sits in
                    // one try, so a failure at any step is dropped without a message.
                    try {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        final Spanned message = Html.fromHtml(owner.getLibsBuilder().getAboutAppSpecial1Description());
                        builder.setMessage(message);
                        final AlertDialog dialog = builder.create();
                        // The message view is looked up only after show, because the dialog builds
                        // its content views when shown; before that, findViewById would return
                        // null.
                        dialog.show();
                        final TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                        if (messageView != null) {
                            // LinkMovementMethod makes links in the HTML text respond to taps;
                            // without it they render but cannot be opened.
                            messageView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                    catch (Exception e) {}
                }
                return;
            }
            case 1: {
                final HeaderItem owner = this.owner;
                Context ctx = this.context;
                // Same steps as mode 0, using the second description.
                if (!TextUtils.isEmpty(owner.getLibsBuilder().getAboutAppSpecial2Description())) {
                    try {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        final Spanned message = Html.fromHtml(owner.getLibsBuilder().getAboutAppSpecial2Description());
                        builder.setMessage(message);
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        final TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                        if (messageView != null) {
                            messageView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                    catch (Exception e) {}
                }
                return;
            }
            default: {
                final HeaderItem owner = this.owner;
                Context ctx = this.context;
                // Same steps as mode 0, using the third description; every mode other than 0 and 1
                // ends up here.
                if (!TextUtils.isEmpty(owner.getLibsBuilder().getAboutAppSpecial3Description())) {
                    try {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        final Spanned message = Html.fromHtml(owner.getLibsBuilder().getAboutAppSpecial3Description());
                        builder.setMessage(message);
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        final TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                        if (messageView != null) {
                            messageView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                    catch (Exception e) {}
                }
                return;
            }
        }
    }
}
