package app.model

import app.time.DateTime

/**
 * A plain class, not a data class: equality and hashing go by identity, so two Vehicles with equal
 * fields still differ.
 */
class Vehicle(
    var id: Int = 0,
    var model: String = "",
    var identifier: String = "",
    var serialNumber: String = "",
    var description: String = "",
    var powertrainType: Int = 0,
    var hasFuelTank: Boolean = false,
    var hasBatteryPack: Boolean = false,
    var hasCharger: Boolean = false,
    var hasTelemetry: Boolean = false,
    var isEv: Boolean = false,
    var validFrom: DateTime? = null,
    var validTo: DateTime? = null,
    var fuelLevelLitres: Float? = null,
    var fuelLevelPercentage: Float? = null,
    var batteryCapacityKwh: Float? = null,
    var batteryPercentage: Float? = null,
    var timeToCharge80: Float? = null,
    var timeToChargeFull: Float? = null,
    var estimatedRangeKmFuel: Float? = null,
    var estimatedRangeKmBattery: Float? = null,
    var fuelMaxCapacity: Float? = null,
    var batteryMaxCapacity: Float? = null,
) {
    /**
     * A data class, so unlike Vehicle it compares and hashes by its field values.
     */
    data class Conditions(
        var isChargerConnected: Boolean = false,
        var isChargingInProgress: Boolean = false,
        var conditionsUpdatedAt: DateTime? = null,
        var conditionsStatusDateTime: DateTime? = null,
        var currentFuelLitres: Float? = null,
        var currentFuelPercentage: Float? = null,
        var currentBatteryCapacityKwh: Float? = null,
        var currentBatteryPercentage: Float? = null,
        var timeToCharge80: Float? = null,
        var timeToChargeFull: Float? = null,
        var estimatedRangeKmFuel: Float? = null,
        var estimatedRangeKmBattery: Float? = null,
        var fuelMaxCapacity: Float? = null,
        var batteryMaxCapacity: Float? = null,
    )
    // Identifier (or serial number) followed by description (or model), blank parts left out.
    fun displayName(): String =
        listOf(this.identifier.ifBlank { this.serialNumber }, this.description.ifBlank { this.model }).mapNotNull { it.ifBlank { null } }.joinToString(" ")
    /**
     * Checks against fixed powertrainType codes, so a vehicle matches at most one of isHybrid and
     * isElectric. The isEv flag is separate and not consulted.
     */
    fun isHybrid(): Boolean = this.powertrainType == 2
    fun isElectric(): Boolean = this.powertrainType == 27
    companion object {}
}
