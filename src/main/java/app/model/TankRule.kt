/*
 * Mutable data holder for one tank rule, with identity, name, state, validity start, coordinates,
 * optional address and status fields, and a distance that defaults to -1.0.
 */
package app.model

/**
 * type is 1 or 2 (stored as code 0 or 1, see TypeCodes).
 */
data class TankRule(
    var id: Long = 0L,
    var type: Int = 1,
    var name: String = "",
    var state: String = "",
    var status: Int? = null,
    var statusDesc: String? = null,
    var validFrom: String = "",
    var note: String? = null,
    var latitude: Float = 0.0f,
    var longitude: Float = 0.0f,
    var distance: Float = -1.0f,
    var street: String? = null,
    var zipCode: String? = null,
    var city: String? = null,
) {
    companion object {}
}
