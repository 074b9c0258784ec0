/*
 * Declares a closeable lifecycle owner that can be given note text.
 */
package app.note

import ui.base.CloseableLifecycleOwner

interface NoteView : CloseableLifecycleOwner {
    fun setNoteText(noteText: String)
}
