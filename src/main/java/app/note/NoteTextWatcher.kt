/*
 * Copies each text change into the presenter's noteText as it happens; the before and after
 * callbacks do nothing.
 */
package app.note

import android.text.Editable
import android.text.TextWatcher
import cz.drariren.wddriver.ui.driving.custom_note.CustomNoteActivity

class NoteTextWatcher(@JvmField val activity: CustomNoteActivity) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null s becomes the text "null" through Kotlin's nullable toString.
        activity.presenter.noteText = s.toString()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
