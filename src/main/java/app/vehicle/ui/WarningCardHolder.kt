package app.vehicle.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.epoxy.p_2
import com.google.android.material.card.MaterialCardView

import cz.drariren.wddriver.R

/**
 * Holds the warning card views: root is the clickable content layout and textView shows the
 * message.
 */
class WarningCardHolder : p_2() {
	lateinit var cardView: MaterialCardView
	lateinit var root: LinearLayout
	lateinit var textView: TextView

	override fun a(
		itemView: View
	) {
		cardView = itemView.findViewById(R.id.card)
		root = itemView.findViewById(R.id.card_content_layout)
		textView = itemView.findViewById(R.id.warning_text)
	}
}
