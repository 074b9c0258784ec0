package app.items

import app.util.TripSettings

/**
 * A trip type the driving screen offers: its title and the type it selects.
 */
class DrivingEvent(val title: Int, val selection: Selection) {

    /** The trip type chosen on the screen; its id is the unit's trip type id. */
    sealed class Selection(val id: Int) {
        object Business : Selection(TripSettings.TripType.BUSINESS.id)
        object Private : Selection(TripSettings.TripType.PRIVATE.id)

        companion object {
            fun fromId(id: Int): Selection = if (id == Private.id) Private else Business
        }
    }
}
