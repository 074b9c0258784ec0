/*
 * Creates a fresh ExecuteNavigationItemActionBus on every get call, so callers never share a bus
 * through it; the single provider lives in a nested holder class loaded on first use.
 */
package providers;

import app.di.providers.ExecuteNavigationItemActionBus;
import javax.inject.Provider;

public final class ExecuteNavigationItemActionBusProvider implements Provider
{
    @Override
    public Object get() {
        return new ExecuteNavigationItemActionBus();
    }

    public static final class ExecuteNavigationItemActionBusProviderHolder
    {
        public static final ExecuteNavigationItemActionBusProvider INSTANCE = new ExecuteNavigationItemActionBusProvider();

        private ExecuteNavigationItemActionBusProviderHolder() {}
    }
}
