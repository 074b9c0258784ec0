/*
 * Provider whose get() builds a new GattConnectionPool on every call; SingletonHolder keeps one
 * shared provider instance.
 */
package app.bluetooth.secure;

import javax.inject.Provider;

public final class InstanceProvider implements Provider {
   @Override
    public Object get() {
      return new GattConnectionPool();
   }

   public static final class SingletonHolder {
      public static final InstanceProvider INSTANCE = new InstanceProvider();

      private SingletonHolder() {}
   }
}
