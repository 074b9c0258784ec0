/*
 * Epoxy model for a warning card: bind gives the card an 8 dp bottom margin and shows textRes when
 * it is nonzero, or else text. Clicks on the content layout go to an ActionClickListener tagged 7.
 */
package app.vehicle.ui

import androidx.recyclerview.widget.RecyclerView

import app.ui.dpToPx
import com.airbnb.epoxy.EpoxyModelWithHolder
import app.ui.listeners.ActionClickListener

abstract class WarningCardModel : EpoxyModelWithHolder<WarningCardHolder>() {
	@JvmField var text = ""
	@JvmField var textRes = 0
	lateinit var onClick: () -> Unit


	override fun bind(holder: WarningCardHolder) {
		(holder.cardView.layoutParams as RecyclerView.LayoutParams).let {
			it.bottomMargin = holder.root.context.dpToPx(8)
			holder.cardView.layoutParams = it
		}
		if (textRes != 0)
			holder.textView.setText(textRes)
		else {
			holder.textView.text = text
		}
		holder.root.setOnClickListener(ActionClickListener(this, 7))
	}
}
