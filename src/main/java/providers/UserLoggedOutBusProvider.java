/*
 * Returns a fresh UserLoggedOutBus on every get call; one provider instance lives in a nested
 * holder class loaded only on first use.
 */
package providers;

import app.di.providers.UserLoggedOutBus;
import javax.inject.Provider;

public final class UserLoggedOutBusProvider implements Provider
{
    @Override
    public Object get() {
        return new UserLoggedOutBus();
    }

    public static final class UserLoggedOutBusProviderHolder
    {
        public static final UserLoggedOutBusProvider INSTANCE = new UserLoggedOutBusProvider();

        private UserLoggedOutBusProviderHolder() {}
    }
}
