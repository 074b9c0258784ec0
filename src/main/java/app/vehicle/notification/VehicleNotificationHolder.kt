/*
 * Caches the three views of one vehicle push-testing row, so that
 * AbstractVehicleNotificationModel.bind can fill them without looking them up again.
 */
package app.vehicle.notification

import android.view.View
import android.widget.TextView

import com.airbnb.epoxy.EpoxyHolder
import com.google.android.material.button.MaterialButton

import cz.drariren.wddriver.R

/**
 * Holds the views of one item_vehicle_notification row.
 */
class VehicleNotificationHolder : EpoxyHolder() {
	lateinit var licensePlate: TextView
	lateinit var vehicleModel: TextView
	lateinit var actionSubscribe: MaterialButton

	/**
	 * Epoxy calls this before bind, and reading any lateinit field earlier throws
	 * UninitializedPropertyAccessException.
	 */
	override fun bindView(
		itemView: View
	) {
		licensePlate = itemView.findViewById(R.id.license_plate)
		vehicleModel = itemView.findViewById(R.id.vehicle_model)
		actionSubscribe = itemView.findViewById(R.id.action_subscribe)
	}
}
