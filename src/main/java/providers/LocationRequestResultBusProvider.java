/*
 * Creates a new LocationRequestResultBus on every get call, so each caller receives its own
 * instance; one shared provider is held lazily in a nested holder class.
 */
package providers;

import app.di.providers.LocationRequestResultBus;
import javax.inject.Provider;

public final class LocationRequestResultBusProvider implements Provider
{
    @Override
    public Object get() {
        return new LocationRequestResultBus();
    }

    public static final class LocationRequestResultBusProviderHolder
    {
        public static final LocationRequestResultBusProvider INSTANCE = new LocationRequestResultBusProvider();

        private LocationRequestResultBusProviderHolder() {}
    }
}
