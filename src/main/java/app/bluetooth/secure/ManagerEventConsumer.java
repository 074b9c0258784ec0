/*
 * Observer whose onChanged reacts to a new value in one of four ways chosen by kind. Kind 0
 * controls scanning from an Integer code, and kind 1 handles auto disconnect from a Boolean. Kind
 * 2 refreshes the crypto manager, and any other kind launches an UpdateDebugSettingsJob.
 */
package app.bluetooth.secure;

import androidx.lifecycle.Observer;

import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager;

import pf.k0_2;

import ve.v_2;

// One observer class for several LiveData sources; kind selects which event is handled.
public final class ManagerEventConsumer implements Observer {
   public final int kind;
   public final BluetoothCryptoManager manager;
   public ManagerEventConsumer(final BluetoothCryptoManager manager, final int kind) {
      super();
      this.kind = kind;
      this.manager = manager;
   }

   @Override
   public final void onChanged(final Object obj) {
      switch(kind) {
        case 0: {
            BluetoothCryptoManager manager = this.manager;
            // The cast throws ClassCastException if the observed value is not an Integer; case 1
            // likewise needs a Boolean.
            Integer value = (Integer) obj;
            gf.l_2.e(manager, "this$0");
            gf.l_2.d(value, "it");
            int intValue = value;

            // -666 only stops scanning, -669 stops and runs a delayed task, other values switch the scan mode
            if (intValue == -666) {
              manager.stopScanning();

            }  else if (intValue == -669) {
              manager.stopScanning();
              // The delayed task runs 2000 ms after scanning stops.
              manager.runAfterDelay(2000L, new DelayedScanTask(manager));

            }  else if (intValue != manager.scanMode) {
              manager.stopScanning();
              manager.startScanning(intValue);
            }
         return ;
        }

        case 1: {
            BluetoothCryptoManager manager = this.manager;
            Boolean value = (Boolean) obj;
            gf.l_2.e(manager, "this$0");
            gf.l_2.d(value, "it");

            boolean booleanValue = value;

            if((lg.a_2.f() > 0)) {
               lg.a_2.a(null, gf.l_2.j("Auto disconnect ", booleanValue));
            }

            // When isFirstRun is false, the value is only logged.
            if(!manager.isFirstRun) {
               if((lg.a_2.f() > 0)) {
                  lg.a_2.a(null, "Auto disconnect is disabled");
               }

            } else {
               int state = manager.connectionState;

               // Connection states 0 and 3 are left alone. In any other state, true with queued
               // actions retries the connection, true with no actions resets the state, and false
               // does nothing.
               if(!(state == 0) && !(state == 3)) {

                  if((booleanValue) && !manager.actions.isEmpty()) {
                     manager.retryConnection();

                 } else if(booleanValue) {
                     manager.resetConnectionState();
                  }
               }
            }

         return ;
        }

        case 2: {
            BluetoothCryptoManager manager = this.manager;
            v_2 unit = (v_2) obj;
            gf.l_2.e(manager, "this$0");
            // The observed value is not read, so any emission triggers a refresh.
            manager.cryptoManager.refresh();
         return ;
        }

        // Every kind other than 0, 1 and 2 lands here; the value is cast but never used.
        default: {
            final BluetoothCryptoManager manager = this.manager;
            v_2 unit = (v_2) obj;
            gf.l_2.e(manager, "this$0");
            f5.b_2.i(manager, k0_2.b, 0, new UpdateDebugSettingsJob(manager, null), 2, null);
         return ;
        }
      }
   }
}
