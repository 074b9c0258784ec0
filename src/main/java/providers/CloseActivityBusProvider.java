/*
 * Hands out a new CloseActivityBus on every get call; one provider instance sits in a nested
 * holder that is loaded only on first use.
 */
package providers;

import app.di.providers.CloseActivityBus;
import javax.inject.Provider;

public final class CloseActivityBusProvider implements Provider
{
    @Override
    public Object get() {
        return new CloseActivityBus();
    }

    public static final class CloseActivityBusProviderHolder
    {
        public static final CloseActivityBusProvider INSTANCE = new CloseActivityBusProvider();

        private CloseActivityBusProviderHolder() {}
    }
}
