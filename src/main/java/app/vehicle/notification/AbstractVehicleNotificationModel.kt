package app.vehicle.notification

import com.airbnb.epoxy.EpoxyModelWithHolder

import cz.drariren.wddriver.R

/**
 * One vehicle of the push-testing list: its name and description, and a button that subscribes
 * the vehicle's pushes through listener(carId).
 */
abstract class AbstractVehicleNotificationModel : EpoxyModelWithHolder<VehicleNotificationHolder>() {
	@JvmField var carId = 0
	@JvmField var name: String? = null
	@JvmField var description: String? = null
	@JvmField var subscribed = false
	@JvmField var wdDriverActive = false
	@JvmField var listener: ((Int) -> Unit)? = null

	override fun bind(holder: VehicleNotificationHolder) {
		holder.licensePlate.text = name
		holder.vehicleModel.text = description
		holder.actionSubscribe.setText(if (subscribed) R.string.subscribed else R.string.subscribe)
		holder.actionSubscribe.setOnClickListener { listener?.invoke(carId) }
	}
}
