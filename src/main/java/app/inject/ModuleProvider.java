package app.inject;

import java.util.Objects;

import javax.inject.Provider;

/** Dispatches to the module binding selected by index. */
public final class ModuleProvider implements Provider {
    /**
     * Selects the binding. 0 gives the debug settings class, 1 the main settings class, and any other
     * value, including a negative one, the user session class.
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

    public final Object provide() {
        switch (index) {
            case 0: {
                final Object value = module.provideDebugSettingsPref();
                // A null from the module throws a NullPointerException here instead of being
                // injected.
                Objects.requireNonNull(value, "Cannot return null from a non-@Nullable @Provides method");
                return value;
            }
            case 1: {
                final Object value = module.provideMainSettingsPref();
                Objects.requireNonNull(value, "Cannot return null from a non-@Nullable @Provides method");
                return value;
            }
            default:
                final Object value = module.provideUserSessionPref();
                Objects.requireNonNull(value, "Cannot return null from a non-@Nullable @Provides method");
                return value;
        }
    }
}
