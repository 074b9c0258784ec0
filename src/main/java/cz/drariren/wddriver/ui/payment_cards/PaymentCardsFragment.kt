package cz.drariren.wddriver.ui.payment_cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.forEachIndexed
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ui.base.BaseFragment
import app.di.providers.ExecuteNavigationItemActionBus
import ui.cards.CardAdapter
import ui.cards.CardCarouselTransformer
import com.azoft.carousellayoutmanager.CarouselLayoutManager
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import app.di.DaggerAppComponent
import app.ui.dpToPx
import draratia.hide
import draratia.inflateView
import draratia.setVisibleOrGone
import draratia.show
import javax.inject.Inject
import kotlinx.android.synthetic.main.fg_payment_cards.*
import kotlinx.android.synthetic.main.fg_payment_cards.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import timber.log.Timber
import app.payment.model.PaymentCardListItem
import com.azoft.carousellayoutmanager.CenterScrollListener
import app.ui.payment.CardDetailTransitionListener
import app.ui.payment.CardScrollRunnable
import app.ui.payment.NoOpTouchListener
import app.ui.payment.PaymentCardTouchListener
import app.ui.payment.PaymentCardsView
import android.transition.TransitionManager

/**
 * Fragment displaying the list of payment cards.
 */
class PaymentCardsFragment : BaseFragment(), PaymentCardsView {
    /// Dependencies
    /// Presenter that manages this view
    @Inject lateinit var presenter: PaymentCardsPresenter

    @Inject lateinit var executeNavigationItemActionBus: ExecuteNavigationItemActionBus

    /// Data
    /// Card view holder used as a payment card attached to the dialog view.
    private lateinit var detailCardHolder: CardAdapter.CardViewHolder
    /// Whether the card detail is expanded at the moment.
    var detailExpanded: Boolean = false

    /**
     * Callback used to trigger hiding the detail dialog on back down.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Flag indicating that the detail is only viewed the to show the PIN
     * code of the selected card.
     */
    private var pinMode: Boolean = false

    /**
     * Lifecycle methods used depending on the state of the onBackPressedCallback
     * when the backpress happens.
     */
    override fun onPause() {
        super.onPause()
        // Disabled while paused so a back press that arrives when the fragment is not resumed
        // never collapses the detail; onResume restores it.
        onBackPressedCallback.isEnabled = false
    }

    /**
     * As per the `Fragment.onResume` documentation, this is called everytime
     * the fragment becomes visible again.
     */
    override fun onResume() {
        super.onResume()
        // Re-enabled only if the detail is still expanded, so back presses otherwise reach the
        // activity's default handling.
        onBackPressedCallback.isEnabled = detailExpanded

        // Reset the refresh indicator
        swiperefresh.post { swiperefresh.isRefreshing = false }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (App.component as DaggerAppComponent).run {
            // The presenter is built by hand from the component's providers rather than injected
            // into the field.
            presenter = PaymentCardsPresenter(contextProvider.get(), createPairTask(), exportProvider.get(), createDatabaseRepository())
            executeNavigationItemActionBus = connectionProvider.get()
        }

        // Attach the view
        presenter.attach(this)

        // Launch presenter coroutines
        presenter.companyInfo = CoroutineScope(Dispatchers.IO).async {
            presenter.loadCompanyInfo()
        }

        // Load the payment cards
        presenter.updatePaymentCardsFromApi(0L)

        // Add the back press callback
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this, false) {
            // In pin mode this press only disables the callback and consumes it; the next back
            // press goes to the next handler.
            if(pinMode) {
                isEnabled = false
                return@addCallback
            }

            if(detailExpanded) {
                // Passing false also clears pinMode and leaves the callback disabled.
                setDetailVisible(visible = false, changeSwipeEnabled = false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup driver info
        presenter.driverInfo = presenter.sessionManager.driverInfo

        // Subscribe to updates from models
        presenter.paymentCards.let { presenter.paymentCardsStorage.observeCards().observe(presenter.lifecycleOwner, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg_payment_cards, container, false).also {
            // Hide the card detail
            it.card_detail.hide()

            // Inject properties into the cards view pager
            it.cards_pager.let { cardsPager ->
                // Create and setup a card carousel layout manager instance
                val carouselLayoutManager = CarouselLayoutManager(CarouselLayoutManager.VERTICAL, false)
                    .apply { setPostLayoutListener(CardCarouselTransformer()) }

                // Set the carousel layout manager
                cardsPager.layoutManager = carouselLayoutManager

                // Enable fixed size optimization
                cardsPager.setHasFixedSize(true)

                cardsPager.addOnScrollListener(CenterScrollListener())
            }

            // Setup on refresh
            it.swiperefresh.run {
                setColorSchemeResources(R.color.textSecondary)
                setProgressBackgroundColorSchemeResource(R.color.secondaryLightColor)
                setOnRefreshListener {
                    // Reload the cards
                    presenter.updatePaymentCardsFromApi(0L)
                }

                setSize(SwipeRefreshLayout.LARGE)
            }

            it.swiperefresh_detail.run {
                setColorSchemeResources(R.color.textSecondary)
                setProgressBackgroundColorSchemeResource(R.color.secondaryLightColor)

                setProgressBackgroundColorSchemeResource(R.color.secondaryLightColor)
                setOnTouchListener(NoOpTouchListener.INSTANCE)
                setSize(SwipeRefreshLayout.LARGE)

                // The indicator starts 16 dp above the top, out of sight, and settles 16 dp below
                // it.
                setProgressViewOffset(
                        false,
                        -it.context.dpToPx(16),
                        it.context.dpToPx(16)
                )
            }
            detailCardHolder = CardAdapter.CardViewHolder(it.card_detail.card_root)

            it.chevron.setOnClickListener { setDetailVisible(visible = !detailExpanded, changeSwipeEnabled = false) }

            // Setup the motion layout animation listener
            it.motion_layout.setTransitionListener(CardDetailTransitionListener(this))

            // Any navigation item action collapses the detail.
            executeNavigationItemActionBus.observe(viewLifecycleOwner) {
                setDetailVisible(visible = false, changeSwipeEnabled = false)
            }
        }
    }

    override fun onDestroyView() {
        // The synthetic view cache is cleared here by the Kotlin Android Extensions
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Release resources
        presenter.release()

        super.onDestroy()
    }

    /**
     * Existing dots are removed first, so the result is exactly pinLength dots; zero leaves the
     * layout empty.
     */
    fun addPinDots(pinLength: Int) {
        // Clear the current views
        pin_layout.removeAllViews()

        // Add dots
        for(i in 0 until pinLength)
            pin_layout.inflateView(R.layout.pin_char_layout, true)
    }

    fun setDetailVisible(visible: Boolean, changeSwipeEnabled: Boolean = true) {
        // pinMode follows changeSwipeEnabled, so a call that omits it (default true) opens the pin
        // view, hides the chevron and keeps back handling disabled.
        pinMode = changeSwipeEnabled

        // Set detail expanded
        detailExpanded = visible

        // Animate the layout
        if(visible)
            motion_layout.transitionToState(if(pinMode) R.id.pin_view else R.id.end)
        else
            motion_layout.transitionToState(R.id.transitionToStart)

        // Change the on back pressed callback state
        onBackPressedCallback.run {
            // Enable the callback only when the detail is visible outside of the pin mode
            isEnabled = if(changeSwipeEnabled) false else visible
        }

        // Hide the chevron if displaying pin
        chevron.setVisibleOrGone(!changeSwipeEnabled)
    }

    fun updatePinDisplay(pin: String, show: Boolean) {
        // Animate the layout change
        TransitionManager.beginDelayedTransition(pin_layout, null)

        // Add dots if the count of inflated items does not yet match pin char count
        if(pin_layout.childCount != pin.length)
            // Dots are rebuilt only when their count differs, so each child below lines up with
            // one pin character.
            addPinDots(pin.length)

        // Show the text under each pin group
        pin_layout.forEachIndexed { i, view ->
            view.findViewById<TextView>(R.id.pin_char_text).text = if(show) pin[i].toString() else "\u2022"
        }
    }

    /**
     * Used in the presenter to update the card list.
     */
    override fun showCards(paymentCards: List<PaymentCardListItem>) {
        // Stop refresh animation
        swiperefresh.isRefreshing = false
        swiperefresh_detail.isRefreshing = false

        // Update the Z value
        swiperefresh_detail.translationZ = 0f

        // Create a new adapter to display the cards
        cards_pager.adapter = CardAdapter(presenter::onCardClick, paymentCards)
        cards_pager.smoothScrollBy(0, -1)

        // Animate and update the empty indicator only when its visibility has to change
        if((paymentCards.isEmpty() && !empty_indicator.isVisible) || (paymentCards.isNotEmpty() && empty_indicator.isVisible)) {
            TransitionManager.beginDelayedTransition(motion_layout, null)

            // Update the empty indicator visibility
            empty_indicator.setVisibleOrGone(paymentCards.isEmpty())
        }

        // If there is exactly one card in the list, we want to open the detail screen and allow viewing of pin codes
        if(paymentCards.size == 1) {
            // Set the pin mode to true
            pinMode = true

            // Display the card that contains the PIN
            cards_pager.postDelayed({
                showCard(0, paymentCards[0], true)
            }, 200L)

            return
        }

        // With zero or several cards, a detail left open in pin mode is closed.
        if(pinMode) {
            // Hide the detail screen
            setDetailVisible(visible = false, changeSwipeEnabled = false)
        }

        // If detail expanded, enable the back press callback
        if(detailExpanded) {
            // Keeps back handling active when the list reloads while the detail is open.
            onBackPressedCallback.isEnabled = true
        }
    }

    /**
     * Displays dialog with card at specified index opened if it exists. This function
     * is called on microtask to post to the UI thread as it modifies a lot of views.
     */
    override fun showCard(index: Int, card: PaymentCardListItem, animated: Boolean) {
        try {
            // Scroll to card at index
            cards_pager.smoothScrollToPosition(index)

            // Update the visibility of the pin dots
            card.pin?.takeIf { it.isNotBlank() }?.let { pin ->
                // Hide the empty layout
                pin_empty_layout.hide()

                // Show pin button
                show_pin_button.show()

                // Show flattened pin dots
                pin_layout.show()

                // Recreate the dots for the pin length
                addPinDots(pin.length)

                // Setup touch listener
                show_pin_button.setOnTouchListener(PaymentCardTouchListener(this, pin))
            } ?: run {
                // No pin, hide the pin button and flattened pin dots
                show_pin_button.hide()
                pin_layout.hide()

                // Show empty pin layout
                pin_empty_layout.show()
            }

            // Bind the data to the card
            detailCardHolder.bind(index, card) { _, _ -> }

            // Update the card index
            card_detail.tag = index

            // Scroll to the card detail on delay
            cards_pager.postDelayed(CardScrollRunnable(this, index, animated), 200L)
        } catch(e: NullPointerException) {
            // Reached when the views are gone by the time this runs, for instance from a delayed
            // post; the error is logged only when a logging tree is registered.
            if(Timber.treeCount() > 0) {
                Timber.e(e, "scrollToCardFailed")
            }
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
