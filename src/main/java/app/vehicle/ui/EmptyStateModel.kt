/*
 * Epoxy model that fills an EmptyStateHolder from its fields each time bind runs. The permission
 * row shows only when permissionGranted is false, and the warning card shows only when
 * warningVisible is true. Each clickable view gets a VehiclesEmptyClickListener built from this
 * model, tagged 0 for permission, 1 for warning content and 2 for support.
 */
package app.vehicle.ui

import draratia.setVisibleOrGone
import app.ui.dpToPx
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class EmptyStateModel : EpoxyModelWithHolder<EmptyStateHolder>() {
	@JvmField var warningVisible = false
	@JvmField var warningTextRes = 0
	@JvmField var permissionGranted = true
	lateinit var onPermissionClick: () -> Unit
	lateinit var onWarningClick: () -> Unit
	lateinit var onSupportClick: () -> Unit
	@JvmField var warningMessage = ""


	override fun bind(holder: EmptyStateHolder) {
		holder.permissionLayout.setVisibleOrGone(!permissionGranted)
		holder.permissionButton.setOnClickListener(VehiclesEmptyClickListener(this, 0))
		// Top padding is 0 dp while the warning card shows and 16 dp otherwise, and the other
		// three sides keep their current values.
		holder.root.setPadding(holder.root.paddingLeft, holder.root.context.dpToPx(if (warningVisible) 0 else 16), holder.root.paddingRight, holder.root.paddingBottom)
		holder.warningCard.setVisibleOrGone(warningVisible)
		if (warningVisible) {
			// A nonzero resource id takes precedence, and 0 means no resource, so warningMessage
			// is shown instead.
			if (warningTextRes != 0)
				holder.warningText.setText(warningTextRes)
			else
				holder.warningText.text = warningMessage
			holder.warningContent.setOnClickListener(VehiclesEmptyClickListener(this, 1))
		} else {
			// Clearing the listener stops a recycled view from keeping a click handler from an
			// earlier bind.
			holder.warningContent.setOnClickListener(null)
		}
		holder.supportButton.setOnClickListener(VehiclesEmptyClickListener(this, 2))
	}
}
