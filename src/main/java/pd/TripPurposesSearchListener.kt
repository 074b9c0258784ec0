/*
 * Forwards search box text to the presenter so the purpose list is filtered.
 */
package pd

import androidx.appcompat.widget.SearchView
import cz.drariren.wddriver.ui.driving.trip_purposes.TripPurposesActivity

internal class TripPurposesSearchListener(
    private val activity: TripPurposesActivity
) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        this.activity.presenter.onSearchQueryChanged(query)
        // Submitting and typing both trigger the same update. Returning true marks the event as
        // handled.
        return true
    }

    override fun onQueryTextChange(query: String): Boolean {
        this.activity.presenter.onSearchQueryChanged(query)
        return true
    }
}
