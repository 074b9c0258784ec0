/*
 * Builds the rows of the trip purpose list from the system texts and the user's custom purposes,
 * then hands them to the screen. Custom records are turned into LocalizedText with id 0 so both
 * kinds can be merged, ordered and rendered the same way. With no query the presenter's comparator
 * decides the order; with a query each purpose is scored against the query words, and only matches
 * are kept, best first.
 */
package pd

import cz.drariren.wddriver.ui.driving.trip_purposes.TripPurposesPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listitems.TripPurposeListItem
import app.util.levenshteinDistance
import app.util.removeDiacritics
import app.model.CustomJourneyPurpose
import app.model.LocalizedText

class TripPurposesFilterJob(
    private val query: String?,
    private val records: List<CustomJourneyPurpose>,
    private val currentItems: List<LocalizedText>,
    private val presenter: TripPurposesPresenter,
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // Query branch: each distinct purpose word is checked against every distinct query word,
        // and the per-word counts are summed. A match is containment or an edit distance within a
        // fifth of the query word's length. A 5-letter query word allows 1 edit, a 4-letter word
        // allows none.
        val items = when {
            this.query.isNullOrBlank() -> {
                // A blank or null query lists every purpose, custom ones included, without
                // dropping anything.
                this.records
                    .map { LocalizedText(0, it.text, it.text, it.numberOfUses, it.lastUsedAt) }
                    .plus(this.currentItems)
                    .sortedWith(this.presenter.comparator)
                    .map {
                        when {
                            // Id 0 marks an entry made from a custom record, which becomes a row
                            // with no id and the flag set to true. Other entries are mapped by the
                            // presenter.
                            it.id == 0 -> TripPurposeListItem(
                                null,
                                it.localize(),
                                true
                            )

                            else -> with(this.presenter) { it.toItem() }
                        }
                    }
            }

            else -> this.query
                .split(" ")
                .map { it.removeDiacritics() }
                .filterNot { it.isBlank() }
                .distinct()
                .let { words ->
                    this.records
                        .map { LocalizedText(0, it.text, it.text, it.numberOfUses, it.lastUsedAt) }
                        .plus(this.currentItems)
                        .map {
                            // Score: for every word of the purpose, count the query words it contains
                            // or that are within a small edit distance of it.
                            Pair(
                                it,
                                it.localize()
                                    .removeDiacritics()
                                    .split(" ")
                                    .map { it.removeDiacritics() }
                                    .filterNot { it.isBlank() }
                                    .distinct()
                                    .sumOf { localizedWord ->
                                        words
                                            .count { localizedWord.contains(it) || (localizedWord.levenshteinDistance(it) <= it.length * 0.2) }
                                    }
                            )
                        }
                        .filter { it.second > 0 }
                        .sortedWith(TripPurposesSimilarityComparator())
                        .map { it.first }
                        .map {
                            when {
                                it.id == 0 -> TripPurposeListItem(
                                    null,
                                    it.localize(),
                                    true
                                )

                                else -> with(this.presenter) { it.toItem() }
                            }
                        }
                }
        }

        // Rows are built before the switch, and only delivery runs on the main dispatcher. The
        // result is null when no view was attached.
        return withContext(Dispatchers.Main, TripPurposesDeliverJob(this.presenter, items))
    }
}
