/*
 * Epoxy holder for a warning card: bindView stores the card, its clickable content layout and the
 * text view, which WarningCardModel.bind then sets.
 */
package app.vehicle.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.epoxy.EpoxyHolder
import com.google.android.material.card.MaterialCardView

import cz.drariren.wddriver.R

class WarningCardHolder : EpoxyHolder() {
	lateinit var cardView: MaterialCardView
	lateinit var root: LinearLayout
	lateinit var textView: TextView

	override fun bindView(
		itemView: View
	) {
		cardView = itemView.findViewById(R.id.card)
		root = itemView.findViewById(R.id.card_content_layout)
		textView = itemView.findViewById(R.id.warning_text)
	}
}
