/*
 * Dispatches clicks for many screens through one listener. The integer type picks a branch, and
 * target is cast to that branch's class, so a mismatched pair throws ClassCastException at click
 * time. Each branch forwards to its target's callback, presenter or navigation. Any type outside
 * 0–11 treats target as a BleTestActivity and toggles its presenter state. Branch 4 keeps a click
 * counter in its presenter, and branch 0 sends typed text over BLE.
 */
package app.ui.listeners

import android.bluetooth.BluetoothProfile
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import draratia.DraraTia
import app.measurement.AppUtils
import app.ui.PurposeModel
import app.util.DateTimeFormats
import bletest.toggleState
import vehiclepicker.VehiclePickerModel_
import app.vehicle.notification.AbstractVehicleNotificationModel
import app.vehicle.ui.CallSupportModel
import app.vehicle.ui.WarningCardModel
import cz.drariren.wddriver.R
import cz.drariren.wddriver.managers.bluetooth.BluetoothCryptoManager
import cz.drariren.wddriver.ui.debug.DebugOptionsActivity
import cz.drariren.wddriver.ui.driving.trip_purposes.TripPurposesActivity
import cz.drariren.wddriver.ui.init.InitFragment
import cz.drariren.wddriver.ui.login.LoginFragment
import cz.drariren.wddriver.ui.login.personal_number.PersonalNumberPromptFragment
import cz.drariren.wddriver.ui.payment_cards.PaymentCardsFragment
import ui.cards.CardAdapter
import cz.drariren.wddriver.ui.settings.default_vehicle.DefaultVehicleActivity
import cz.drariren.wddriver.ui.test.BleTestActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.init.PrivacyConsentConfirmContinuation

class ActionClickListener(private val target: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            1 -> (target as TripPurposesActivity).let {
                it.close()
            }

            4 -> (target as LoginFragment).let {
                it.presenter.let {
                    // Each click decrements the counter. On reaching 0 the dialog opens at the stored
                    // endpoint and the counter is reset to 5, so the next reveal takes five
                    // clicks.
                    it.debugClicksLeft--
                    if (it.debugClicksLeft <= 0) {
                        // Index of the stored API endpoint within the configured endpoint list
                        val index = it.debugSettingsStorage.getApiEndpoint()?.let { endpoint ->
                            it.appContext.resources.getStringArray(R.array.api_endpoints).indexOf(endpoint)
                        } ?: 0
                        // indexOf returns -1 when the stored endpoint is not in the array, so the
                        // dialog falls back to the first entry. A null stored endpoint also gives
                        // 0.
                        it.view?.showApiEndpointDialog(if (index >= 0) index else 0)
                        it.debugClicksLeft = 5
                    }
                }
            }

            5 -> (target as PersonalNumberPromptFragment).let {
                it.navigateUp()
            }

            8 -> (target as PaymentCardsFragment).let {
                // requireView throws IllegalStateException when the fragment's view does not
                // exist, and the adapter is cast to CardAdapter, so a null or different adapter
                // throws.
                val cardsPager = it.requireView().findViewById<RecyclerView>(R.id.cards_pager)
                // Visibility changes only when the pager does not hold exactly one card. The detail is
                // shown unless the motion layout rests in an expanded state.
                if ((cardsPager.adapter as CardAdapter).itemCount != 1) {
                    it.setDetailVisible(it.requireView().findViewById<MotionLayout>(R.id.motion_layout).currentState !in listOf(R.id.expand_right, R.id.expand_left), false)
                }
            }

            9 -> (target as DefaultVehicleActivity).let {
                // Hides the keyboard before handing over to the deprecated back handling.
                @Suppress("DEPRECATION") DraraTia.hideKeyboard(it)
                it.onBackPressed()
            }

            3 -> (target as InitFragment).let {
                it.presenter.let {
                    // The checkbox is unchecked on the calling thread. The continuation is then
                    // launched in a new scope on the IO dispatcher, so the click returns without
                    // waiting for it.
                    it.view?.setConsentChecked(false)
                    CoroutineScope(Dispatchers.IO).launch { PrivacyConsentConfirmContinuation(it).run() }
                }
            }

            2 -> (target as PurposeModel).let {
                // Passes the model's own timeValue and text to its callback, so the listener holds
                // no purpose data itself.
                it.onClick.invoke(it.timeValue, it.text)
            }

            10 -> (target as VehiclePickerModel_).let {
                it.onClick.invoke()
            }

            11 -> (target as AbstractVehicleNotificationModel).let {
                // listener is nullable; when none is set, the click does nothing.
                it.listener?.invoke(it.carId)
            }

            6 -> (target as CallSupportModel).let {
                it.actionHandler.invoke()
            }

            7 -> (target as WarningCardModel).let {
                it.onClick.invoke()
            }

            0 -> (target as DebugOptionsActivity).let { a ->
                a.presenter.let {
                    // The trimmed input is logged and, when the conditions below hold, also sent
                    // as a BLE action.
                    val m = a.findViewById<EditText>(R.id.text_input).text.toString().trim()
                    it.view?.let { view ->
                        val currentTime = AppUtils.nowInZoneOrDefault().format(DateTimeFormats.TIME_FORMAT)
                        view.showMessage("$currentTime: $m\n")
                    }
                    val service = it.bluetoothService
                    if (service != null) with(service.bluetoothManager) {
                        // The action is sent only while connected and with no active session.
                        // Otherwise the text is only logged and then dropped.
                        if (!sessionActive && connectionState == BluetoothProfile.STATE_CONNECTED) {
                            executeAction(BluetoothCryptoManager.Action(m, false))
                        }
                    }
                    // The input is cleared in every case, including when nothing was sent.
                    a.findViewById<EditText>(R.id.text_input).text.clear()
                }
            }

            else -> (target as BleTestActivity).presenter.toggleState()
        }
    }
}
