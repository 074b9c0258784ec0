/*
 * Runnable that records a loading flag for one device address. run() logs the change when Timber
 * has a tree planted, then launches a coroutine on the IO dispatcher. The manager's
 * BleDeviceManager serves as the coroutine scope, and the coroutine calls setLoading.
 */
package app.bluetooth.secure;

import app.driver.BleDeviceManager;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager;

import java.util.Objects;

import kotlinx.coroutines.Dispatchers;

import timber.log.Timber;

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
      // Throws if manager or deviceAddress is null, before any logging or launch happens.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(manager, "this$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(deviceAddress, "$deviceAddress");
      BleDeviceManager databaseManager = manager.getDevicesManager();
      // A null devices manager fails here with NullPointerException, not later inside the
      // coroutine.
      Objects.requireNonNull(databaseManager);

      // The count check skips building the log string when no tree is planted.
      if((Timber.treeCount() > 0)) {
         Timber.d((Throwable) null, "LOADING = " + loading + " (" + deviceAddress + ")");
      }

      // The address and flag pass to setLoading unchanged.
      BuildersKt.launch(databaseManager, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> databaseManager.setLoading(deviceAddress, loading, continuation));
   }
}
