/*
 * Hands out a fresh PrivacyPolicyChangedBus on every get call; the single provider instance is
 * created when its nested holder class is first loaded.
 */
package providers;

import app.di.providers.PrivacyPolicyChangedBus;
import javax.inject.Provider;

public final class PrivacyPolicyChangedBusProvider implements Provider
{
    @Override
    public Object get() {
        return new PrivacyPolicyChangedBus();
    }

    public static final class PrivacyPolicyChangedBusProviderHolder
    {
        public static final PrivacyPolicyChangedBusProvider INSTANCE = new PrivacyPolicyChangedBusProvider();

        private PrivacyPolicyChangedBusProviderHolder() {}
    }
}
