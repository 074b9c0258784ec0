/*
 * Turns app broadcasts about BLE connection changes into timestamped lines in the test view's log.
 * onReceive reads the state and status extras from the intent, and the two private helpers turn
 * those integers into readable names. Nothing is logged when the intent is null, when its action
 * is another one, or when the presenter has no view.
 */
package app.bletest

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.measurement.AppUtils
import app.util.DateTimeFormats
import cz.drariren.wddriver.ui.test.BleTestPresenter

class ConnectionStateReceiver(private val presenter: BleTestPresenter) : BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {
    intent ?: return
    when (intent.action) {
      "cz.drariren.wddriver_ble_conn_state_changed" -> {
        // A broadcast without this extra is logged as DISCONNECTED.
        val connectionState = intent.getIntExtra("cz.drariren.wddriver_ble_state", BluetoothProfile.STATE_DISCONNECTED)
        // A missing status defaults to 0, which is the value of GATT_SUCCESS, so it logs as
        // success.
        val status = intent.getIntExtra("cz.drariren.wddriver_ble_status", 0)
        // The line holds the current time, the state name and the status name with its code, and
        // ends in a newline so consecutive entries stay on separate lines.
        presenter.view?.appendLog(StringBuilder()
            .append(AppUtils.nowInZoneOrDefault().format(DateTimeFormats.TIME_FORMAT))
            .append(": BLE CONNECTION state=").append(connectionStateToString(connectionState))
            .append(", status=").append(statusToString(status)).append('\n').toString()
        )
      }
    }
  }

  /**
   * Only the four BluetoothProfile states have names; any other value gives UNKNOWN.
   */
  private fun connectionStateToString(connectionState: Int): String {
    return when (connectionState) {
      BluetoothProfile.STATE_CONNECTED -> "CONNECTED"
      BluetoothProfile.STATE_CONNECTING -> "CONNECTING"
      BluetoothProfile.STATE_DISCONNECTED -> "DISCONNECTED"
      BluetoothProfile.STATE_DISCONNECTING -> "DISCONNECTING"
      else -> "UNKNOWN"
    }
  }

  private fun statusToString(status: Int): String {
    return StringBuilder().apply {
      append(when (status) {
        BluetoothGatt.GATT_SUCCESS -> "GATT_SUCCESS"
        BluetoothGatt.GATT_FAILURE -> "FAILURE"
        BluetoothGatt.GATT_CONNECTION_CONGESTED -> "CONNECTION_CONGESTED"
        BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> "INVALID_ATTRIBUTE_LENGTH"
        BluetoothGatt.GATT_INVALID_OFFSET -> "INVALID_OFFSET"
        BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "INSUFFICIENT_AUTHENTICATION"
        BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION -> "INSUFFICIENT_ENCRYPTION"
        BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> "REQUEST_NOT_SUPPORTED"
        BluetoothGatt.GATT_READ_NOT_PERMITTED -> "READ_NOT_PERMITTED"
        BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> "WRITE_NOT_PERMITTED"
        else -> "UNKNOWN"
      })

      // The raw code is always appended, so a status of 999 logs as UNKNOWN(999) and known codes
      // can still be checked by number.
      append('(').append(status).append(')')
    }.toString()
  }
}
