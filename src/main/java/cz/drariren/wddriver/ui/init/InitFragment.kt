/*
 * Shows the privacy consent screen at start-up and routes on from it. onCreate builds the
 * presenter from the app component, attaches this view and starts loading the stored consent state
 * on the IO dispatcher. onViewCreated awaits that load, or starts one of its own if it is still
 * unassigned, then either shows the consent section or lets the presenter route on. Pressing
 * confirm hides the section and runs the confirm continuation. The presenter's navigation
 * callbacks lead to the main, error or login-method screen.
 */
package cz.drariren.wddriver.ui.init

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import com.afollestad.materialdialogs.MaterialDialog
import ui.base.BaseFragment
import ui.init.InitFragmentArgs
import ui.init.InitView
import ui.init.PrivacyConsentConfirmContinuation
import app.di.DaggerAppComponent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.transition.TransitionManager
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import links.LinkClickHandler
import draratia.setVisibleOrGone

class InitFragment : BaseFragment(), InitView {

	companion object {
		const val initialValue = 0
	}

	/**
	 * Assigned by hand in onCreate, before the click handler and onViewCreated can use it.
	 */
	@Inject
	lateinit var presenter: InitPresenter

	private val navArgs: InitFragmentArgs by navArgs()

	/**
	 * Stays null until the IO coroutine started in onCreate assigns it, which is why onViewCreated
	 * may need its own load.
	 */
	private var consentState: Deferred<InitPresenter.InitResult>? = null

	/**
	 * Main-thread job that awaits the consent state; it is cancelled in onDestroyView so it does
	 * not reach requireView after the view is gone.
	 */
	private var consentJob: Job? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The cast throws ClassCastException if the app component is of any other type.
		val component = App.component as DaggerAppComponent
		presenter =
			InitPresenter(component.cryptoManagerProvider.get(), component.createDatabaseRepository())
		presenter.attach(this)
		CoroutineScope(Dispatchers.IO).launch {
			consentState = presenter.loadConsentState()
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	) = inflater.inflate(R.layout.fragment_init, container, false).also {
		it.findViewById<MaterialButton>(R.id.privacy_consent_confirm).apply { setTextColor(ContextCompat.getColor(context, R.color.cornflowerBlue)) }
		it.findViewById<MaterialButton>(R.id.privacy_consent_confirm).backgroundTintList = ColorStateList.valueOf(requireActivity().getColor(R.color.green))
		// make the links in the consent text clickable
		val consentText = it.findViewById<TextView>(R.id.consent_text)
		val activity = requireActivity()
		val linkMovement = BetterLinkMovementMethod.newInstance()
		arrayOf(consentText).forEach { textView ->
			textView.movementMethod = linkMovement
			Linkify.addLinks(textView, Linkify.ALL)
		}
		linkMovement.setOnLinkClickListener(LinkClickHandler(activity, R.color.colorPrimary))
		// Long-pressing a link copies its URL to the clipboard, with the URL also used as the clip
		// label; returning true marks the press as handled.
		linkMovement.setOnLinkLongClickListener { _, url ->
			val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
			clipboard.setPrimaryClip(ClipData.newPlainText(url, url))
			true
		}
		consentText.movementMethod = linkMovement
		// The consent string gets the privacy policy URL as its format argument and is parsed as
		// legacy-mode HTML. This text is set after Linkify has run.
		it.findViewById<TextView>(R.id.consent_text).text = HtmlCompat.fromHtml(getString(R.string.privacy_consent, getString(R.string.privacy_policy_url)), HtmlCompat.FROM_HTML_MODE_LEGACY)
		// Confirming stores the consent and routes on (PrivacyConsentConfirmContinuation).
		it.findViewById<MaterialButton>(R.id.privacy_consent_confirm).setOnClickListener {
			// Hides the consent section with a transition before the continuation runs on the IO
			// dispatcher.
			setConsentChecked(false)
			presenter.launch(Dispatchers.IO) { PrivacyConsentConfirmContinuation(presenter).run() }
		}
		// The confirm button is enabled only while the checkbox is checked.
		it.findViewById<MaterialCheckBox>(R.id.consent_checkbox)
			.setOnCheckedChangeListener { _, isChecked -> it.findViewById<MaterialButton>(R.id.privacy_consent_confirm).isEnabled = isChecked }
		requireActivity().window.statusBarColor = requireActivity().getColor(R.color.green)

		// An expired login only adds a dismissible notice over the screen; the consent flow goes
		// on unchanged.
		if (navArgs.isLoginExpired) {
			val dialog = MaterialDialog(requireActivity())
			dialog.title(R.string.login_expired_dialog_title)
			dialog.message(R.string.login_expired_dialog_content)
			dialog.cancelable(true)
			dialog.show()
		}

	}

	override fun onDestroy() {
		presenter.release()
		super.onDestroy()
	}

	override fun onDestroyView() {
		consentJob?.cancel()
		consentJob = null
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		consentJob = CoroutineScope(Dispatchers.Main).launch {
			// The consent section is changed only when stored consent is invalid. The button label
			// then follows the login state. Valid consent routes on at once (initAsync). The state
			// is loaded here when onCreate's load has not been assigned yet.
			(consentState ?: presenter.loadConsentState()).await().also {
				if (!it.isConsentValid) {
					setConsentChecked(true)
					setPrivacyConsentResult(it.isLoggedIn)
				} else presenter.initAsync()
			}
		}
	}

	override fun setConsentChecked(checked: Boolean) {
		// Animates the change inside the root FrameLayout. True shows the consent scroll view and
		// false hides it.
		TransitionManager.beginDelayedTransition(requireView().findViewById<FrameLayout>(R.id.root), null)
		requireView().findViewById<NestedScrollView>(R.id.consent_view).setVisibleOrGone(checked)
	}

	override fun setPrivacyConsentResult(isLoggedIn: Boolean) {
		// A logged-in user sees init_button_noLogin, and anyone else sees init_button_login.
		requireView().findViewById<MaterialButton>(R.id.privacy_consent_confirm)
			.setText(if (isLoggedIn) R.string.init_button_noLogin else R.string.init_button_login)
	}

	override fun navigateToMain() {
		navigateTo(R.id.navObject_main)
	}

	override fun showError() {
		navigateTo(R.id.navObject_error)
	}

	override fun hideLoading() {
		// Opens the login-method screen and passes navArgs.loginKey in a bundle under the
		// "loginKey" key.
		val bundle = Bundle()
		bundle.putString("loginKey", navArgs.loginKey)
		findNavController().navigate(R.id.navObject_login_method, bundle, null, null)
	}


}
