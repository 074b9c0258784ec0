package listitems

/**
 * One row of the trip purposes list: a predefined purpose has its id, a custom one none.
 */
data class TripPurposeListItem(
    val id: Int?,
    val label: String,
    val selected: Boolean
)
