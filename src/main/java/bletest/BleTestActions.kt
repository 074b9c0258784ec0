package bletest

import android.view.View
import android.widget.EditText
import androidx.core.widget.NestedScrollView
import app.bletest.BleTestStats
import app.measurement.AppUtils
import app.util.DateTimeFormats
import cz.drariren.wddriver.R
import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager
import cz.drariren.wddriver.ui.test.BleTestActivity
import cz.drariren.wddriver.ui.test.BleTestPresenter

/*
 * The BLE test screen's handlers in the shapes BleTestActivity calls them: the repeat chips, the
 * start/stop button and the response log.
 */

fun BleTestPresenter.handleRepeatOptionChange(checkedId: Int) {
    // Only the six count chips are accepted. Any other checked id throws RuntimeException, and
    // repeatCount keeps its old value.
    repeatCount = when (checkedId) {
        R.id.count1 -> 1
        R.id.count2 -> 2
        R.id.count10 -> 10
        R.id.count20 -> 20
        R.id.count50 -> 50
        R.id.count100 -> 100
        else -> throw RuntimeException()
    }
}

fun BleTestPresenter.toggleState() {
    if (running) {
        running = false
        // Precondition: bleService is bound, since !! throws otherwise.
        val manager = bleService!!.bluetoothManager
        manager.resetState()
        view?.setConnected(running)
    } else {
        val service = bleService!!
        val address = deviceId!!
        val repeatCount = repeatCount
        // The commands field's text, as BleTestTextWatcher stores it
        val commands = protocolVersion
        val started = with(service.bluetoothManager) {
            try {
                // sessionActive is set first, which blocks manual sends from the debug screen
                // while the test runs.
                sessionActive = true
                val startTime = AppUtils.nowInZone(DateTimeFormats.UTC_TIME_ZONE)
                val testStats = BleTestStats(repeatCount, startTime)
                this.testStats = testStats
                updatedTestStatsBus.emit(testStats)
                actions.clear()
                resetConnectionState()
                // Each trimmed line becomes one action. Blank input gives a single action with an
                // empty command.
                val commandActions = commands.trim().split("\n").map { BluetoothCryptoManager.Action(it.trim(), false) }
                // The command list is repeated repeatCount times and ends with a disconnect
                val allActions = ArrayList<BluetoothCryptoManager.Action>()
                // Example: 2 commands with repeatCount 3 give 6 actions plus the disconnect, 7 in
                // all. A repeatCount below 1 leaves only the disconnect.
                for (cycle in 1..repeatCount) {
                    allActions.addAll(commandActions)
                }
                allActions.add(BluetoothCryptoManager.Action.TEST_DISCONNECT)
                // pendingActions holds this same list, and its elements are also queued into
                // actions.
                pendingActions = allActions
                actions.addAll(allActions)
                prepareDevice(address)
                true
            } catch (e: Throwable) {
                sessionActive = false
                clearCurrentUnitStats(null)
                pendingActions = ArrayList()
                false
            }
        }
        // running reflects whether setup succeeded, so a failed start can be retried with the
        // next click.
        running = started
        view?.setConnected(started)
    }
}

fun BleTestActivity.showResponse(response: String) {
    findViewById<EditText>(R.id.response_text).text.append(response)
    val scroll = findViewById<NestedScrollView>(R.id.scroll)
    // Posted to the scroll view, so it runs on a later pass of the UI thread after this append,
    // once the text is laid out.
    scroll.post { scroll.fullScroll(View.FOCUS_DOWN) }
}
