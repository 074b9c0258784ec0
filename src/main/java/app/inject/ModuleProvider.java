package app.inject;

import java.util.Objects;

import javax.inject.Provider;

import reflection2.SettingsPreferences;

/** Dispatches to the module binding selected by index. */
public final class ModuleProvider implements Provider {
    /**
     * Selects the binding. 0 gives app preferences, 1 gives user preferences, and any other value,
     * including a negative one, gives device preferences.
     */
    public final int index;
    public final PrefsModule module;

    public ModuleProvider(final PrefsModule module, final int index) {
        this.index = index;
        this.module = module;
    }

    @Override
    public Object get() {
        // Every case delegates to provide(), which does the real dispatch on the same index.
        switch (index) {
            case 0:
                return provide();
            case 1:
                return provide();
            default:
                return provide();
        }
    }

    public final SettingsPreferences provide() {
        switch (index) {
            case 0: {
                final SettingsPreferences value = module.provideAppPreferences();
                // A null from the module throws a NullPointerException here instead of being
                // injected.
                Objects.requireNonNull(value, "Cannot return null from a non-@Nullable @Provides method");
                return value;
            }
            case 1: {
                final SettingsPreferences value = module.provideUserPreferences();
                Objects.requireNonNull(value, "Cannot return null from a non-@Nullable @Provides method");
                return value;
            }
            default:
                final SettingsPreferences value = module.provideDevicePreferences();
                Objects.requireNonNull(value, "Cannot return null from a non-@Nullable @Provides method");
                return value;
        }
    }
}
