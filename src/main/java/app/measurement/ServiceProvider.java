/*
 * Singleton ValueProvider for Toggle: the constructor wraps a new ToggleImpl in an
 * InstanceProvider and passes it through i_2.m, and get casts what that delegate returns.
 */
package app.measurement;

import androidx.activity.i_2;

public final class ServiceProvider implements ValueProvider {

  public static final ServiceProvider INSTANCE = new ServiceProvider();

  public final ValueProvider delegate;

  public ServiceProvider() {
    delegate = i_2.m(new InstanceProvider(new ToggleImpl()));
  }

  @Override
  public final Object get() {
    return (Toggle) delegate.get();
  }
}
