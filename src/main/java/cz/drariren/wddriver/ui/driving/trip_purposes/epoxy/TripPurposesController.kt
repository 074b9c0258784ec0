/*
 * Builds the Epoxy list for picking a trip purpose from a filter text, the purpose items and a
 * click callback. With no items and a blank filter it shows only an empty-state model. Otherwise a
 * non-blank filter first adds a new-purpose row with a null id and the trimmed filter as label,
 * then one row follows per item.
 */
package cz.drariren.wddriver.ui.driving.trip_purposes.epoxy

import com.airbnb.epoxy.Typed3EpoxyController
import listitems.TripPurposeListItem
import purposemodels.EmptyModel_
import purposemodels.TripPurposeItemModel_

class TripPurposesController :
	Typed3EpoxyController<String?, List<TripPurposeListItem>, (Int?, String?) -> Unit>() {

	override fun buildModels(
		filter: String?,
		data: List<TripPurposeListItem>,
		onPurposeClick: (Int?, String?) -> Unit,
	) {
		// A non-blank filter with no items still takes the else branch, so the list then holds
		// only the new-purpose row.
		if (data.isEmpty() && filter.isNullOrBlank()) {
			EmptyModel_().id("empty").addTo(this)
		} else {
			if (!filter.isNullOrBlank()) {
				TripPurposeItemModel_()
					.id("new_purpose")
					.purposeId(null)
					.label(filter.trim())
					.selected(false)
					.onPurposeClick(onPurposeClick)
					.isNewPurpose(true)
					.addTo(this)
			}
			data.forEach { purpose ->
				TripPurposeItemModel_()
					.id("${purpose.id}_${purpose.label}")
					.purposeId(purpose.id)
					.label(purpose.label)
					.selected(purpose.selected)
					.onPurposeClick(onPurposeClick)
					.isNewPurpose(false)
					.addTo(this)
			}
		}
	}
}
