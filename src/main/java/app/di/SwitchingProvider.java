/*
 * Supplies four AppModule bindings through one raw Provider, choosing the module method by the
 * switchId fixed at construction. Every get calls that method again and rejects a null result;
 * DaggerAppComponent wraps each instance in DoubleCheck, so each binding is produced only once.
 */
package app.di;

import android.content.Context;

import com.facebook.flipper.plugins.network.NetworkFlipperPlugin;

import cz.drariren.wddriver.App;

import java.util.Objects;

import javax.inject.Provider;

import app.api.endpoints.ApiUrlProvider;

public final class SwitchingProvider implements Provider {
    public final int switchId;

    public final AppModule module;

    public SwitchingProvider(AppModule module, int switchId) {
      this.switchId = switchId;
      this.module = module;
    }

    // Returns the AppModule binding selected by switchId.
    @Override
    public Object get() {
      switch (switchId) {
        case 0:
          {
            NetworkFlipperPlugin plugin = module.provideFlipperPlugin();
            // A null result throws NullPointerException with this message instead of being
            // returned, and each branch applies the same check.
            Objects.requireNonNull(plugin, "Cannot return null from a non-@Nullable @Provides method");
            return plugin;
          }

        case 1:
          {
            App app = module.provideApp();
            Objects.requireNonNull(app, "Cannot return null from a non-@Nullable @Provides method");
            return app;
          }

        case 2:
          {
            Context context = module.provideContext();
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
            return context;
          }

        // Any id other than 0, 1 or 2, including negative ones, yields the ApiUrlProvider rather than
        // failing.
        default:
          {
            ApiUrlProvider bleCrypto = module.provideBleCrypto();
            Objects.requireNonNull(bleCrypto, "Cannot return null from a non-@Nullable @Provides method");
            return bleCrypto;
          }
      }
    }
}
