/*
 * Supplies a new JourneyStateChangedBus on every get call; one provider instance is created lazily
 * by a nested holder class when first touched.
 */
package providers;

import app.di.providers.JourneyStateChangedBus;
import javax.inject.Provider;

public final class JourneyStateChangedBusProvider implements Provider
{
    @Override
    public Object get() {
        return new JourneyStateChangedBus();
    }

    public static final class JourneyStateChangedBusProviderHolder
    {
        public static final JourneyStateChangedBusProvider INSTANCE = new JourneyStateChangedBusProvider();

        private JourneyStateChangedBusProviderHolder() {}
    }
}
