package qrscanner

import androidx.annotation.StringRes
import ui.base.CloseableLifecycleOwner

/** The QR scanner screen as its presenter drives it. */
interface QrScannerView : CloseableLifecycleOwner {
    fun showScanner()
    fun finishWithSuccess()
    fun finishWithPrompt()
    fun vibrate()
    fun showMessage(@StringRes messageRes: Int)
    fun showProgress()
    fun resumeScanning()
    fun pauseScanning()
}
