/*
 * Opens the note screen with a note in the custom_note_text extra, edits it and closes it with
 * back, then checks that the edited note comes back under the same key with RESULT_OK.
 */
package cz.drariren.wddriver.ui.driving

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.driving.custom_note.CustomNoteActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomNoteActivityTest {

    @Test
    fun typedNoteIsReturnedOnClose() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomNoteActivity::class.java)
            .putExtra("custom_note_text", "Pick up")
        bindBleService()
        val activity = Robolectric.buildActivity(CustomNoteActivity::class.java, intent).setup().get()
        val note = activity.findViewById<EditText>(R.id.custom_note)!!
        assertEquals("Pick up", note.text.toString())

        // append edits the field's Editable in place, so the result must reflect the text at
        // close: "Pick up" plus " the parcels".
        note.text.append(" the parcels")
        activity.onBackPressed()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Pick up the parcels", shadowOf(activity).resultIntent.getStringExtra("custom_note_text"))
    }
}
