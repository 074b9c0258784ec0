/*
 * Returns a new EncryptionKeysChangedBus on every get call, with no caching; the shared provider
 * is created lazily through a nested holder class.
 */
package providers;

import app.di.providers.EncryptionKeysChangedBus;
import javax.inject.Provider;

public final class EncryptionKeysChangedBusProvider implements Provider
{
    @Override
    public Object get() {
        return new EncryptionKeysChangedBus();
    }

    public static final class EncryptionKeysChangedBusProviderHolder
    {
        public static final EncryptionKeysChangedBusProvider INSTANCE = new EncryptionKeysChangedBusProvider();

        private EncryptionKeysChangedBusProviderHolder() {}
    }
}
