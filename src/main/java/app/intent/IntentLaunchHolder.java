package app.intent;

import android.content.Intent;

/**
 * Holds a view intent together with its launch state and a flag that is on by default.
 */
public final class IntentLaunchHolder {
    /**
     * Intent created with <code>ACTION_VIEW</code>.
     */
    public final Intent viewIntent = new Intent(Intent.ACTION_VIEW);

    /**
     * A new LaunchState is created with each holder, so holders never share one.
     */
    public final LaunchState launchState = new LaunchState();

    /**
     * Enabled by default.
     */
    public boolean enabled = true;
}
