/*
 * Toggles the trip-type chips and the purpose search views under the given root view, and does
 * nothing when that view is null. The chips are enabled exactly when enabled is false. When
 * enabled is true, both search click listeners are removed; otherwise they are installed. Each
 * installed listener acts only while the session is logged in.
 */
package app.driving

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.children

import com.google.android.material.chip.ChipGroup

import app.util.TripSettings

import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.driving.DrivingFragment

import timber.log.Timber

/**
 * Enables or disables the trip type chips and the purpose search views
 */
class UpdatePurposesViewsTask(
    private val view: View?,
    private val enabled: Boolean,
    private val fragment: DrivingFragment
) : Runnable {

    override fun run() {
        view?.let {
            // The group and each child chip are set separately, because setting isEnabled on a
            // ViewGroup does not change its children.
            it.findViewById<ChipGroup>(R.id.trip_type_group).isEnabled = !enabled
            it.findViewById<ChipGroup>(R.id.trip_type_group).children.forEach { item -> item.isEnabled = !enabled }
            if (enabled) {
                it.findViewById<TextView>(R.id.purposes_search_text).setOnClickListener(null)
                it.findViewById<ImageView>(R.id.purposes_search_cancel_button).setOnClickListener(null)
            } else {
                it.findViewById<TextView>(R.id.purposes_search_text).setOnClickListener {
                    val presenter = fragment.presenter
                    if (presenter.sessionManager.isLoggedIn()) {
                        presenter.view?.finish()
                    }
                }
                // Clears the chosen purpose from trip state and from storage, records the action
                // time and clears the shown purpose. It then logs the driver in again over
                // Bluetooth with no purpose.
                it.findViewById<ImageView>(R.id.purposes_search_cancel_button).setOnClickListener {
                    val presenter = fragment.presenter
                    if (presenter.sessionManager.isLoggedIn()) {
                        if (Timber.treeCount() > 0) {
                            Timber.d(null as Throwable?, "OnTripPurposeSelected")
                        }
                        presenter.tripState.purposeId = null
                        presenter.tripState.purposeNote = null
                        presenter.sessionManager.userSessionStorage.setAsRequested(
                            null
                        )
                        presenter.lastActionTime = System.currentTimeMillis()
                        presenter.view?.setTripPurpose(null)
                        // When the trip state holds no trip type, the stored default is used.
                        // Otherwise the type is re-resolved through TripSettings.TripType.fromId
                        // using its id.
                        presenter.bluetoothService?.loginDriver(
                            presenter.deviceAddress,
                            presenter.tripState.tripType.let { type ->
                                if (type != null) TripSettings.TripType.fromId(type.id)
                                else presenter.mainSettingsStorage.getDefaultTripType()
                            },
                            true,
                            0,
                            null
                        )
                    }
                }
            }
        }
    }
}
