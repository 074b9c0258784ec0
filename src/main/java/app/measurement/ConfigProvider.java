/*
 * Singleton ValueProvider for ConfigFlags: the constructor wraps a new ConfigFlagsImpl in an
 * InstanceProvider and passes it through i_2.m, and get casts what that delegate returns.
 */
package app.measurement;

import androidx.activity.i_2;

public final class ConfigProvider implements ValueProvider {

  public static final ConfigProvider INSTANCE = new ConfigProvider();

  public final ValueProvider delegate;

  public ConfigProvider() {
    delegate = i_2.m(new InstanceProvider(new ConfigFlagsImpl()));
  }

  @Override
  public final ConfigFlags get() {
    return (ConfigFlags) delegate.get();
  }
}
