/*
 * Supplies a fresh DebugSettingsChangedBus on every get call; the single provider instance is
 * created lazily when its nested holder class is loaded.
 */
package providers;

import app.di.providers.DebugSettingsChangedBus;
import javax.inject.Provider;

public final class DebugSettingsChangedBusProvider implements Provider
{
    @Override
    public Object get() {
        return new DebugSettingsChangedBus();
    }

    public static final class DebugSettingsChangedBusProviderHolder
    {
        public static final DebugSettingsChangedBusProvider INSTANCE = new DebugSettingsChangedBusProvider();

        private DebugSettingsChangedBusProviderHolder() {}
    }
}
