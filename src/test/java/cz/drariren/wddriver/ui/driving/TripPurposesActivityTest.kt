/*
 * Drives the trip-purpose picker activity under Robolectric with English resources and checks
 * three things: stored purposes fill its list and a click returns the pick, typed text is offered
 * as a new purpose and returned as text, and the presenter filters and orders purposes. The tests
 * that build the activity call bindBleService first. rowsOf forces a layout so the RecyclerView
 * creates its row views. idleUntil then runs the main looper until the expected rows exist.
 */
package cz.drariren.wddriver.ui.driving

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.di.DaggerAppComponent
import app.model.CustomJourneyPurpose
import app.model.LocalizedText
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.ui.driving.trip_purposes.TripPurposesActivity
import hirondelle.date4j.DateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import listitems.TripPurposeListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import androidx.appcompat.widget.SearchView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en")
class TripPurposesActivityTest : StandInServerTest() {

    /**
     * A cast getter that reaches the DAO and other providers of the app's Dagger component.
     */
    private val component get() = App.component as DaggerAppComponent

    /**
     * Measures and lays the recycler out at a fixed 1080 by 1920 px so it attaches child views for
     * its items. Only the rows that fit into that height come back, which is enough for the few
     * items these tests use.
     */
    private fun rowsOf(activity: Activity): List<View> {
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)!!
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    @Test
    fun listsStoredPurposesAndReturnsThePick() {
        // Blocks until the inserts on Dispatchers.IO finish, so the data is stored before the
        // activity is built. Two predefined purposes go in with ids 7 and 8 and last arguments 1
        // and 2, and one custom purpose goes in.
        runBlocking(Dispatchers.IO) {
            component.measurementDaoProvider.get().insert(LocalizedText(7, "Schůzka", "Meeting", 1))
            component.measurementDaoProvider.get().insert(LocalizedText(8, "Servis", "Service", 2))
            component.sensorDaoProvider.get().insert(CustomJourneyPurpose("Lunch with client"))
        }
        bindBleService()
        val activity = Robolectric.buildActivity(TripPurposesActivity::class.java).setup().get()

        // The result of idleUntil is not asserted, so a timeout shows up as a failing label
        // assertion.
        idleUntil { rowsOf(activity).size == 3 }
        val labels = rowsOf(activity).map { it.findViewById<TextView>(R.id.text)!!.text.toString() }
        // The custom purpose comes first. Service, stored with 2 as its last argument, comes
        // before Meeting, stored with 1, and both show their English text.
        assertEquals(listOf("Lunch with client", "Service", "Meeting"), labels)

        // The third row is Meeting, id 7. The default of 0 in getIntExtra makes a missing extra
        // fail the check.
        rowsOf(activity)[2].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra("purpose_id", 0))
    }

    @Test
    fun typedTextIsOfferedAsANewPurposeAndReturnedAsText() {
        bindBleService()
        val activity = Robolectric.buildActivity(TripPurposesActivity::class.java).setup().get()
        // The spaces around the text check trimming. Passing false only changes the text and does
        // not submit it.
        activity.findViewById<SearchView>(R.id.search_view)!!.setQuery(" Parcel pickup ", false)
        // The query reaches the list through a 300 ms throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idleUntil { rowsOf(activity).isNotEmpty() }

        val row = rowsOf(activity)[0]
        // The row shows the trimmed text between the low and high double quotation marks, and it
        // shows the add button.
        assertEquals("\u201EParcel pickup\u201C", row.findViewById<TextView>(R.id.text)!!.text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.add_purpose_button)!!.visibility)
        row.performClick()
        // A new purpose comes back only as trimmed text, with no purpose_id extra.
        assertEquals("Parcel pickup", shadowOf(activity).resultIntent.getStringExtra("custom_purpose_text"))
        assertFalse(shadowOf(activity).resultIntent.hasExtra("purpose_id"))
    }

    @Test
    fun searchKeepsCustomFirstAndOrdersPredefinedByDateOrderAndName() {
        bindBleService()
        val activity = Robolectric.buildActivity(TripPurposesActivity::class.java).setup().get()
        // Calls the presenter directly with explicit lists, so stored data plays no part in this
        // test.
        val presenter = activity.presenter
        val older = DateTime.forDateOnly(2024, 1, 1)
        val newer = DateTime.forDateOnly(2024, 6, 1)
        // Ids 1 and 2 share order 5 and the older date, id 3 has order 9 and the older date, id 4
        // has the newer date, and Service never matches "meeting".
        val purposes = listOf(
            LocalizedText(1, textEn = "Meeting B", order = 5, updatedAt = older),
            LocalizedText(2, textEn = "Meeting A", order = 5, updatedAt = older),
            LocalizedText(3, textEn = "Meeting high", order = 9, updatedAt = older),
            LocalizedText(4, textEn = "Meeting recent", order = 0, updatedAt = newer),
            LocalizedText(5, textEn = "Service", order = 1, updatedAt = newer),
        )
        val custom = listOf(CustomJourneyPurpose("Schůzka s klientem"), CustomJourneyPurpose("Lunch"))

        // The padded, upper-case query still matches only the custom "Schůzka s klientem", so the
        // match ignores case and spaces. The predefined items carry only English text, so none of
        // them match. A custom hit has a null id and false in its third field.
        presenter.onSearchQueryChanged("  SCHŮZ ")
        val customHits = runBlocking { presenter.fetchPurposes(purposes, custom, presenter.searchQuery.value) }
        assertEquals(listOf(TripPurposeListItem(null, "Schůzka s klientem", false)), customHits)

        presenter.onSearchQueryChanged("meeting")
        // Expected order 4, 3, 2, 1: the newer date first, then the higher order (9 before 5),
        // then the name on a tie (A before B). Only id 4 is expected with selected false.
        val items = runBlocking { presenter.fetchPurposes(purposes, custom, presenter.searchQuery.value) }
        assertEquals(listOf(4, 3, 2, 1), items.map { it.id })
        assertEquals(listOf(false, true, true, true), items.map { it.selected })
    }
}
