/*
 * Epoxy holder for the empty-list item: bindView looks up each child view once by id, and
 * EmptyStateModel.bind then reads these fields to set visibility, text, padding and click
 * listeners.
 */
package app.vehicle.ui

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.epoxy.EpoxyHolder
import com.google.android.material.button.MaterialButton

import cz.drariren.wddriver.R

/**
 * Holds the empty-list views: the permission prompt, the warning card and the support button. Each
 * field is set in bindView().
 */
class EmptyStateHolder : EpoxyHolder() {
	/**
	 * Every lateinit field stays unset until bindView runs, and reading one earlier throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var root: FrameLayout
	lateinit var permissionButton: Button
	lateinit var permissionLayout: LinearLayout
	lateinit var warningCard: View
	lateinit var warningText: TextView
	lateinit var warningContent: LinearLayout
	lateinit var supportButton: Button

	override fun bindView(
		itemView: View
	) {
		root = itemView.findViewById(R.id.empty_root)
		// Both buttons are fetched as MaterialButton but stored as plain Button, so callers see
		// only Button members.
		permissionButton = itemView.findViewById<MaterialButton>(R.id.location_permission_button)
		permissionLayout = itemView.findViewById(R.id.empty_view_permission_container)
		warningCard = itemView.findViewById(R.id.vehicles_warning)
		warningText = itemView.findViewById(R.id.warning_text)
		warningContent = itemView.findViewById(R.id.card_content_layout)
		supportButton = itemView.findViewById<MaterialButton>(R.id.call_support_button)
	}
}
