/*
 * Returns a fresh LastUsedVehiclesUpdatedBus on every get call, with no caching; the provider
 * singleton sits in a nested holder class that is loaded on first use.
 */
package providers;

import app.di.providers.LastUsedVehiclesUpdatedBus;
import javax.inject.Provider;

public final class LastUsedVehiclesUpdatedBusProvider implements Provider
{
    @Override
    public Object get() {
        return new LastUsedVehiclesUpdatedBus();
    }

    public static final class LastUsedVehiclesUpdatedBusProviderHolder
    {
        public static final LastUsedVehiclesUpdatedBusProvider INSTANCE = new LastUsedVehiclesUpdatedBusProvider();

        private LastUsedVehiclesUpdatedBusProviderHolder() {}
    }
}
