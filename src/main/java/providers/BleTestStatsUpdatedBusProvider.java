/*
 * Creates a new BleTestStatsUpdatedBus on every get call; the provider itself is a lazily created
 * singleton held by a nested holder class.
 */
package providers;

import app.di.providers.BleTestStatsUpdatedBus;
import javax.inject.Provider;

public final class BleTestStatsUpdatedBusProvider implements Provider
{
    @Override
    public Object get() {
        return new BleTestStatsUpdatedBus();
    }

    public static final class BleTestStatsUpdatedBusProviderHolder
    {
        public static final BleTestStatsUpdatedBusProvider INSTANCE = new BleTestStatsUpdatedBusProvider();

        private BleTestStatsUpdatedBusProviderHolder() {}
    }
}
