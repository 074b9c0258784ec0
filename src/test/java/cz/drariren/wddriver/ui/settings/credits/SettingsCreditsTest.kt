package cz.drariren.wddriver.ui.settings.credits

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.di.DaggerAppComponent
import app.navigation.NavHostTabFragment
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.storeDriverSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings2.SettingsFragment

/** The credits screen as the settings tab opens it: the image credits and the app's libraries from their definitions. */
@RunWith(RobolectricTestRunner::class)
class SettingsCreditsTest : StandInServerTest() {

    @Test
    fun theCreditsRowOfTheSettingsListsTheImagesAndTheLibraries() {
        val component = App.component as DaggerAppComponent
        storeDriverSession()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = NavHostTabFragment().apply { arguments = bundleOf(NavHostTabFragment.graphId to R.navigation.nav_graph_customization) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val host = tab.childFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment
        val settings = host.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.findFragmentByTag("settings") as SettingsFragment
        settings.findPreference<Preference>("app_credits")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.about_libraries, host.navController.currentDestination!!.id)

        val credits = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        fun names(list: Int) = credits.findViewById<RecyclerView>(list)!!.let { recycler ->
            (0 until recycler.childCount).map { recycler.getChildAt(it)!!.findViewById<TextView>(R.id.library_name)!!.text.toString() }
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (names(R.id.libraries_recycler).isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("Icons", "Material Design Icons", "Freepik", "Flaticon"), names(R.id.images_recycler))
        val libraries = names(R.id.libraries_recycler)
        assertTrue(libraries.toString(), libraries.containsAll(listOf("Android Jetpack", "Firebase Android SDK", "Google Play Services", "Retrofit", "Gson")))
        assertTrue(libraries.toString(), "zxing-android-embedded" !in libraries && libraries == libraries.sortedBy { it.lowercase() })
    }
}
