/*
 * Scans login QR codes with a DecoratedBarcodeView that decodes only the QR format and delivers
 * every result to barcodeResult. Each decoded text pauses the camera, vibrates, reveals the
 * progress layout and runs proceedLoginQrCode on Dispatchers.IO in the presenter's loginManager
 * scope. The presenter answers either by finishing the activity with a result or by restoring the
 * viewfinder, showing a snackbar message and resuming the camera. showScanner reveals the progress
 * layout and hides the viewfinder and status text, and showProgress does the reverse. Back presses
 * and navigation are both refused while the progress layout is visible.
 */
package cz.drariren.wddriver.ui.login.qr_scanner

import android.app.Activity
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ui.base.BaseActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.ViewfinderView
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import app.di.DaggerAppComponent
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import draratia.DraraTia
import androidx.transition.TransitionManager
import app.driver.proceedLoginQrCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import qrscanner.QrScannerView
import app.measurement.AppUtils
import javax.inject.Inject

class QrScannerActivity: BaseActivity(), QrScannerView, BarcodeCallback {

    @Inject
    lateinit var presenter: QrScannerPresenter

    override fun close() {
        DraraTia.finishActivity(this, requestCode = Activity.RESULT_CANCELED)
    }

    override fun showScanner() {
        TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.root), null)
        findViewById<LinearLayout>(R.id.progress).apply {
            DraraTia.show(this)
        }
        findViewById<ViewfinderView>(R.id.zxing_viewfinder_view).apply {
            DraraTia.hide(this)
        }
        findViewById<TextView>(R.id.zxing_status_view).apply {
            DraraTia.hide(this)
        }
    }

    override fun finishWithSuccess() {
        DraraTia.finishActivity(this, Activity.RESULT_OK)
    }

    override fun finishWithPrompt() {
        // This uses the same result code as finishWithSuccess, so only the boolean extra "prompt"
        // set to true lets the caller tell this case apart.
        DraraTia.finishActivityWithExtras(this, Activity.RESULT_OK, Pair("prompt", true))
    }

    override fun vibrate() {
        // A missing vibrator service yields null through the safe cast, and the vibration is
        // skipped.
        val vibrator = getSystemService(android.content.Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator != null) {
            // VibrationEffect needs API 26, so older devices fall back to the plain 200 ms vibrate
            // call.
            if (AppUtils.isAtLeastOreo()) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(200)
            }
        }
    }

    override fun showMessage(messageRes: Int) {
        DraraTia.showSnackbar(this, findViewById<RelativeLayout>(R.id.root), getString(messageRes))
    }

    override fun showProgress() {
        TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.root), null)
        findViewById<LinearLayout>(R.id.progress).apply {
            DraraTia.hide(this)
        }
        findViewById<ViewfinderView>(R.id.zxing_viewfinder_view).apply {
            DraraTia.show(this)
        }
        findViewById<TextView>(R.id.zxing_status_view).apply {
            DraraTia.show(this)
        }

    }

    override fun resumeScanning() {
        findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).barcodeView.resume()
    }

    override fun pauseScanning() {
        findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).barcodeView.pause()
    }

    override fun onBackPressed() {
        // Do not allow back button when loading
        if (findViewById<LinearLayout>(R.id.progress).visibility != View.VISIBLE) {
            close()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val injector = App.component as DaggerAppComponent

        // Initialize presenters
        presenter = QrScannerPresenter(injector.createWorker(), injector.notifierProvider.get())
        presenter.attach(this)

        // Load view
        setContentView(R.layout.qr_scanner_activity)
        this.title = getString(R.string.qr_scanner_title)

        DraraTia.styleActionBar(this, true)

        // Scanner Initialization
        showProgress()
        findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).apply {
            // Only QR codes are decoded, and the other scanner settings come from the launching
            // intent.
            barcodeView.setDecoderFactory(DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE)))
            initializeFromIntent(intent)
        }

        // Decode continuously, delivering every result to this activity
        val scannerView = findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner)
        scannerView.decodeContinuous(this)
    }

    override fun onDestroy() {
        presenter.release()
        super.onDestroy()
        findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).pauseAndWait()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The scanner view gets the key event first, and the default handling runs only if the
        // scanner does not consume it.
        return findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // The camera follows the activity lifecycle: it is paused here and resumed in onResume.
        findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).barcodeView.pause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).barcodeView.resume()
    }

    override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {}

    override fun barcodeResult(result: BarcodeResult?) {
        if (result != null) {
            val text = result.text
            presenter.view?.showScanner()
            presenter.view?.vibrate()
            // Pausing stops continuous decoding from delivering the same code again while the
            // login request runs. Each failure callback in the presenter resumes it.
            presenter.view?.pauseScanning()
            val loginManager = presenter.loginManager
            loginManager.launch(Dispatchers.IO) { loginManager.proceedLoginQrCode(text) }
        }
    }

    override fun isNavigationAllowed(): Boolean {
        return findViewById<LinearLayout>(R.id.progress).visibility != View.VISIBLE && super.isNavigationAllowed()
    }
}
