/*
 * Asks the user for a personal number and looks up the matching driver. Tapping confirm puts the
 * screen into its loading state and starts fetchDriverInfoForPersonalNumber on Dispatchers.IO
 * inside the presenter's getDriverInfoManager. The presenter then calls back through
 * PersonalNumberPromptView, either to leave loading and show a dialog or to move on to the QR
 * scanner. The presenter is built and attached in onCreate and the listeners are wired in
 * onCreateView. Any number passed in navigation arguments is filled in from onViewCreated, once
 * the layout exists.
 */
package cz.drariren.wddriver.ui.login.personal_number

import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs
import ui.base.BaseFragment
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import app.di.DaggerAppComponent
import draratia.DraraTia
import androidx.appcompat.app.AlertDialog
import app.driver.fetchDriverInfoForPersonalNumber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import personalnumber.PersonalNumberPromptFragmentArgs
import personalnumber.PersonalNumberPromptView
import personalnumber.PersonalNumberTextWatcher
import app.measurement.AppUtils
import javax.inject.Inject

class PersonalNumberPromptFragment : BaseFragment(), PersonalNumberPromptView {

    /**
     * Assigned by hand in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: PersonalNumberPromptPresenter

    private val navArgs by navArgs<PersonalNumberPromptFragmentArgs>()

    override fun showInvalidNumberDialog() {
        AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.personal_id_not_found_alert_title)
            setMessage(R.string.personal_id_not_found_alert_message)
            setPositiveButton(R.string.ok, null)
            setCancelable(true)
            show()
        }
    }

    override fun showServerErrorDialog() {
        AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.connection_not_available_alert_title)
            setMessage(R.string.connection_not_available_alert_message)
            setPositiveButton(R.string.ok, null)
            setCancelable(true)
            show()
        }
    }

    override fun navigateToNext() {
        navigateTo(R.id.qr_scanner)
    }

    override fun setLoading(isLoading: Boolean) {
        // Change Status Bar Color
        val statusBarColor = if (isLoading) R.color.statusBarInverted else R.color.statusBar
        // The status bar takes the inverted colour while the loading overlay is on screen and goes
        // back to the normal one afterwards.
        requireActivity().window.statusBarColor = AppUtils.getColor(requireActivity(), statusBarColor)

        // Show/Hide content and loading overlay
        TransitionManager.beginDelayedTransition(requireView().findViewById<FrameLayout>(R.id.root))
        // The delayed transition started just above animates these four visibility changes. The
        // overlay is shown exactly when the toolbar, input field and info text are hidden, and the
        // other way round.
        DraraTia.setVisibleOrGone(requireView().findViewById<ConstraintLayout>(R.id.toolbar), !isLoading)
        DraraTia.setVisibleOrGone(requireView().findViewById<TextInputEditText>(R.id.personal_number), !isLoading)
        DraraTia.setVisibleOrGone(requireView().findViewById<ShimmerFrameLayout>(R.id.loading_overlay), isLoading)
        DraraTia.setVisibleOrGone(requireView().findViewById<TextView>(R.id.bottom_info_text), !isLoading)

        // Start/Stop Shimmer Effects
        requireView().findViewById<ShimmerFrameLayout>(R.id.loading_overlay).apply {
            if (isLoading) {
                setShimmer(Shimmer.AlphaHighlightBuilder().setBaseAlpha(0.5f).setHighlightAlpha(1.0f).build())
                // The guard keeps a running shimmer from being restarted when loading is set to
                // true twice in a row.
                if (!isShimmerStarted) startShimmer()
            } else {
                stopShimmer()
            }
        }
    }

    override fun setPersonalNumber(personalNumber: String) {
        requireView().findViewById<TextInputEditText>(R.id.personal_number).setText(personalNumber)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val injector = App.component as DaggerAppComponent
        // The presenter is constructed directly from the app component. The work manager provider
        // fills getDriverInfoManager and the database repository fills sessionManager, by
        // position.
        presenter = PersonalNumberPromptPresenter(
            injector.workManagerProvider.get(),
            injector.createDatabaseRepository()
        )
        presenter.attach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.personal_number_prompt_fragment, container, false).apply view@{
            findViewById<MaterialButton>(R.id.confirm_button).setOnClickListener {
                // Loading is shown before the lookup starts. Only the presenter's error callbacks
                // turn it off again, while success navigates away.
                setLoading(true)
                // The number is read from the field at tap time, not earlier. The fetch is
                // launched on the IO dispatcher in the manager's coroutine scope, not the
                // fragment's.
                presenter.getDriverInfoManager.run { launch(Dispatchers.IO) { fetchDriverInfoForPersonalNumber(findViewById<TextInputEditText>(R.id.personal_number).text.toString()) } }
            }
            findViewById<View>(R.id.back_button).setOnClickListener { navigateUp() }
            DraraTia.toggleKeyboard(requireActivity())
            findViewById<MaterialButton>(R.id.confirm_button).apply {
                // Confirm starts disabled and dimmed to half opacity. The text watcher below is
                // given the whole inflated layout through the view label, not just the input
                // field.
                isEnabled = false
                alpha = 0.5f
            }
            findViewById<TextInputEditText>(R.id.personal_number).apply {
                addTextChangedListener(PersonalNumberTextWatcher(this@view))
                requestFocus()
            }
            requireActivity().window.statusBarColor = AppUtils.getColor(requireActivity(), R.color.statusBar)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextInputEditText>(R.id.personal_number).requestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null initialValue leaves the field empty. The text is set through presenter.view, so
        // nothing happens if the presenter has no view attached.
        navArgs.initialValue?.let { presenter.view?.setPersonalNumber(it) }
    }

    override fun navigateUp() {
        super.navigateUp()
        DraraTia.hideKeyboard(requireActivity())
    }
}
