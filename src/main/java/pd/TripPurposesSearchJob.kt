/*
 * Rebuilds the list for a new query over the given system texts.
 */
package pd

import cz.drariren.wddriver.ui.driving.trip_purposes.TripPurposesPresenter
import kotlinx.coroutines.CoroutineScope
import app.model.LocalizedText

class TripPurposesSearchJob(
    private val presenter: TripPurposesPresenter,
    private val items: List<LocalizedText>,
    private val query: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Custom purposes come from the presenter's stored value. When none are loaded yet, an
        // empty list is used.
        this.presenter.customPurposes.value
            .orEmpty()
            .also { this.presenter.fetchPurposes(this.items, it, this.query) }
    }
}
