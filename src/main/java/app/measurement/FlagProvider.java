/*
 * Singleton ValueProvider for FeatureFlags: the constructor wraps a new FeatureFlagsImpl in an
 * InstanceProvider and passes it through i_2.m, and get casts what that delegate returns.
 */
package app.measurement;

import androidx.activity.i_2;

public final class FlagProvider implements ValueProvider {

  public static final FlagProvider INSTANCE = new FlagProvider();

  public final ValueProvider delegate;

  public FlagProvider() {
    delegate = i_2.m(new InstanceProvider(new FeatureFlagsImpl()));
  }

  @Override
  public final Object get() {
    return (FeatureFlags) delegate.get();
  }
}
