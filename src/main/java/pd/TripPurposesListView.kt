/*
 * Screen contract that receives the final trip purpose rows for display.
 */
package pd

import ui.base.CloseableLifecycleOwner
import listitems.TripPurposeListItem

interface TripPurposesListView : CloseableLifecycleOwner {

    fun showTripPurposes(list: List<TripPurposeListItem>)
}
