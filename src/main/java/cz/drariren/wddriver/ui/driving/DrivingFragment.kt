/*
 * Runs the trip screen: it shows the paired vehicle, the driver name, the trip purpose, nearby
 * stations and a countdown banner, and implements DrivingView so a DrivingPresenter can update all
 * of it. onCreate builds the presenter from the app component, attaches the fragment and sets its
 * mode from the navigation arguments. onCreateView wires the views and starts the loading shimmer.
 * Lifecycle pairs keep outside resources balanced: a broadcast receiver lives from onResume to
 * onPause, the Bluetooth service is bound from onStart to onStop, and LocationService follows the
 * mode and is stopped in onDestroy. Most view updates hop onto the UI thread because calls can
 * come from background work such as the loadDriverInfo coroutine, and the fields isLoading,
 * snackbarEnabled, purposesSearchEnabled and currentDialog carry state between those calls.
 */
package cz.drariren.wddriver.ui.driving

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.library.materialdesigniconic.MaterialDesignIconic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startService
import org.jetbrains.anko.stopService
import timber.log.Timber
import javax.inject.Inject

import draratia.hide
import draratia.setVisibleOrGone
import draratia.show
import draratia.startActivityForResultFromFragment
import draratia.startFragmentActivity
import app.di.DaggerAppComponent
import app.driving.DrivingCheckedListener
import app.driving.DrivingClickListener
import app.driving.DrivingFragmentArgs
import app.driving.DrivingRunnable
import app.driving.DrivingView
import app.driving.LoginReceiver
import app.driving.NearbyStationClickHandler
import app.driving.ShowDialogTask
import app.driving.UpdatePurposesViewsTask
import app.driving.loadDriverInfo
import app.managers.wd.GetJourneyPurposesManager
import app.measurement.AppUtils
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.misc.LocationService
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.driving.trip_purposes.TripPurposesActivity
import app.data.purpose.JourneyPurposeRepository
import app.items.DrivingEvent
import app.items.ListItem
import app.stations.StationAdapter
import ui.base.BaseFragment

/**
 * Implements DrivingView; after attach in onCreate the presenter holds this fragment as its view,
 * and several lifecycle methods reach the activity through presenter.view rather than through
 * this.
 */
class DrivingFragment : BaseFragment(), DrivingView {

    /**
     * Marked for injection, but onCreate assigns it by hand from the app component, so it is
     * usable from onCreate onward; onCreateView hands it to the station click handler and relies
     * on onCreate having run first.
     */
    @Inject
    lateinit var presenter: DrivingPresenter

    /**
     * Navigation arguments: deviceId is the MAC handed to LocationService and the presenter,
     * action picks the start-up path in onCreate, and isDriving sets driver mode.
     */
    val args: DrivingFragmentArgs by navArgs()
    /**
     * Handler on the main looper, created in onCreate; it runs the delayed trip-purpose result and
     * the delayed forced-login runnable.
     */
    private lateinit var handler: Handler

    companion object {
        /**
         * Clears every notification the app has posted; called whenever a journey dialog is
         * answered or dismissed.
         */
        private fun DrivingFragment.cancelNotifications() {
            NotificationManagerCompat.from(requireActivity()).cancelAll()
        }

        /**
         * Passed as the int argument of DrivingRunnable from onRequestPermissionsResult.
         */
        const val ZERO = 0
        /**
         * Countdown threshold: in showCount, a count above 5 turns snackbarEnabled back on.
         */
        private const val MIN_COUNT = 5
        /**
         * Id of the purposes search card; setVisible and setPurposesSearchVisible both toggle it.
         */
        private const val PURPOSES_SEARCH = R.id.purposes_search_chip
    }

    /**
     * Dialog shown by refresh or showSessionEndDialog; showCount rewrites its message and dismiss
     * closes and clears it.
     */
    private var currentDialog: MaterialDialog? = null
    /**
     * Makes showLoading and hideLoading act only on a real switch; a second showLoading while
     * loading returns without touching the shimmers.
     */
    private var isLoading = false
    /**
     * Set by setVisible; setPurposesSearchVisible can only show the card while this is true.
     */
    private var purposesSearchEnabled = true
    /**
     * Cleared by showEmptyStateSnackbar so showCount leaves the banner alone; a count above
     * MIN_COUNT sets it again.
     */
    private var snackbarEnabled = true


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Starts LocationService with the device MAC from the navigation arguments, unless
        // onViewCreated has switched the screen into following mode. setFollowing stops and
        // restarts it, and onDestroy stops it.
        if (presenter.initialized || presenter.driverMode) {
            // The MAC goes in the extra device_mac_address, the same key setFollowing uses when it
            // restarts the service.
            requireActivity().startService<LocationService>("device_mac_address" to args.deviceId)
        }
    }


    /**
     * Registers a new LoginReceiver for the logout, login and unit-response actions on every
     * resume. onPause removes it, so the receiver exists only while the fragment is in the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        presenter.let { b ->

            val intentFilter = IntentFilter("cz.drariren.wddriver_user_logout").apply {
                addAction("cz.drariren.wddriver_passenger_login")
                addAction("cz.drariren.wddriver_driver_login")
                addAction("cz.drariren.wddriver_unit_response")
            }
            // Stored on the presenter so onPause can find the same instance to unregister.
            b.receiver = LoginReceiver(b)
            // Goes through presenter.view, which attach in onCreate set to this fragment; !!
            // throws if the presenter has no view.
            val fragment = (b.view as BaseFragment?)!!
            val receiver = b.receiver!!
            // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps.
            fragment.requireActivity().registerReceiver(
                receiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        }

    }

    /**
     * Loads driver info in a background coroutine and vehicle info directly. For a session not
     * marked initialized, it then sets the trip state and the screen mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.run {
            CoroutineScope(Dispatchers.Default).launch {
                loadDriverInfo(this@run)
            }
            loadVehicleInfo()
            if (!initialized) {
                // Example: isDriving false gives loggedIn false and setFollowing(true), the
                // passenger layout with LocationService stopped. isDriving true gives the driver
                // layout and starts LocationService.
                val driving = driverMode
                tripState.loggedIn = driving
                (this.view as DrivingView?)?.setFollowing(!driving)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only request code 608 is handled here. The result goes to DrivingRunnable with ZERO,
        // posted on the permission button; grantResults are not read here.
        if (requestCode == 608) {
            requireView().findViewById<MaterialButton>(R.id.tank_rules_location_permission_button)
                .post(DrivingRunnable(this, ZERO))
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    override fun showPair(
        licensePlate: String,
        vehicleModel: String
    ) {
        // Wrapped in runOnUiThread so the presenter may call it from any thread.
        requireActivity().runOnUiThread {
            requireView().findViewById<TextView>(R.id.license_plate).text = licensePlate
            requireView().findViewById<TextView>(R.id.vehicle_model).text = vehicleModel
        }
    }


    /**
     * Shows or hides both the purposes card and its label, and remembers the choice so later
     * setPurposesSearchVisible calls cannot override a hide.
     */
    override fun setVisible(
        visible: Boolean
    ) {
        requireActivity().runOnUiThread {
            purposesSearchEnabled = visible
            requireView().findViewById<MaterialCardView>(PURPOSES_SEARCH).setVisibleOrGone(visible)
            requireView().findViewById<TextView>(R.id.trip_purpose_label).setVisibleOrGone(visible)
        }
    }

    /**
     * Example: after setVisible(false), setPurposesSearchVisible(true) still leaves the card gone,
     * because visible && purposesSearchEnabled is false.
     */
    override fun setPurposesSearchVisible(visible: Boolean) {
        requireActivity().runOnUiThread {
            requireView().findViewById<MaterialCardView>(PURPOSES_SEARCH)
                .setVisibleOrGone(visible && purposesSearchEnabled)
        }
    }

    override fun setTripPurpose(purpose: String?) {
        requireActivity().runOnUiThread {
            // A null or blank purpose switches the card to its empty style with the hint text and
            // hides the cancel button. Any other text is shown with the filled colors and the
            // cancel button.
            if (purpose.isNullOrBlank()) {
                requireView().findViewById<ImageView>(R.id.purposes_search_icon).imageTintList =
                    ColorStateList.valueOf(AppUtils.getColor(requireActivity(), R.color.purpose_icon_empty))
                requireView().findViewById<TextView>(R.id.purposes_search_text)
                    .setTextColor(AppUtils.getColor(requireActivity(), R.color.purpose_text_empty))
                requireView().findViewById<TextView>(R.id.purposes_search_text).setText(R.string.purpose_search_hint)
                requireView().findViewById<ImageView>(R.id.purposes_search_cancel_button).hide()
                requireView().findViewById<MaterialCardView>(R.id.purposes_search_chip)
                    .setCardBackgroundColor(AppUtils.getColor(requireActivity(), R.color.purpose_card_empty))
            } else {
                requireView().findViewById<ImageView>(R.id.purposes_search_icon).imageTintList =
                    ColorStateList.valueOf(AppUtils.getColor(requireActivity(), R.color.purpose_icon_filled))
                requireView().findViewById<TextView>(R.id.purposes_search_text).text = purpose
                requireView().findViewById<TextView>(R.id.purposes_search_text)
                    .setTextColor(AppUtils.getColor(requireActivity(), R.color.purpose_text_filled))
                requireView().findViewById<ImageView>(R.id.purposes_search_cancel_button).show()
                requireView().findViewById<MaterialCardView>(R.id.purposes_search_chip)
                    .setCardBackgroundColor(AppUtils.getColor(requireActivity(), R.color.purpose_card_filled))
            }
        }
    }

    override fun showVehicles(
        items: List<ListItem>
    ) {
        // Rebuilds the permission prompt and station list on each call. Example: an empty list
        // with permission hides the button, label and list; an empty list without permission shows
        // the button and label only.
        val hasPermissions = AppUtils.hasLocationPermissions(requireActivity())
        requireView().findViewById<MaterialButton>(R.id.tank_rules_location_permission_button)
            .setVisibleOrGone(!hasPermissions)
        requireView().findViewById<TextView>(R.id.tank_rules_label)
            .setVisibleOrGone(items.isNotEmpty() || !hasPermissions)
        requireView().findViewById<RecyclerView>(R.id.tank_rules_recycler)
            .setVisibleOrGone(items.isNotEmpty())
        // This is the StationAdapter set in onCreateView; the whole list is replaced and rebound
        // with notifyDataSetChanged.
        val localStationAdapter =
            requireView().findViewById<RecyclerView>(R.id.tank_rules_recycler).adapter as StationAdapter
        localStationAdapter.items = items
        localStationAdapter.notifyDataSetChanged()
    }

    /**
     * Reflects a Business or Private selection in the trip-type chips. Null or any other selection
     * leaves both chips as they are but still rewires the listeners.
     */
    override fun showStationDetail(item: DrivingEvent.Selection?) {
        requireActivity().runOnUiThread {
            // Detach the listeners so that checking a chip below does not report back
            val currentView = view
            currentView?.findViewById<Chip>(R.id.trip_type_business)?.setOnCheckedChangeListener(null)
            currentView?.findViewById<Chip>(R.id.trip_type_private)?.setOnCheckedChangeListener(null)
            currentView?.findViewById<ChipGroup>(R.id.trip_type_group)?.setOnCheckedChangeListener(null)

            if (item is DrivingEvent.Selection.Business) {
                requireView().findViewById<Chip>(R.id.trip_type_business).isChecked = true
            } else if (item is DrivingEvent.Selection.Private) {
                requireView().findViewById<Chip>(R.id.trip_type_private).isChecked = true
            }

            // Listeners go back on only after the chip state is set. Index 0 goes to the business
            // chip and 1 to the private chip.
            val updatedView = view
            if (updatedView != null) {
                updatedView.findViewById<Chip>(R.id.trip_type_business)
                    .setOnCheckedChangeListener(DrivingCheckedListener(this, 0))
                updatedView.findViewById<Chip>(R.id.trip_type_private)
                    .setOnCheckedChangeListener(DrivingCheckedListener(this, 1))
                // The group gets an empty listener instead of null.
                updatedView.findViewById<ChipGroup>(R.id.trip_type_group)
                    .setOnCheckedChangeListener { _, _ -> }
                // The checked chip is made non-clickable so tapping it again cannot uncheck it;
                // the other chip stays clickable for switching.
                updatedView.findViewById<Chip>(R.id.trip_type_business).isClickable =
                    !updatedView.findViewById<Chip>(R.id.trip_type_business).isChecked
                updatedView.findViewById<Chip>(R.id.trip_type_private).isClickable =
                    !updatedView.findViewById<Chip>(R.id.trip_type_private).isChecked
            }
        }
    }

    override fun showStationMarker(name: String, latitude: Float, longitude: Float) {
        // Opens the location in an external map app through a geo URI whose query carries the name
        // in parentheses as the pin label, e.g. geo:0,0?q=50.1,14.4(Name).
        val localIntent = Intent(Intent.ACTION_VIEW)
        localIntent.data = Uri.parse("geo:0,0?q=${latitude},${longitude}($name)")
        startFragmentActivity(localIntent)
    }

    override fun showStationList(items: List<DrivingEvent>) {
    }

    override fun finish() {
        // Opens TripPurposesActivity for a result with request code 606, which onActivityResult
        // checks for.
        startActivityForResultFromFragment(
            TripPurposesActivity::class,
            606
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for 606 reaches the presenter; a cancelled pick or any other code goes
        // to the superclass.
        if ((requestCode == 606) && (resultCode == Activity.RESULT_OK)) {
            // The selection is forwarded 300 ms later through the main-looper handler, not at
            // once.
            handler.postDelayed({
                presenter.onTripPurposeSelected(data)
            }, 300L)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Shows a fixed message in the banner with no action row and no sign-out button. It also stops
     * countdown updates until showCount sees a count above MIN_COUNT.
     */
    override fun showEmptyStateSnackbar(@StringRes message: Int) {
        requireActivity().runOnUiThread {
            snackbarEnabled = false
            // Animates the visibility changes made below, inside the root scroll view.
            TransitionManager.beginDelayedTransition(requireView().findViewById<NestedScrollView>(R.id.root), null)

            requireView().findViewById<TextView>(R.id.snackbar_text).setText(message)

            requireView().findViewById<LinearLayout>(R.id.snackbar_actions)
                .hide()
            requireView().findViewById<MaterialCardView>(R.id.snackbar_card).isVisible = true
            requireView().findViewById<MaterialButton>(R.id.signOutFromTrip).hide()
        }
    }

    override fun showTitle(subtitle: String?) {
        requireActivity().runOnUiThread {
            // Only null hides the error line, so an empty string leaves an empty line visible.
            requireView().findViewById<TextView>(R.id.trip_purpose_error_msg).text = subtitle ?: ""
            requireView().findViewById<TextView>(R.id.trip_purpose_error_msg)
                .setVisibleOrGone(subtitle != null)
        }
    }

    override fun showSubtitle(subtitle: String?) {
        requireActivity().runOnUiThread {
            // The driver name line is hidden for null or blank text.
            requireView().findViewById<TextView>(R.id.driver_name).text = subtitle
            requireView().findViewById<TextView>(R.id.driver_name)
                .setVisibleOrGone(!subtitle.isNullOrBlank())
        }
    }

    override fun clearStations() {
        // Stops all three shimmers and shows the searching-vehicle banner without actions.
        // isLoading keeps its value, so a later hideLoading still runs its reset.
        requireActivity().runOnUiThread {
            listOf(
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerContainer1),
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerContainer2),
                requireView().findViewById<ShimmerFrameLayout>(R.id.passenger_overlay)
            ).forEach { it.stopShimmer() }
            // This already runs on the UI thread, so runOnUiThread runs the task at once instead
            // of queuing it.
            requireActivity().runOnUiThread(
                UpdatePurposesViewsTask(
                    view = view,
                    enabled = true,
                    fragment = this
                )
            )
            TransitionManager.beginDelayedTransition(requireView().findViewById<NestedScrollView>(R.id.root), null)

            requireView().findViewById<TextView>(R.id.snackbar_text)
                .setText(R.string.searching_vehicle)

            requireView().findViewById<LinearLayout>(R.id.snackbar_actions)
                .hide()
            requireView().findViewById<MaterialButton>(R.id.snackbar_action)
                .hide()
            requireView().findViewById<MaterialCardView>(R.id.snackbar_card).isVisible = true
        }
    }

    /**
     * Switches between the passenger (following) and driver layouts, toolbar title included.
     * LocationService runs only in driver mode.
     */
    override fun setFollowing(following: Boolean) {
        requireActivity().runOnUiThread {
            requireView().findViewById<Toolbar>(R.id.toolbar).title =
                getString(if (following) R.string.title_passenger else R.string.title_driver)
            requireView().findViewById<LinearLayout>(R.id.driver_fields_layout)
                .setVisibleOrGone(!following)
            requireView().findViewById<ShimmerFrameLayout>(R.id.passenger_overlay)
                .setVisibleOrGone(following)
            requireView().findViewById<LinearLayout>(R.id.tank_rules)
                .setVisibleOrGone(!following)

            if (following) {
                // In following mode the banner is hidden, LocationService is stopped and the
                // station list is emptied through showVehicles.
                requireView().findViewById<MaterialCardView>(R.id.snackbar_card).hide()
                val context = requireActivity()
                context.stopService(context.intentFor<LocationService>())

                showVehicles(emptyList())
            } else {
                val deviceId = args.deviceId
                val context = requireActivity()
                // Driver mode starts LocationService with the MAC from the arguments, under the
                // same extra key as onActivityCreated.
                context.startService(context.intentFor<LocationService>("device_mac_address" to deviceId))
            }
        }
    }

    /**
     * Updates the countdown in the open dialog and in the banner. The banner has three outcomes:
     * if it is hidden and count is above 0, it is shown with the sign-out button. If it is visible
     * and count is above 0, only its texts change. A count of 0 or less hides both.
     */
    override fun showCount(count: Int) {
        // The log message is built only when a Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "setTripStartTimeout($count)")
        }

        requireActivity().runOnUiThread {
            // With no dialog open, currentDialog is null and only the banner is updated.
            currentDialog?.message(
                text = getString(
                    R.string.journey_countdown_message,
                    resources.getQuantityString(
                        R.plurals.countdown_seconds,
                        count,
                        count
                    )
                )
            )
            // Example: after showEmptyStateSnackbar, counts 5, 4 and 3 leave the banner alone; a
            // count of 6 turns updates back on.
            if (count > MIN_COUNT) {
                snackbarEnabled = true
            }

            if (snackbarEnabled) {
                TransitionManager.beginDelayedTransition(requireView().findViewById<NestedScrollView>(R.id.root), null)

                if (!requireView().findViewById<MaterialCardView>(R.id.snackbar_card).isVisible && (count > 0)) {
                    requireView().findViewById<MaterialCardView>(R.id.snackbar_card).isVisible = true
                    requireView().findViewById<TextView>(R.id.snackbar_text).text =
                        resources.getQuantityString(R.plurals.countdown_seconds, count, count)

                    // The action button gets the abort text but stays hidden; the sign-out button
                    // is the visible action.
                    requireView().findViewById<MaterialButton>(R.id.snackbar_action).text =
                        getString(R.string.abort)

                    requireView().findViewById<LinearLayout>(R.id.snackbar_actions)
                        .hide()
                    requireView().findViewById<MaterialButton>(R.id.snackbar_action)
                        .hide()
                    requireView().findViewById<MaterialButton>(R.id.signOutFromTrip).isVisible = true
                    requireView().findViewById<MaterialButton>(R.id.signOutFromTrip).text =
                        getString(R.string.sign_out_from_trip, count)
                    // The click listener is set only on the first show. Tapping posts
                    // ShowDialogTask, the same task showDialog uses.
                    requireView().findViewById<MaterialButton>(R.id.signOutFromTrip)
                        .setOnClickListener {
                                requireActivity().runOnUiThread(
                                    ShowDialogTask(
                                        this
                                    )
                                )
                        }
                } else if (count > 0) {
                    requireView().findViewById<TextView>(R.id.snackbar_text).text =
                        resources.getQuantityString(R.plurals.countdown_seconds, count, count)
                    requireView().findViewById<MaterialButton>(R.id.signOutFromTrip).text =
                        getString(R.string.sign_out_from_trip, count)

                    requireView().findViewById<LinearLayout>(R.id.snackbar_actions)
                        .hide()
                    requireView().findViewById<MaterialButton>(R.id.snackbar_action)
                        .hide()

                    requireView().findViewById<MaterialCardView>(R.id.snackbar_card).isVisible = true
                    requireView().findViewById<MaterialButton>(R.id.signOutFromTrip).isVisible = true
                } else {
                    // A count of 0 or below ends the countdown display.
                    requireView().findViewById<MaterialCardView>(R.id.snackbar_card).hide()
                    requireView().findViewById<MaterialButton>(R.id.signOutFromTrip).hide()
                }
            }
        }

    }

    override fun showEmptyState() {
        // Same steps as clearStations, but with the vehicle-not-in-range message.
        requireActivity().runOnUiThread {
            listOf(
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerContainer1),
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerContainer2),
                requireView().findViewById<ShimmerFrameLayout>(R.id.passenger_overlay)
            ).forEach { it.stopShimmer() }
            requireActivity().runOnUiThread(
                UpdatePurposesViewsTask(
                    view = view,
                    enabled = true,
                    fragment = this
                )
            )
            TransitionManager.beginDelayedTransition(requireView().findViewById<NestedScrollView>(R.id.root), null)

            requireView().findViewById<TextView>(R.id.snackbar_text)
                .setText(R.string.vehicle_not_in_range)

            requireView().findViewById<LinearLayout>(R.id.snackbar_actions)
                .hide()
            requireView().findViewById<MaterialButton>(R.id.snackbar_action)
                .hide()
            requireView().findViewById<MaterialCardView>(R.id.snackbar_card).isVisible = true
        }
    }

    override fun showStatusCode(message: Int) {
        // Sets the station label text. The tank_rules_none message is centered and every other
        // message is aligned to the start.
        requireView().findViewById<TextView>(R.id.tank_rules_label)
            .apply {
                setText(message)
                gravity =
                    if (message == R.string.tank_rules_none) Gravity.CENTER_HORIZONTAL else Gravity.START
            }

    }

    /**
     * Starts the loading shimmers once. The view parameter lets onCreateView pass the freshly
     * inflated layout, because this.view stays null until onCreateView returns.
     */
    override fun showLoading(
        view: View?
    ) {
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "START LOADING")
        }
        requireActivity().runOnUiThread {
            // Calls made after creation fall back to the fragment's view.
            val root = view ?: this.view
            if (isLoading) {
                return@runOnUiThread
            }

            isLoading = true
            requireActivity().runOnUiThread(
                UpdatePurposesViewsTask(
                    view = root,
                    enabled = true,
                    fragment = this
                )
            )
            // Color shimmer for the two content placeholders, with base alpha 0.3 and highlight
            // alpha 0.8.
            val shimmer = Shimmer.ColorHighlightBuilder()
                .setBaseColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.purpose_card_empty
                    )
                )
                .setBaseAlpha(0.3f)
                .setHighlightAlpha(0.8f)
                .setHighlightColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.trip_type_text_unchecked
                    )
                )
                .build()

            // Alpha-only shimmer for the passenger overlay, with the same alpha range as the
            // content shimmer.
            val shimmerPassenger = Shimmer.AlphaHighlightBuilder()
                .setBaseAlpha(0.3f)
                .setHighlightAlpha(0.8f)
                .build()

            listOf(
                root?.findViewById<ShimmerFrameLayout>(R.id.shimmerContainer1),
                root?.findViewById<ShimmerFrameLayout>(R.id.shimmerContainer2)
            )
                .forEach { shimmerFrameLayout ->
                    if (shimmerFrameLayout != null) {
                        shimmerFrameLayout.setShimmer(shimmer)
                    }
                    if (shimmerFrameLayout != null) {
                        // startShimmer is called only when the shimmer is not already running, so
                        // a running animation is not restarted.
                        if (!shimmerFrameLayout.isShimmerStarted) {
                            shimmerFrameLayout.startShimmer()
                        }
                    }
                }

            root?.findViewById<ShimmerFrameLayout>(R.id.passenger_overlay)
                ?.setShimmer(shimmerPassenger)

            if (root?.findViewById<ShimmerFrameLayout>(R.id.passenger_overlay)?.isShimmerStarted == false) {
                root.findViewById<ShimmerFrameLayout>(R.id.passenger_overlay)?.startShimmer()
            }
        }
    }

    /**
     * Undoes showLoading once: it stops each shimmer, removes its Shimmer and runs
     * UpdatePurposesViewsTask with enabled false. When not loading it does nothing.
     */
    override fun hideLoading(
        view: View?
    ) {
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "STOP LOADING")
        }
        this.requireActivity().runOnUiThread {
            val root = view ?: this.view
            if (!isLoading) {
                return@runOnUiThread
            }
            isLoading = false

            listOf(
                root?.findViewById<ShimmerFrameLayout>(R.id.shimmerContainer1),
                root?.findViewById<ShimmerFrameLayout>(R.id.shimmerContainer2),
                root?.findViewById<ShimmerFrameLayout>(R.id.passenger_overlay)
            )
                .forEach { shimmerFrameLayout ->
                    if (shimmerFrameLayout != null) {
                        shimmerFrameLayout.stopShimmer()
                        // Clearing the Shimmer drops the effect, so showLoading must set it again
                        // before the next start, which it does.
                        shimmerFrameLayout.setShimmer(null)
                    }
                }
            requireActivity().runOnUiThread(
                UpdatePurposesViewsTask(
                    view = root,
                    enabled = false,
                    fragment = this
                )
            )
        }
    }

    override fun onDestroy() {
        // Stops LocationService in either mode and releases the presenter before the superclass
        // tears the fragment down.
        requireActivity().stopService<LocationService>()

        presenter.release()
        super.onDestroy()
    }

    /**
     * Asks the driver to confirm or decline the journey in a dialog that cannot be cancelled.
     * Either button clears notifications and sends the answer through presenter.sendLogin.
     */
    override fun refresh() {
        requireActivity().runOnUiThread {
            MaterialDialog(requireActivity()).also {
                it.title(R.string.journey_title)
                it.message(R.string.journey_countdown_message)
                it.positiveButton(R.string.journey_confirm) {
                    cancelNotifications()
                    presenter.sendLogin(true)
                }
                it.negativeButton(R.string.journey_decline) {
                    cancelNotifications()
                    presenter.sendLogin(false)
                }
                it.cancelable(false)
                // This runs on the UI thread, so dismiss closes the previous dialog at once,
                // before currentDialog is replaced by this one.
                dismiss()
                currentDialog = it
                it.show()
            }
        }
    }

    /**
     * Same dialog flow as refresh, with the session-end title and message and the same
     * sendLogin(true or false) answers.
     */
    fun showSessionEndDialog() {
        requireActivity().runOnUiThread {
            MaterialDialog(requireActivity()).also {
                it.title(R.string.session_end_title)
                it.message(R.string.session_end_message)
                it.positiveButton(R.string.journey_confirm) {
                    cancelNotifications()
                    presenter.sendLogin(true)
                }
                it.negativeButton(R.string.journey_decline) {
                    cancelNotifications()
                    presenter.sendLogin(false)
                }
                it.cancelable(false)
                dismiss()
                currentDialog = it
                it.show()
            }
        }
    }

    override fun showDialog() {
        requireActivity().runOnUiThread(ShowDialogTask(this))
    }

    /**
     * Closes and forgets the current dialog, clearing notifications, only if it is showing. A
     * dialog that is not showing stays in currentDialog.
     */
    override fun dismiss() {
        requireActivity().runOnUiThread {
            val dialog = currentDialog
            if (dialog != null && dialog.isShowing) {
                currentDialog?.let {
                    it.dismiss()
                    cancelNotifications()
                }
                currentDialog = null
            }
        }
    }

    override fun showDeviceAddress(address: String) {
        // The address is not read; the call only navigates up.
        navigateUp()
    }


    /**
     * Builds the presenter by hand from the app component, attaches this fragment and configures
     * the presenter from the navigation arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Main-looper handler, so delayed runnables run on the UI thread.
        handler = Handler(requireActivity().mainLooper)

        (App.component as DaggerAppComponent).let { presenterContext ->
            presenter = DrivingPresenter(
                presenterContext.createSessionRepository(),
                presenterContext.cryptoManagerProvider.get(),
                presenterContext.createDatabaseRepository(),
                GetJourneyPurposesManager(
                    presenterContext.createCryptoHelper(),
                    presenterContext.measurementDaoProvider.get(),
                    presenterContext.databaseProvider.get(),
                    presenterContext.createDatabaseRepository(),
                    presenterContext.sensorDaoProvider.get() as JourneyPurposeRepository
                ),
                presenterContext.appProvider.get(),
                presenterContext.loggerProvider.get(),
                presenterContext.timeProvider.get(),
                presenterContext.historyProvider.get(),
                presenterContext.createProfileTask(),
                presenterContext.profileDaoProvider.get(),
                presenterContext.dataSourceProvider.get()
            )
        }.apply {
            presenter.let {
                it.attach(this@DrivingFragment)
                // ALREADY_LOGGED_IN marks the presenter initialized, which skips the mode setup in
                // onViewCreated. Other actions set driverMode from isDriving, and
                // cancelReminderTimer is set only for FORCE_LOGIN.
                if (args.action == DrivingFragmentAction.ALREADY_LOGGED_IN) {
                    it.deviceAddress = args.deviceId
                    it.initialized = true
                    // Both branches register the bus listeners only after the device address is
                    // set.
                    it.registerBusListeners()
                } else {
                    it.deviceAddress = args.deviceId
                    it.driverMode = args.isDriving
                    it.cancelReminderTimer = args.action == DrivingFragmentAction.FORCE_LOGIN
                    it.registerBusListeners()
                }
            }
        }

        // FORCE_LOGIN also posts DrivingRunnable with 1 after one second.
        if (args.action == DrivingFragmentAction.FORCE_LOGIN) {
            handler.postDelayed(
                DrivingRunnable(this, 1), 1000L
            )
        }
    }

    /**
     * Starts BluetoothLeService and binds to it through the presenter's serviceConnection; onStop
     * unbinds with the same connection.
     */
    override fun onStart() {
        super.onStart()
        presenter.let {
            val activity = (it.view as BaseFragment?)?.requireActivity()
            val intent = Intent(activity, BluetoothLeService::class.java)
            val fragment = it.view as BaseFragment?
            if (fragment != null) {
                val fragmentActivity = fragment.requireActivity()
                BluetoothLeService.start(fragmentActivity)
                fragmentActivity.bindService(
                    intent,
                    it.serviceConnection,
                    1
                )
            }
        }
    }

    /**
     * Stops the presenter's timeout timer and lowers the service's active session count. It does
     * this before unbinding and before bluetoothService is set to null.
     */
    override fun onStop() {
        super.onStop()
        presenter.run {
            stopTimeoutTimer()
            bluetoothService?.decrementActiveSessions()
            (this.view as BaseFragment?)?.requireActivity()?.unbindService(serviceConnection)
            bluetoothService = null
        }
    }

    /**
     * Undoes onResume by unregistering the same receiver and clearing it; !! throws if no receiver
     * is stored.
     */
    override fun onPause() {
        super.onPause()
        presenter.let { b ->

            val fragment = (b.view as BaseFragment?)!!
            val receiver = b.receiver!!
            fragment.requireActivity().unregisterReceiver(receiver)

            b.receiver = null

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflates the layout without attaching it, then wires the toolbar, error icon, buttons
        // and station list before returning it.
        val root = inflater.inflate(
            R.layout.fragment_driving,
            container,
            false
        ).also {


            with(it) {

                // Lets the toolbar follow the navigation controller for its title and up button.
                findViewById<Toolbar>(R.id.toolbar).setupWithNavController(
                    findNavController()
                )

                val errorMessage = findViewById<TextView>(R.id.trip_purpose_error_msg)
                val iconColor = AppUtils.getColor(requireActivity(), R.color.trip_purpose_error)
                // Puts a 24 dp alert-triangle icon in the error color at the start of the error
                // text.
                val alertIcon = IconicsDrawable(errorMessage.context)
                alertIcon.icon(MaterialDesignIconic.Icon.gmi_alert_triangle)
                alertIcon.size(IconicsSize.dp(24))
                alertIcon.color(IconicsColor.colorInt(iconColor))
                errorMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(alertIcon, null, null, null)

                // The new layout is passed in because the fragment's view is not set yet.
                showLoading(it)

                // DrivingClickListener gets 0 for switchToDriving, 1 for getOutOfVehicle and 2 for
                // the location permission button.
                findViewById<MaterialButton>(R.id.switchToDriving)
                    .setOnClickListener(DrivingClickListener(this@DrivingFragment, 0))

                findViewById<MaterialButton>(R.id.getOutOfVehicle)
                    .setOnClickListener(DrivingClickListener(this@DrivingFragment, 1))

                findViewById<RecyclerView>(R.id.tank_rules_recycler).let {

                    it.layoutManager = LinearLayoutManager(
                        context,
                        RecyclerView.VERTICAL,
                        false
                    )

                    // Station taps go to the presenter through NearbyStationClickHandler;
                    // showVehicles later fills this adapter.
                    it.adapter =
                        StationAdapter(
                            NearbyStationClickHandler(
                                presenter
                            )
                        )

                    it.addItemDecoration(
                        DividerItemDecoration(
                            context,
                            RecyclerView.VERTICAL
                        ).apply {
                            // Custom divider drawable; !! throws if the resource cannot be loaded.
                            setDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.divider_list
                                )!!
                            )
                        }
                    )
                }

                findViewById<MaterialButton>(R.id.tank_rules_location_permission_button)
                    .setOnClickListener(DrivingClickListener(this@DrivingFragment, 2))

            }
        }
        return root
    }
}
