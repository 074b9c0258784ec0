package pd

import app.model.LocalizedText

// Orders by descending match score.
class TripPurposesSimilarityComparator : Comparator<Pair<LocalizedText, Int>> {

    /**
     * Swapping the arguments gives descending order. Equal scores compare as 0, so a stable sort
     * keeps their input order.
     */
    override fun compare(a: Pair<LocalizedText, Int>, b: Pair<LocalizedText, Int>): Int {
        return compareValues(
            b.second,
            a.second
        )
    }
}
