/*
 * Hands finished list rows to the screen; the filter job runs it on the main dispatcher.
 */
package pd

import cz.drariren.wddriver.ui.driving.trip_purposes.TripPurposesPresenter
import kotlinx.coroutines.CoroutineScope
import listitems.TripPurposeListItem

class TripPurposesDeliverJob(
    private val presenter: TripPurposesPresenter,
    private val list: List<TripPurposeListItem>
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // With no attached view this yields null and nothing is shown; an attached view must
        // implement TripPurposesListView or the cast throws.
        return this.presenter.view
            ?.let { it as TripPurposesListView }
            ?.showTripPurposes(this.list)
    }
}
