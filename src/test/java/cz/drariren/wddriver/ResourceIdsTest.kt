/*
 * Pins resource ids that code writes as raw numbers: the first test compares R's generated fields
 * to those literals, so any shift in id assignment fails here, and the second resolves the
 * literals through the app's Resources to check that they name the expected entries.
 */
package cz.drariren.wddriver

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The generated R and the resources apk keep the ids that the code writes as numbers. */
@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {

    @Test
    fun generatedRHoldsThePinnedIds() {
        assertEquals(2131296335, R.id.action_global_dashboard)
        assertEquals(2131296530, R.id.debug_options_menu)
        assertEquals(2131886431, R.string.yes)
        assertEquals(2131099922, R.color.primary_dark)
        assertEquals(2131230909, R.drawable.ic_wd_car_invalid)
        assertEquals(2131492949, R.layout.item_call_helpline)
        assertEquals(2131755009, R.plurals.countdown_seconds)
        assertEquals(0x7f0800e1, androidx.core.R.drawable.notification_action_background)
    }

    @Test
    fun literalIdsResolveInTheResourcesApk() {
        val context: Context = RuntimeEnvironment.getApplication()
        assertEquals("Yes", context.getString(2131886431))
        // Quantity 3 selects the plural form and the second 3 fills its format argument, giving "3
        // seconds" under the default English locale.
        assertEquals("3 seconds", context.resources.getQuantityString(2131755009, 3, 3))
        assertEquals("item_call_helpline", context.resources.getResourceEntryName(2131492949))
    }
}
