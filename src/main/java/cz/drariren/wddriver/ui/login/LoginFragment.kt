/*
 * Shows the login screen and sends login results on to the next screens. It builds a
 * LoginPresenter by hand in onCreate and attaches itself as its view, then draws one button row
 * per presenter action. A login starts in onViewCreated only when a key or URI is already present;
 * otherwise the user picks QR scan or SMS. Results come back through onActivityResult, the camera
 * permission callback and onResume, and each leads to presenter.onLoggedIn, a navigation call or
 * an error snackbar. setLoading switches between the action list and the progress bar.
 */
package cz.drariren.wddriver.ui.login

import actions.LoginActionItem
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Telephony
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionManager
import ui.base.BaseFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.login.qr_scanner.QrScannerActivity
import app.di.DaggerAppComponent
import extensions.launchActivityForResult
import draratia.setVisibleOrGone
import draratia.showSnackbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_login.view.*
import kotlinx.android.synthetic.main.item_action_button.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.login.LoginFragmentArgs
import app.login.LoginView
import androidx.core.content.ContextCompat
import app.measurement.hasPermission
import app.measurement.isAtLeastMarshmallow
import timber.log.Timber

class LoginFragment : BaseFragment(), LoginView {
    @Inject lateinit var presenter: LoginPresenter

    private val args: LoginFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val component = App.component as DaggerAppComponent

        // The injected field is overwritten here: the presenter is built from the app component,
        // whose values are passed in the order login manager, debug settings storage, context. It
        // must be attached before any later call uses presenter.view.
        presenter = LoginPresenter(component.createWorker(), component.bluetoothManagerProvider.get(), component.contextProvider.get())
        presenter.attach(this)

        // A login key given as a navigation argument is only copied when present, so a null
        // argument keeps whatever key the presenter already holds.
        val key = args.loginKey
        if (key != null) {
            presenter.loginKey = key
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_login, container, false)

        // debugClicksLeft starts at 5, so the fifth tap brings it to 0 and opens the dialog. Each
        // further tap opens it again, because the counter keeps going down.
        v.logo_frame.setOnClickListener {
            // Repeated taps on the logo open the API endpoint selection
            presenter.debugClicksLeft--
            if (presenter.debugClicksLeft <= 0) {
                val endpoints = resources.getStringArray(R.array.debug_version_selector)
                // indexOf gives -1 when the stored endpoint is not in the array, for example when
                // it is null.
                showApiEndpointDialog(endpoints.indexOf(presenter.debugSettingsStorage.apiEndpoint))
            }
        }

        val l = v.actions_data_layout
        // Clears any children already in the container so the rows below are the only ones shown.
        l.removeAllViews()

        // Rows appear in the order of presenter.actions. ScanQr opens the scanner and every other
        // action opens the SMS app.
        presenter.actions.forEach {
            val buv = layoutInflater.inflate(R.layout.item_action_button, l, false)

            buv.title.setText(it.titleRes)
            buv.text.setText(it.textRes)

            buv.action_button.setText(it.action.buttonText)

            buv.click_view.setOnClickListener { _ ->
                if (it.action == LoginActionItem.Action.ScanQr) {
                    openQrScanner()
                } else {
                    openSmsApp()
                }
            }

            l.addView(buv)
        }

        val window: Window = requireActivity().window
        window.statusBarColor = ContextCompat.getColor(requireActivity(), R.color.primary_dark)

        return v
    }

    override fun openSetup() {
        navigateTo(R.id.action_global_dashboard)
    }

    override fun openSetupAfterLogin() {
        navigateTo(R.id.action_loginFragment_to_personalNumberPromptFragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for the scanner request code is handled here. onLoggedIn(true)
        // applies when result data is present and leads to the post-login setup; without data it
        // goes to the main flow.
        if (requestCode == 1337 && resultCode == Activity.RESULT_OK) {
            presenter.onLoggedIn(data != null)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With neither a key nor a URI there is nothing to log in with, so the action buttons stay
        // visible.
        if (presenter.loginKey == null && presenter.loginUri == null) {
            presenter.view?.setLoading(false)
        } else {
            presenter.view?.setLoading(true)
            // The presenter is attached as the manager's callback only when no login is already
            // running.
            if (!presenter.loginManager.busy) {
                presenter.loginManager.attach(presenter)
            }

            val loginManager = presenter.loginManager
            val uri = presenter.loginUri
            var key = presenter.loginKey
            // A scanned activation link carries the key as a query parameter
            if (uri != null) {
                key = try {
                    if (uri.scheme == "wddriver" && uri.host == "token_activation") {
                        uri.getQueryParameter("key")
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
            }
            // The login runs on the IO dispatcher in the manager's own scope; its outcome comes
            // back through LoginCallbacks.
            loginManager.launch(Dispatchers.IO) {
                loginManager.login(key.orEmpty())
            }
        }
    }

    @SuppressLint("NewApi")
    override fun openQrScanner() {
        // The permission is asked for only on Marshmallow and later and only while it is not
        // granted; otherwise the scanner starts with the same request code that onActivityResult
        // checks.
        if (!hasPermission(requireActivity(), "android.permission.CAMERA") && isAtLeastMarshmallow()) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 666)
        } else {
            launchActivityForResult(QrScannerActivity::class, 1337)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 666) {
            // An empty grantResults array, as after a cancelled request, counts as denied. When
            // the permission is granted, openQrScanner runs again and now passes its check.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.view?.openQrScanner()
            } else {
                presenter.view?.showError(R.string.error_camera_permission)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the scanner, so a stored session sends
        // the user on before any login screen is used.
        if (presenter.loginManager.sessionManager.isLoggedIn(false)) {
            if (presenter.loginManager.sessionManager.userSessionStorage.needsRegistration()) {
                presenter.view?.openSetup()
            } else {
                presenter.view?.openMain()
            }
        }
    }

    override fun showError(messageRes: Int) {
        // If the view or its root is gone, no snackbar is shown.
        view?.findViewById<NestedScrollView>(R.id.root)?.let {
            requireActivity().showSnackbar(it, getString(messageRes))
        }
    }

    override fun openMain() {
        navigateTo(R.id.action_global_onboardingFragment)
    }

    override fun openSmsApp() {
        val context = requireActivity()
        // The default SMS package's launch intent is tried first. If there is no such package or
        // intent, a generic intent typed vnd.android-dir/mms-sms is used. A failure to start
        // either one is only logged.
        val defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(context)
        val intent = defaultSmsApp?.let { context.packageManager.getLaunchIntentForPackage(it) }
        if (intent != null) {
            // Logs only when at least one Timber tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.d(null as Throwable?, "Default SMS app package name: $defaultSmsApp")
            }
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "Could not open default SMS app")
            }
        } else {
            if (Timber.treeCount() > 0) {
                Timber.d(null as Throwable?, "No Default SMS package found")
            }
            val sendIntent = Intent(Intent.ACTION_MAIN)
            sendIntent.addCategory(Intent.CATEGORY_DEFAULT)
            sendIntent.type = "vnd.android-dir/mms-sms"
            try {
                context.startActivity(sendIntent)
            } catch (e: Exception) {
                if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "Could not open vnd.android-dir/mms-sms")
            }
        }
    }

    override fun onDestroy() {
        // The presenter is released before super.onDestroy, pairing with the attach in onCreate.
        presenter.release()
        super.onDestroy()
    }

    override fun setLoading(value: Boolean) {
        // Returns early when the view is gone. The delayed transition animates the swap: true
        // hides the actions and shows the progress bar, false does the reverse.
        val root = view?.findViewById<NestedScrollView>(R.id.root) ?: return
        TransitionManager.beginDelayedTransition(root, null)
        view?.findViewById<LinearLayout>(R.id.actions_data_layout)?.setVisibleOrGone(!value)

        view?.findViewById<ContentLoadingProgressBar>(R.id.progress)?.setVisibleOrGone(value)
    }

    override fun showApiEndpointDialog(initialSelection: Int) {
        val d = MaterialDialog(requireActivity()).apply {
            title(text = "API Endpoint")
            positiveButton(R.string.ok)
            negativeButton(R.string.cancel)
            // Index 0 stores a null endpoint, and any other choice stores the item's text. Either
            // choice ends the process through the presenter unless it equals the stored value.
            listItemsSingleChoice(R.array.debug_version_selector, initialSelection = initialSelection) { d: MaterialDialog, index: Int, t: CharSequence ->
                if (index == 0) {
                    presenter.setApiEndpointAndClose(null)
                } else {
                    presenter.setApiEndpointAndClose(t.toString())
                }
            }
        }
        d.cancelable(true)
        d.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val NONE = 0
    }
}
