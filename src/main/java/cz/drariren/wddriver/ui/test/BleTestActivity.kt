/*
 * Runs a BLE command test against one device whose id arrives in the launching intent. onCreate
 * builds and attaches the presenter, prepares the layout, wires the repeat options, start/stop
 * toggle and command editor, starts connecting in the presenter's scope and observes the stats
 * bus. onStart and onStop pair up: the first registers a connection-state receiver and binds the
 * BLE service, the second unregisters, releases the session and unbinds. The presenter and the
 * top-level test functions drive the screen back through the view methods.
 */
package cz.drariren.wddriver.ui.test

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.model.BleUnit
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import app.di.DaggerAppComponent
import app.bletest.BleTestView
import app.bletest.BleTestTextWatcher
import app.bletest.ConnectionStateReceiver
import app.bletest.connectUnitCoroutine
import bletest.handleRepeatOptionChange
import bletest.showResponse
import bletest.toggleState
import app.bletest.BleTestStats
import app.measurement.AppUtils
import draratia.DraraTia
import draratia.hide
import draratia.setVisibleOrGone
import androidx.transition.TransitionManager
import app.ui.dpToPx
import app.measurement.nowInZone
import app.measurement.toEpochMillis
import ui.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class BleTestActivity : BaseActivity(), BleTestView {

    companion object {
        private const val UNSET_COUNT = 0
    }

    @Inject
    lateinit var presenter: BleTestPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (App.component as DaggerAppComponent).let {
            presenter = BleTestPresenter(it.storageProvider.get(), it.createSessionRepository(), it.notifierProvider.get())
        }
        presenter.attach(this)

        setContentView(R.layout.activity_ble_test)

        // Hide shimmer
        findViewById<View>(R.id.vehicle).findViewById<ShimmerFrameLayout>(R.id.shimmer).hideShimmer()

        // Hide action buttons and adjust margin
        findViewById<LinearLayout>(R.id.actions_button_bar).hide()
        // With the button bar hidden, the card's bottom margin is replaced by 12dp converted to
        // pixels.
        with(findViewById<FrameLayout>(R.id.card_frame)) {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).also {
                it.bottomMargin = dpToPx(12)
            }
        }

        // Handle repeat task change
        findViewById<ChipGroup>(R.id.chip_group_command_repeat).setOnCheckedChangeListener {
                chipGroup, checkId -> presenter.handleRepeatOptionChange(checkId)
        }
        findViewById<MaterialButton>(R.id.start_stop_toggle).also {
            it.setOnClickListener {
                presenter.toggleState()
            }
        }

        findViewById<TextInputEditText>(R.id.commands_edit).also {
            it.addTextChangedListener(BleTestTextWatcher(this))
        }

        // The extras must be present and hold a String under device_id; otherwise the non-null
        // assertion or the cast throws and the activity fails to start.
        val deviceId: String = intent.extras!!.get("device_id") as String
        presenter.deviceId = deviceId

        presenter.launch(Dispatchers.IO) {
            connectUnitCoroutine(presenter, deviceId)
        }
        presenter.updatedTestStatsBus.observe(presenter.lifecycleOwner) { presenter.view?.showStatus(it) }
    }

    override fun onStart() {
        super.onStart()

        // A new receiver is created on each start and kept on the presenter so onStop can
        // unregister the same instance.
        presenter.stateReceiver = ConnectionStateReceiver(presenter)
        (presenter.view as Activity?)?.registerReceiver(
            presenter.stateReceiver,
            IntentFilter("cz.drariren.wddriver_ble_conn_state_changed")
        )
        // BIND_AUTO_CREATE starts the service if needed; the presenter's connection stores the
        // service once bound.
        val intent = Intent(presenter.view as Activity?, BluetoothLeService::class.java)
        (presenter.view as Activity?)?.bindService(
            intent, presenter.serviceConnection, Context.BIND_AUTO_CREATE
        )
    }

    override fun onStop() {
        super.onStop()

        (presenter.view as Activity?)?.unregisterReceiver(presenter.stateReceiver)
        presenter.stateReceiver = null

        // Skipped when the service has not connected yet; the session count is released before
        // unbinding.
        presenter.bleService?.decrementActiveSessions()
        (presenter.view as Activity?)?.unbindService(presenter.serviceConnection)
    }

    override fun close() {
        DraraTia.finishActivity(this)
    }

    /**
     * A null unit clears both fields.
     */
    override fun showUnit(unit: BleUnit?) {
        findViewById<TextView>(R.id.license_plate).text = unit?.carLicensePlate
        findViewById<TextView>(R.id.vehicle_model).text = unit?.serialNumber
    }

    /**
     * Posted to the main thread so callers on background threads can append.
     */
    override fun appendLog(response: String) {
        runOnUiThread {
            showResponse(response)
        }
    }

    override fun showStatus(stats: BleTestStats?) {
        with(stats) {
            // Null stats leave the displayed values unchanged.
            if(this == null) {
                return
            }

            findViewById<TextView>(R.id.commands_repeat_info).text = repeatCount.toString()

            // Elapsed whole seconds since start are split into hours, minutes within the hour and
            // seconds, e.g. 3725 s gives sec 5, min 62, hour 1 and shows 01h 02m 05s.
            findViewById<TextView>(R.id.test_running_time).text =
                with((nowInZone(AppUtils.UTC_TIME_ZONE).toEpochMillis() - startTime.toEpochMillis()) / 1000) {
                    val sec = rem(60)
                    val min = (this) / 60
                    val hour = min / 60

                    "%02dh %02dm %02ds".format(hour, min-(60*hour), sec)
                }

            findViewById<TextView>(R.id.commands_sent).text = sent.toString()
            findViewById<TextView>(R.id.commands_success).text = succeeded.toString()
            findViewById<TextView>(R.id.commands_failed).text = failed.toString()
        }
    }

    override fun setConnected(connected: Boolean) {
        // The delayed transition animates the label change and the swap between the info and setup
        // sections.
        TransitionManager.beginDelayedTransition(findViewById<LinearLayout>(R.id.root), null)

        with(findViewById<MaterialButton>(R.id.start_stop_toggle)) {
            text =  if (connected) {
                "Stop BLE Test"
            }
            else {
                "Start BLE Test"
            }
        }

        // Connected shows the running counters and hides the setup inputs; disconnected does the
        // reverse.
        findViewById<LinearLayout>(R.id.commands_info).setVisibleOrGone(connected)
        findViewById<LinearLayout>(R.id.commands_setup).setVisibleOrGone(!connected)
    }
}
