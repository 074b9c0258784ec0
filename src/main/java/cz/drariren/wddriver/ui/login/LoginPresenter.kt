/*
 * Holds the login state for the login screen and turns LoginManager callbacks into calls on its
 * LoginView. The fragment reads loginKey, loginUri, actions and debugClicksLeft straight from it,
 * and starts logins through the exposed loginManager. Each error callback hides loading before it
 * shows its own message. Changing the API endpoint stores the value, shows loading and then ends
 * the process.
 */
package cz.drariren.wddriver.ui.login

import actions.LoginActionItem
import android.content.Context
import android.net.Uri
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import javax.inject.Inject
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.login.LoginView
import app.driver.LoginManager
import app.driver.ScopedPresenter
import debugsettings.DebugSettingsStorage

class LoginPresenter @Inject constructor(loginManager: LoginManager, debugSettingsStorage: DebugSettingsStorage, appContext: Context) : BaseFragmentPresenter<LoginView>(), LoginManager.LoginCallbacks {
    var loginKey: String? = null
    var loginUri: Uri? = null

    val loginManager: LoginManager = loginManager
    val debugSettingsStorage: DebugSettingsStorage = debugSettingsStorage
    val appContext: Context = appContext


    /**
     * Counted down by the fragment's logo taps; the endpoint dialog opens once it reaches 0 or
     * below.
     */
    var debugClicksLeft: Int = 5

    /**
     * List order sets row order on screen: key generation first, QR scan second.
     */
    val actions: List<LoginActionItem> = listOf(LoginActionItem(R.string.login_generate_key_title, R.string.login_generate_key_text, 0, FontAwesome.Icon.faw_magic, LoginActionItem.Action.GenerateKey),
        LoginActionItem(R.string.login_scan_qr_title, R.string.login_scan_qr_text, 0, FontAwesome.Icon.faw_qrcode, LoginActionItem.Action.ScanQr))


    // Stores the chosen endpoint and exits the app after a short delay
    fun setApiEndpointAndClose(s: String?) {
        // Picking the endpoint already stored does nothing, so the process is not ended.
        if (s == debugSettingsStorage.apiEndpoint) {
            return
        }
        debugSettingsStorage.apiEndpoint = s

        view?.setLoading(true)

        launch(Dispatchers.IO) {
            // Sleeps 2000 ms on an IO thread while loading is shown, then ends the process from
            // the main dispatcher.
            Thread.sleep(2000L)

            withContext(Dispatchers.Main) {
                exitProcess(0)
            }
        }
    }

    override fun onReset() {
        view?.setLoading(false)
        view?.showError(R.string.error_unauthorized_device)
    }

    override fun onNetworkError(e: Throwable) {
        view?.setLoading(false)
        view?.showError(R.string.error_connection)
    }

    override fun onDataError(e: Throwable?) {
        view?.setLoading(false)
        view?.showError(R.string.error_login)
    }

    fun onLoginRejected() {
        view?.setLoading(false)
        view?.showError(R.string.error_login_rejected)
    }


    fun onLoggedIn(value: Boolean) {
        // true hides loading and opens the post-login setup. false opens the main flow without
        // changing loading.
        if (value) {
            view?.setLoading(false)
            view?.openSetupAfterLogin()
        } else {
            view?.openMain()
        }
    }


    /** The login ends with the BLE config step: loading stays on while the driver has no personal number yet. */
    override fun onLoadingChanged(loading: Boolean) = onLoggedIn(loading)

    override fun onFinished() {
        view?.setLoading(false)
    }

    override fun getAttachedManagers(): List<ScopedPresenter<*>> {
        // Registers this presenter as the manager's callback every time the manager list is
        // requested.
        loginManager.attach(this)
        return listOf(loginManager)
    }
}
