/*
 * Filters and orders vehicles against a search query on the caller's dispatcher, then publishes
 * the items on the main dispatcher. With no query, all vehicles are sorted by display name.
 * Otherwise each vehicle is scored by fuzzy word matches. Vehicles that score zero are dropped,
 * and the rest are ordered from the highest score down.
 */
package app.defaultvehicle

import app.model.Vehicle
import app.util.levenshteinDistance
import app.util.removeDiacritics
import app.vehiclelist.VehicleItem
import cz.drariren.wddriver.ui.settings.default_vehicle.DefaultVehiclePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VehiclesLoadedContinuation(
    private val query: String?,
    private val vehicles: List<Vehicle>,
    private val presenter: DefaultVehiclePresenter
) {

    suspend fun run() {
        // Filter and sort vehicles
        val filteredVehicles: List<VehicleItem>
        // Null, empty or whitespace-only queries skip scoring and list every vehicle.
        if (query.isNullOrBlank()) {
            filteredVehicles = vehicles
                .sortedWith(ByNameComparator())
                .map { vehicle -> presenter.toVehicleItem(vehicle) }
        } else {
            // Splitting on single spaces leaves empty pieces for repeated spaces, and these are
            // removed; duplicate query words are removed so they cannot count twice.
            val queryWords = query.split(" ")
                .map { it.removeDiacritics() }
                .filterNot(String::isBlank)
                .distinct()

            filteredVehicles = vehicles
                .map { vehicle ->
                    val words = vehicle.displayName().removeDiacritics()
                        .split(" ")
                        .map { it.removeDiacritics() }
                        .filterNot(String::isBlank)
                        .distinct()
                    // Every matching (vehicle word, query word) pair adds one, so the name "Skoda
                    // Octavia" with the query "oct" scores 1.
                    var matches = 0
                    words.forEach { word ->
                        queryWords.forEach { queryWord ->
                            if (word.contains(queryWord) ||
                                word.levenshteinDistance(queryWord) <= queryWord.length * 0.2) {
                                // A pair matches by substring or by an edit distance within 20% of
                                // the query word's length: "skoda" allows 1, so "skods" matches,
                                // while query words under 5 letters allow only 0.
                                matches++
                            }
                        }
                    }
                    // The score is kept next to its vehicle for filtering and sorting, then
                    // dropped when the items are built.
                    vehicle to matches
                }
                .filter { (vehicle, matches) -> matches > 0 }
                .sortedWith(ByMatchCountComparator())
                .map { (vehicle, matches) -> presenter.toVehicleItem(vehicle) }
        }

        // Publishing switches to the main dispatcher because it calls into the presenter's view.
        withContext(Dispatchers.Main) {
            PublishResultsContinuation(presenter, filteredVehicles).run()
        }
    }

    /**
     * Ascending by display name, using its natural ordering.
     */
    class ByNameComparator : Comparator<Vehicle> {
        override fun compare(o1: Vehicle, o2: Vehicle): Int {
            return compareValues(o1.displayName(), o2.displayName())
        }
    }

    /**
     * The arguments are swapped so higher match counts sort first; sortedWith is stable, so equal
     * counts keep their input order.
     */
    class ByMatchCountComparator : Comparator<Pair<Vehicle, Int>> {
        override fun compare(o1: Pair<Vehicle, Int>, o2: Pair<Vehicle, Int>): Int {
            return compareValues(o2.second, o1.second)
        }
    }

}
