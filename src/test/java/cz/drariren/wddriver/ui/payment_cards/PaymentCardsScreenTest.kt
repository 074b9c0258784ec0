/*
 * Drives the payment-cards tab inside a NavHostTabFragment on a bare AppCompatActivity, after
 * storeDriverSession logs a driver in. The first test waits for the pager to hold two cards and
 * binds each position itself through shown() to read the card views. It then taps one card and
 * presses, releases and cancels a touch on its PIN button. The second test feeds parsed SOAP
 * FuelCard items straight to updateObraVioDatabase and reads back which cards were stored.
 */
package cz.drariren.wddriver.ui.payment_cards

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.di.DaggerAppComponent
import app.navigation.NavHostTabFragment
import app.obravio.soap.FuelCard
import app.obravio.soap.ObraVioEnvelope
import app.obravio.soap.ObraVioResponse
import app.obravio.soap.SoapBody
import cz.drariren.wddriver.StandInServerTest
import cz.drariren.wddriver.storeDriverSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.driving.idleUntil
import org.simpleframework.xml.core.Persister
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The cards tab as the dashboard hosts it, with the cards the server stand-in issues. */
@RunWith(RobolectricTestRunner::class)
class PaymentCardsScreenTest : StandInServerTest() {

    /**
     * This is a getter, so App.component is read on each use rather than when the test instance is
     * built.
     */
    private val component get() = App.component as DaggerAppComponent

    /** The card at position as the pager binds it. */
    private fun shown(pager: RecyclerView, position: Int): View {
        // The adapter's view-holder type is unknown here; the cast lets createViewHolder and
        // bindViewHolder be called with a plain ViewHolder.
        @Suppress("UNCHECKED_CAST")
        val adapter = pager.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A fresh holder is created and bound for each position, so cards off screen can be read
        // and the pager's laid-out children are left untouched.
        val holder = adapter.createViewHolder(pager, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    /**
     * This throws NullPointerException if the view has no TextView with that id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun theCardsTabShowsTheDriversCardsDownloadedFromTheServer() {
        // The driver is logged in before the tab is built, so the screen starts with a session.
        storeDriverSession()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = NavHostTabFragment().apply { arguments = bundleOf(NavHostTabFragment.graphId to R.navigation.nav_graph_location) }
        // commitNow adds the tab synchronously, so its child NavHostFragment exists on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // The visible screen is the host's primary navigation fragment; !! fails if none is set.
        val screen = (tab.childFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
        val pager = screen.requireView().findViewById<RecyclerView>(R.id.cards_pager)!!
        // The result of idleUntil is asserted, so the test fails here, rather than reading a
        // half-loaded adapter, if two cards never arrive.
        assertTrue(idleUntil { pager.adapter?.itemCount == 2 })

        // 203 belongs to another driver and 204 is inactive; the vehicle's card names the vehicle by its id
        val cards = (0 until 2).map { shown(pager, it) }.associateBy { it.text(R.id.card_no) }
        // The map is keyed by card number, so two cards with the same number would collapse into
        // one key and fail this set.
        assertEquals(setOf("7081 2233 4455 6677", "7081 2233 4455 7788"), cards.keys)
        assertEquals("Vehicle #3", cards.getValue("7081 2233 4455 6677").text(R.id.card_title))
        // The date is shown as day.month.year without leading zeros.
        assertEquals("30.6.2099", cards.getValue("7081 2233 4455 6677").text(R.id.exp_date))
        assertEquals("Jan Novak", cards.getValue("7081 2233 4455 7788").text(R.id.card_title))
        // This card shows an empty string for its expiry date.
        assertEquals("", cards.getValue("7081 2233 4455 7788").text(R.id.exp_date))

        // a tapped card opens in the detail; its PIN shows while the button is held
        cards.getValue("7081 2233 4455 7788").performClick()
        // The detail views are looked up in the same screen view after the click.
        val pinButton = screen.requireView().findViewById<View>(R.id.show_pin_button)!!
        val pinLayout = screen.requireView().findViewById<ViewGroup>(R.id.pin_layout)!!
        fun pin() = pinLayout.children.joinToString("") { it.text(R.id.pin_char_text) }
        // The events go straight to the button through dispatchTouchEvent, so no hit-testing
        // against layout positions takes place.
        pinButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Each PIN digit is a separate child with its own pin_char_text view, and pin() joins the
        // digits in child order.
        assertEquals("1357", pin())
        pinButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // After release, each digit is masked with a bullet character (U+2022).
        assertEquals("\u2022\u2022\u2022\u2022", pin())
        // and hides when the touch is taken over (cancelled), as by a swipe of the pager
        pinButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // ACTION_CANCEL must mask the digits just as ACTION_UP does.
        pinButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
        assertEquals("\u2022\u2022\u2022\u2022", pin())
    }

    @Test
    fun anExpiredCardIsNotStored() {
        storeDriverSession()
        // as the SOAP reply carries a card of this driver
        fun card(id: Int, expires: String) = Persister().read(FuelCard::class.java,
            "<item><id>$id</id><card_number>7081 $id</card_number><assign>2</assign><assign_id>1001</assign_id><expiration_date>$expires</expiration_date></item>")
        // The write and the read-back run in one blocking block, so the read sees the finished
        // update.
        runBlocking(Dispatchers.IO) {
            // The envelope nests envelope, body, response and then the list of items.
            component.createPairTask().updateObraVioDatabase(
                ObraVioEnvelope(SoapBody(ObraVioResponse(listOf(card(501, "2020-01-31 00:00:00"), card(502, "2099-01-31 00:00:00")))))
            )
            // Card 501 expired in 2020 and card 502 expires in 2099; both have assign 2 and
            // assign_id 1001, so expiry alone decides that only 502 is kept.
            assertEquals(listOf(502), component.exportProvider.get().loadCards().map { it.id })
        }
    }
}
