/*
 * Starts a list rebuild from freshly loaded system and custom purposes.
 */
package pd

import cz.drariren.wddriver.ui.driving.trip_purposes.TripPurposesPresenter
import kotlinx.coroutines.CoroutineScope
import app.model.CustomJourneyPurpose
import app.model.LocalizedText

class TripPurposesLoadDataJob(
    private val presenter: TripPurposesPresenter,
    private val pair: Pair<List<LocalizedText>?, List<CustomJourneyPurpose>?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A missing list in the pair is treated as empty, so fetchPurposes never receives null.
        val purposes = this.pair.component1().orEmpty()
        val customPurposes = this.pair.component2().orEmpty()
        // The current search query is reused so that newly loaded data stays filtered the way the
        // user left it.
        val query = this.presenter.searchQuery.value

        this.presenter.fetchPurposes(purposes, customPurposes, query)
    }
}
