/*
 * Opens a link for a UrlOwner on click, with the mode choosing which one. Mode 0 views
 * owner.links.url. Mode 1 views the preferred URL, or the fallback URL when the preferred one is
 * empty. Any other mode hands the context, item and links to the owner's performAction. Both view
 * modes fire an ACTION_VIEW intent and swallow any exception, for example when no app can handle
 * the address, so a failed launch does nothing.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class UrlClickListener implements View.OnClickListener {
    public final int mode;
    public final UrlOwner owner;
    public final Context context;

    public UrlClickListener(final UrlOwner urlOwner, final Context context, final int mode) {
        this.mode = mode;
        this.owner = urlOwner;
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            // Written first, but taken only for modes other than 0 and 1, since case order does
            // not affect matching.
            default: {
                final UrlOwner owner = this.owner;
                Context ctx = this.context;
                owner.performAction(ctx, owner.item, owner.links);
                return;
            }
            case 0: {
                final UrlOwner owner = this.owner;
                Context ctx = this.context;
                try {
                    ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(owner.links.url)));
                }
                catch (Exception e) {}
                return;
            }
            case 1: {
                final UrlOwner owner = this.owner;
                Context ctx = this.context;
                String preferredUrl = owner.links.preferredUrl;
                // length() is called directly, so preferredUrl must not be null; an empty string
                // counts as missing. Preferred "" with fallback F opens F, while preferred P opens
                // P.
                if (preferredUrl.length() == 0) {
                    preferredUrl = null;
                }
                // Falls back to the second address when the preferred one is empty.
                final String url = (preferredUrl == null) ? owner.links.fallbackUrl : preferredUrl;
                try {
                    ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                }
                catch (Exception e) {}
                return;
            }
        }
    }
}
