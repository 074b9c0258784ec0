/*
 * Opens the credits row from the settings list and checks both lists that the credits screen
 * shows. The names are read from library_name in each laid-out row of the images and libraries
 * recyclers.
 */
package cz.drariren.wddriver.ui.settings.credits

import android.os.Looper
import android.widget.TextView
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.storeDriverSession
import cz.drariren.wddriver.ui.driving.idleUntil
import cz.drariren.wddriver.ui.settings.openSettingsTab
import cz.drariren.wddriver.ui.settings.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings2.SettingsFragment

/** The credits screen as the settings tab opens it: the image credits and the app's libraries from their definitions. */
@RunWith(RobolectricTestRunner::class)
class SettingsCreditsTest : StandInServerTest() {

    @Test
    fun theCreditsRowOfTheSettingsListsTheImagesAndTheLibraries() {
        storeDriverSession()

        val host = openSettingsTab()
        val settings = host.screen().childFragmentManager.findFragmentByTag("settings") as SettingsFragment
        settings.findPreference<Preference>("app_credits")!!.performClick()
        // Navigation runs on the main looper, so the looper is idled before the destination is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.about_libraries, host.navController.currentDestination!!.id)

        val credits = host.screen().requireView()
        // This reads only the children laid out at this moment, not every adapter item.
        fun names(list: Int) = credits.findViewById<RecyclerView>(list)!!.let { recycler ->
            (0 until recycler.childCount).map { recycler.getChildAt(it)!!.findViewById<TextView>(R.id.library_name)!!.text.toString() }
        }
        // Only the libraries list is awaited, and the result is not asserted; the images list is
        // read right away.
        idleUntil { names(R.id.libraries_recycler).isNotEmpty() }
        // The image credits must appear in exactly this order.
        assertEquals(listOf("Icons", "Material Design Icons", "Freepik", "Flaticon"), names(R.id.images_recycler))
        val libraries = names(R.id.libraries_recycler)
        assertTrue(libraries.toString(), libraries.containsAll(listOf("Android Jetpack", "Firebase Android SDK", "Google Play Services", "Retrofit", "Gson")))
        // zxing-android-embedded must not appear, and the names must be sorted ignoring case; the
        // list itself is the failure message.
        assertTrue(libraries.toString(), "zxing-android-embedded" !in libraries && libraries == libraries.sortedBy { it.lowercase() })
    }
}
