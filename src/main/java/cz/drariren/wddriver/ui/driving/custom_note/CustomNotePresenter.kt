/*
 * Holds the state behind the note screen: the note text the activity returns and the Bluetooth LE
 * service reference. serviceConnection fills that reference on bind and clears it on disconnect,
 * and the activity binds and unbinds with it. The presenter has no attached managers.
 */
package cz.drariren.wddriver.ui.driving.custom_note

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.di.providers.CloseActivityBus
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.BaseActivityPresenter
import app.note.NoteView
import app.driver.ScopedPresenter
import javax.inject.Inject

class CustomNotePresenter @Inject constructor(
    closeActivityBus: CloseActivityBus
) : BaseActivityPresenter<NoteView>(closeActivityBus) {

    var noteText: String = ""

    var bluetoothService: BluetoothLeService? = null

    override fun getAttachedManagers(): List<ScopedPresenter<*>> {
        return emptyList()
    }

    val serviceConnection = object : ServiceConnection {

        // The cast assumes the bound service hands out a BluetoothLeService.LocalBinder;
        // onServiceRestart runs each time a connection is made.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as BluetoothLeService.LocalBinder
            bluetoothService = binder.service

            // Update on service start
            bluetoothService?.onServiceRestart()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            bluetoothService = null
        }
    }

}
