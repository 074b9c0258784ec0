/*
 * Supplies a new RestartingBleServiceBus on every get call, with no caching; the provider is a
 * lazy singleton kept in a nested holder class.
 */
package providers;

import app.di.providers.RestartingBleServiceBus;
import javax.inject.Provider;

public final class RestartingBleServiceBusProvider implements Provider
{
    @Override
    public Object get() {
        return new RestartingBleServiceBus();
    }

    public static final class RestartingBleServiceBusProviderHolder
    {
        public static final RestartingBleServiceBusProvider INSTANCE = new RestartingBleServiceBusProvider();

        private RestartingBleServiceBusProviderHolder() {}
    }
}
