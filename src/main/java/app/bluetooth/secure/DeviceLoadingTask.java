package app.bluetooth.secure;

import app.driver.BleDeviceManager;

import app.driver.SetDeviceLoadingContinuation;

import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager;

import java.util.Objects;

import pf.k0_2;

/**
 * Captures the manager, address and flag when it is built, so run() uses the values from when it
 * was queued.
 */
public final class DeviceLoadingTask implements Runnable {
   public final BluetoothCryptoManager manager;
   public final String deviceAddress;
   public final boolean loading;
   public DeviceLoadingTask(final BluetoothCryptoManager manager, final String deviceAddress, final boolean loading) {
      super();
      this.manager = manager;
      this.deviceAddress = deviceAddress;
      this.loading = loading;
   }

   @Override
   public final void run() {
      final BluetoothCryptoManager manager = this.manager;
      final String deviceAddress = this.deviceAddress;
      boolean loading = this.loading;
      gf.l_2.e(manager, "this$0");
      gf.l_2.e(deviceAddress, "$deviceAddress");
      BleDeviceManager databaseManager = manager.devicesManager;
      // If devicesManager is null this throws before anything is logged or handed off.
      Objects.requireNonNull(databaseManager);

      if((lg.a_2.f() > 0)) {
         lg.a_2.a(null, "LOADING = " + loading + " (" + deviceAddress + ")");
      }

      // The address and flag pass to SetDeviceLoadingContinuation unchanged.
      f5.b_2.i(databaseManager, k0_2.b, 0, new SetDeviceLoadingContinuation(databaseManager, deviceAddress, loading, null), 2, null);
   }
}
