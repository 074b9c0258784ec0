/*
 * Function object that packs the system text list and the custom purpose list into one Pair, in
 * argument order.
 */
package pd

import app.model.CustomJourneyPurpose
import app.model.LocalizedText

object ListPairCombiner :
    (List<LocalizedText>, List<CustomJourneyPurpose>) -> Pair<List<LocalizedText>, List<CustomJourneyPurpose>> {

    override fun invoke(system: List<LocalizedText>, custom: List<CustomJourneyPurpose>) =
        Pair(system, custom)
}
