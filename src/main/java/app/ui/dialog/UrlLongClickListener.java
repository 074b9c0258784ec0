/*
 * Long-press counterpart that chooses a link the same way: mode 0 views owner.links.url, mode 1
 * views the preferred URL or the fallback when the preferred one is empty, and any other mode
 * calls the owner's performAction. Every branch returns true, so the long press is consumed and no
 * click follows on release, even when the view intent throws and is silently dropped.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class UrlLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final UrlOwner owner;
    public final Context context;

    public UrlLongClickListener(final UrlOwner urlOwner, final Context context, final int mode) {
        this.mode = mode;
        this.owner = urlOwner;
        this.context = context;
    }

    @Override
    public final boolean onLongClick(final View view) {
        switch (this.mode) {
            // Written first, but reached only for modes other than 0 and 1.
            default: {
                final UrlOwner owner = this.owner;
                Context ctx = this.context;
                owner.performAction(ctx, owner.item, owner.links);
                return true;
            }
            case 0: {
                final UrlOwner owner = this.owner;
                Context ctx = this.context;
                try {
                    ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(owner.links.url)));
                }
                catch (Exception e) {}
                // true is returned even if startActivity failed, so the press still counts as
                // handled.
                return true;
            }
            case 1: {
                final UrlOwner owner = this.owner;
                Context ctx = this.context;
                String preferredUrl = owner.links.preferredUrl;
                // An empty preferred URL is treated as absent, and a null one would throw here.
                // Preferred "" with fallback F opens F.
                if (preferredUrl.length() == 0) {
                    preferredUrl = null;
                }
                // Falls back to the second address when the preferred one is empty.
                final String url = (preferredUrl == null) ? owner.links.fallbackUrl : preferredUrl;
                try {
                    ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                }
                catch (Exception e) {}
                return true;
            }
        }
    }
}
