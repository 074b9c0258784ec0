/*
 * Maps LoginManager callbacks onto the QR scanner view. A change of loading state finishes the
 * activity, with the prompt extra when isLoading is true and as a plain success otherwise. A
 * reset, an unrecognised code, a network error and a data error each switch back to the
 * viewfinder, show a snackbar with their own message and resume scanning.
 */
package cz.drariren.wddriver.ui.login.qr_scanner

import app.di.providers.CloseActivityBus
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.BaseActivityPresenter
import app.driver.LoginManager
import app.driver.ScopedPresenter
import qrscanner.QrScannerView
import javax.inject.Inject

class QrScannerPresenter @Inject constructor(
    val loginManager: LoginManager,
    closeActivityBus: CloseActivityBus
): BaseActivityPresenter<QrScannerView>(
    closeActivityBus
), LoginManager.LoginCallbacks {

    override fun onLoadingChanged(isLoading: Boolean) {
        view?.showProgress()
        if (isLoading) view?.finishWithPrompt()
        else view?.finishWithSuccess()
    }

    override fun onReset() {
        view?.apply {
            showProgress()
            showMessage(R.string.login_schedule_collision)
            resumeScanning()
        }
    }

    override fun onFinished() {
        view?.apply {
            showProgress()
            showMessage(R.string.qr_scanner_unrecognized_qr)
            resumeScanning()
        }
    }

    override fun onNetworkError(e: Throwable) {
        view?.apply {
            showProgress()
            showMessage(R.string.qr_scanner_network_error)
            resumeScanning()
        }
    }

    override fun onDataError(e: Throwable?) {
        view?.apply {
            showProgress()
            showMessage(R.string.qr_scanner_bad_qr)
            resumeScanning()
        }
    }

    override fun getAttachedManagers(): List<ScopedPresenter<*>> {
        // The presenter is attached to loginManager as its callback object before the manager is
        // returned as the only attached manager.
        loginManager.attach(obj = this)
        return listOf(loginManager)
    }
}
