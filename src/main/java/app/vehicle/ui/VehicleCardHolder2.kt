/*
 * Epoxy holder for one vehicle card. bindView looks up each child view of the inflated item once
 * and stores it in a lateinit field. VehicleCardModel.bind then fills these fields with text, icon
 * and tint, visibility, padding, shimmer state and click listeners. All fields stay unset until
 * bindView has run, so bind must come after it.
 */
package app.vehicle.ui

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.epoxy.EpoxyHolder
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

import cz.drariren.wddriver.R

class VehicleCardHolder2 : EpoxyHolder() {
	lateinit var root: MaterialCardView
	lateinit var invalidLicense: TextView
	lateinit var carIcon: ImageView
	lateinit var testModeButton: Button
	/**
	 * Overlay that the model shows while loading is true and hides otherwise.
	 */
	lateinit var shimmer: ShimmerFrameLayout
	/**
	 * The model switches its bottom padding between 0 and 16 dp depending on whether the action
	 * bar is visible and whether test mode is on.
	 */
	lateinit var cardFrame: FrameLayout
	lateinit var actions: LinearLayout
	lateinit var licensePlate: TextView
	lateinit var vehicleModel: TextView
	lateinit var actionDetailButton: Button
	lateinit var actionPassengerButton: Button
	lateinit var actionDriverButton: Button
	/**
	 * Shown only in detail mode, where it takes the whole-card click (tag 4 in the model) in place
	 * of the action buttons.
	 */
	lateinit var cardClickView: FrameLayout

	override fun bindView(
		itemView: View
	) {
		root = itemView.findViewById(R.id.root)
		cardClickView = itemView.findViewById(R.id.card_click_view)
		actionPassengerButton = itemView.findViewById<MaterialButton>(R.id.action_passenger)
		actionDriverButton = itemView.findViewById<MaterialButton>(R.id.action_driver)
		actionDetailButton = itemView.findViewById<MaterialButton>(R.id.action_detail)
		vehicleModel = itemView.findViewById(R.id.vehicle_model)
		licensePlate = itemView.findViewById(R.id.license_plate)
		actions = itemView.findViewById(R.id.actions_button_bar)
		cardFrame = itemView.findViewById(R.id.card_frame)
		shimmer = itemView.findViewById(R.id.shimmer)
		testModeButton = itemView.findViewById<MaterialButton>(R.id.action_ble_test)
		carIcon = itemView.findViewById(R.id.car_icon)
		invalidLicense = itemView.findViewById(R.id.invalid_license_text)
	}
}
