/*
 * Lets the user edit a single note and hands it back to the caller. onCreate builds and attaches a
 * CustomNotePresenter, then seeds both the presenter and the text field from the custom_note_text
 * extra. Every way out goes through close, which returns presenter.noteText under that same key
 * with RESULT_OK: the back key, the home arrow and the close menu item. Between onStart and onStop
 * the activity keeps the Bluetooth LE service started and bound through the presenter's
 * connection.
 */
package cz.drariren.wddriver.ui.driving.custom_note

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import draratia.DraraTia
import ui.base.BaseActivity
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import app.di.DaggerAppComponent
import kotlinx.android.synthetic.main.activity_custom_note.*
import app.note.NoteTextWatcher
import app.note.NoteView
import javax.inject.Inject

class CustomNoteActivity : BaseActivity(), NoteView {

    companion object

    @Inject
    lateinit var presenter: CustomNotePresenter

    /**
     * Clearing and appending reuses the field's existing Editable. A selection at text.length puts
     * the cursor after the last character, e.g. 5 for "hello".
     */
    override fun setNoteText(text: String) {
        custom_note.text?.clear()
        custom_note.text?.append(text)
        custom_note.setSelection(text.length)
        custom_note.requestFocus()
    }

    override fun close() {
        // Hide the keyboard
        DraraTia.hideKeyboard(this)

        // The result is RESULT_OK even when leaving by back, so the caller always receives the
        // current note text.
        DraraTia.finishActivityWithExtras(
            this,
            Activity.RESULT_OK,
            "custom_note_text" to presenter.noteText
        )
    }

    override fun onBackPressed() {
        close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is built by hand from the app component's providers and attached to this
        // activity; presenter.view is read only after that.
        val appComponent = App.component as DaggerAppComponent
        presenter = CustomNotePresenter(appComponent.notifierProvider.get()).also { it.attach(this) }

        setContentView(R.layout.activity_custom_note)

        // A missing extra starts the note empty; presenter and field get the same text, so an
        // unchanged note goes back exactly as it came in.
        val initialText = intent.getStringExtra("custom_note_text") ?: ""
        presenter.noteText = initialText
        presenter.view?.setNoteText(initialText)

        // Register listeners
        custom_note.addTextChangedListener(NoteTextWatcher(this))

        title = getString(R.string.note)

        DraraTia.styleActionBar(this, true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_close_note, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home, R.id.menu_close_note -> {
                close()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()

        // Initialize the BLE service
        Intent(presenter.view as Activity?, BluetoothLeService::class.java).also { intent ->
            (presenter.view as Activity?)?.let {
                // Starting the service before binding with BIND_AUTO_CREATE keeps it running after
                // unbind; the presenter's connection stores the reference once bound.
                BluetoothLeService.startService(it)
                it.bindService(intent, presenter.serviceConnection, Context.BIND_AUTO_CREATE)
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Deregister from BLE updates
        presenter.bluetoothService?.decrementActiveSessions()
        (presenter.view as Activity?)?.unbindService(presenter.serviceConnection)
        presenter.bluetoothService = null
    }

}
