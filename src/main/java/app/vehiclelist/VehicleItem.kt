package app.vehiclelist

/**
 * A row of the default-vehicle picker: the vehicle's id and serial number (the key its profile
 * stores), its identifier and its description or model.
 */
data class VehicleItem(
    val id: Int,
    val serialNumber: String,
    val identifier: String?,
    val vehicleName: String?
)
