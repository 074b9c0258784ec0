package app.intent;

import android.content.Intent;

import androidx.browser.customtabs.CustomTabColorSchemeParams;

/**
 * Holds a view intent together with its launch state and a flag that is on by default.
 */
public final class IntentLaunchHolder {
    /**
     * Intent created with <code>ACTION_VIEW</code>.
     */
    public final Intent viewIntent = new Intent(Intent.ACTION_VIEW);

    /**
     * A new CustomTabColorSchemeParams.Builder is created with each holder, so holders never share one.
     */
    public final CustomTabColorSchemeParams.Builder launchState = new CustomTabColorSchemeParams.Builder();

    /**
     * Enabled by default.
     */
    public boolean enabled = true;
}
