/*
 * Epoxy model that draws one vehicle card from plain flags and strings on each bind. bind wires
 * each button and the card surface to a DeviceClickListener tagged 0 to 4. It then derives the
 * layout from detailVisible, actionsSpaced, active, licenseValid and testMode, toggles the shimmer
 * from loading, and picks the car icon and tint. Later steps override earlier ones: the inactive
 * branch hides views the visibility calls just showed, and testMode resets the bottom padding
 * last.
 */
package app.vehicle.ui

import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout

import cz.drariren.wddriver.R
import draratia.hide
import draratia.setVisibleOrGone
import androidx.core.content.ContextCompat
import app.regex.nonBlank
import app.ui.dpToPx
import com.airbnb.epoxy.EpoxyModelWithHolder
import devicelist.DeviceListItem

abstract class VehicleCardModel : EpoxyModelWithHolder<VehicleCardHolder2>() {
	@JvmField var detailVisible = false
	@JvmField var active = false
	@JvmField var actionsSpaced = true
	@JvmField var licensePlateText = ""
	@JvmField var vehicleModelText = ""
	@JvmField var loading = false
	@JvmField var subtitle = ""
	@JvmField var testMode = false
	lateinit var onClick: (DeviceListItem.ItemAction) -> Unit
	@JvmField var licenseValid = false
	@JvmField var bleActive = false
	@JvmField var bleConnected = false

	override fun bind(holder: VehicleCardHolder2) {
		holder.licensePlate.text = licensePlateText.nonBlank()
		holder.vehicleModel.text = vehicleModelText.nonBlank()
		holder.actionDriverButton.setOnClickListener(DeviceClickListener(this, 0))
		holder.actionPassengerButton.setOnClickListener(DeviceClickListener(this, 1))
		holder.actionDetailButton.setOnClickListener(DeviceClickListener(this, 2))
		holder.testModeButton.setVisibleOrGone(testMode)
		holder.testModeButton.setOnClickListener(DeviceClickListener(this, 3))
		holder.cardClickView.setOnClickListener(DeviceClickListener(this, 4))
		// The passenger button's right margin is 4 dp when the driver button sits beside it and 16
		// dp when it stands alone. In detail mode the margin is left as it was.
		if (actionsSpaced && !detailVisible) {
			(holder.actionPassengerButton.layoutParams as LinearLayout.LayoutParams).apply {
				rightMargin = holder.actionDriverButton.context.dpToPx(4)
			}.also { holder.actionPassengerButton.layoutParams = it }
		} else if (!detailVisible) {
			(holder.actionPassengerButton.layoutParams as LinearLayout.LayoutParams).apply {
				rightMargin = holder.actionPassengerButton.context.dpToPx(16)
			}.also { holder.actionPassengerButton.layoutParams = it }
		}
		holder.actionDetailButton.setVisibleOrGone(detailVisible)
		// The driver button needs both actionsSpaced and no detail mode. Detail mode swaps both
		// action buttons for the detail button and the card click view.
		holder.actionDriverButton.setVisibleOrGone(actionsSpaced && !detailVisible)
		holder.actionPassengerButton.setVisibleOrGone(!detailVisible)
		holder.cardClickView.setVisibleOrGone(detailVisible)
		// Inactive cards are dimmed to 30% alpha and lose the action bar and card click view, even
		// if the calls above made them visible. They also get 16 dp of bottom padding.
		if (!active) {
			holder.root.alpha = 0.3f
			holder.cardClickView.hide()
			holder.actions.hide()
			holder.cardFrame.setPadding(holder.cardFrame.paddingLeft, holder.cardFrame.paddingTop, holder.cardFrame.paddingRight, holder.cardFrame.context.dpToPx(16))
		} else {
			// An active card shows the action bar only with a valid license. Without one, it gets
			// the same hidden bar and 16 dp bottom padding as an inactive card.
			if (!licenseValid) {
				holder.actions.hide()
				holder.cardFrame.setPadding(holder.cardFrame.paddingLeft, holder.cardFrame.paddingTop, holder.cardFrame.paddingRight, holder.cardFrame.context.dpToPx(16))
			} else {
				holder.actions.visibility = View.VISIBLE
				holder.cardFrame.setPadding(holder.cardFrame.paddingLeft, holder.cardFrame.paddingTop, holder.cardFrame.paddingRight, 0)
			}
			// Resetting alpha keeps a recycled holder last bound as inactive from staying dimmed.
			holder.root.alpha = 1f
		}
		// The shimmer's visibility is checked first so it is shown or hidden only when loading
		// changes, not on every call.
		if (loading) {
			if (!holder.shimmer.isShimmerVisible) {
				holder.shimmer.showShimmer(true)
			}
		} else {
			if (holder.shimmer.isShimmerVisible) {
				holder.shimmer.hideShimmer()
			}
		}
		// Drawable and tint color resource ids for the car icon
		val (iconStatus, iconColor) = when {
			// Branches are checked in order. For example, licenseValid false with bleActive true
			// still gives the invalid icon, and the connected icon appears only when the card is
			// neither active nor in detail mode.
			!licenseValid -> R.drawable.ic_wd_car_invalid to R.color.car_icon_invalid_license
			bleActive -> R.drawable.ic_car_default to R.color.car_icon_ble_active
			active || detailVisible -> R.drawable.ic_car_default to R.color.car_icon_default
			bleConnected -> R.drawable.ic_car_connected to R.color.car_icon_connected
			else -> R.drawable.ic_car_default to R.color.car_icon_default
		}

		holder.carIcon
			.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(holder.carIcon.context, iconColor))
		holder.carIcon.setImageResource(iconStatus)

		holder.invalidLicense.setVisibleOrGone(!licenseValid)
		// Because this runs last, test mode forces 0 bottom padding even where an inactive card or
		// an invalid license set 16 dp above.
		if (testMode)
			holder.cardFrame.setPadding(holder.cardFrame.paddingLeft, holder.cardFrame.paddingTop, holder.cardFrame.paddingRight, 0)
	}
}
