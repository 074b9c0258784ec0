/*
 * Supplies a new AppInForegroundBus on every get call; the one shared provider lives in a nested
 * holder class that is loaded only on first use.
 */
package providers;

import app.di.providers.AppInForegroundBus;
import javax.inject.Provider;

public final class AppInForegroundBusProvider implements Provider
{
    @Override
    public Object get() {
        return new AppInForegroundBus();
    }

    public static final class AppInForegroundBusProviderHolder
    {
        public static final AppInForegroundBusProvider INSTANCE = new AppInForegroundBusProvider();

        private AppInForegroundBusProviderHolder() {}
    }
}
