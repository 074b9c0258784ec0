/*
 * Returns a fresh BleConnectionErrorBus on every get call; its single provider instance is created
 * lazily when the nested holder class is first loaded.
 */
package providers;

import app.di.providers.BleConnectionErrorBus;
import javax.inject.Provider;

public final class BleConnectionErrorBusProvider implements Provider
{
    @Override
    public Object get() {
        return new BleConnectionErrorBus();
    }

    public static final class BleConnectionErrorBusProviderHolder
    {
        public static final BleConnectionErrorBusProvider INSTANCE = new BleConnectionErrorBusProvider();

        private BleConnectionErrorBusProviderHolder() {}
    }
}
