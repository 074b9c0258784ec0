/*
 * Describes one vehicle with identity and text fields, a powertrain code, capability flags, an
 * optional validity window and nullable fuel and battery readings. The nested Conditions type
 * carries similar readings plus charging flags and two timestamps, but Vehicle never builds or
 * reads one. Helpers build a display name and classify the powertrain from the code alone.
 */
package app.model

import hirondelle.date4j.DateTime

class Vehicle(
    @JvmField var id: Int = 0,
    @JvmField var model: String = "",
    @JvmField var identifier: String = "",
    @JvmField var serialNumber: String = "",
    @JvmField var description: String = "",
    @JvmField var powertrainType: Int = 0,
    @JvmField var hasFuelTank: Boolean = false,
    @JvmField var hasBatteryPack: Boolean = false,
    @JvmField var hasCharger: Boolean = false,
    @JvmField var hasTelemetry: Boolean = false,
    @JvmField var isEv: Boolean = false,
    @JvmField var validFrom: DateTime? = null,
    @JvmField var validTo: DateTime? = null,
    @JvmField var fuelLevelLitres: Float? = null,
    @JvmField var fuelLevelPercentage: Float? = null,
    @JvmField var batteryCapacityKwh: Float? = null,
    @JvmField var batteryPercentage: Float? = null,
    @JvmField var timeToCharge80: Float? = null,
    @JvmField var timeToChargeFull: Float? = null,
    @JvmField var estimatedRangeKmFuel: Float? = null,
    @JvmField var estimatedRangeKmBattery: Float? = null,
    @JvmField var fuelMaxCapacity: Float? = null,
    @JvmField var batteryMaxCapacity: Float? = null,
) {
    /**
     * Snapshot of live state whose reading fields repeat several of Vehicle's, although no code
     * here copies values between the two.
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
     * Hybrid only when powertrainType equals 2, and isEv and the has* flags play no part.
     */
    fun isHybrid(): Boolean = this.powertrainType == 2
    /**
     * Electric only for powertrainType 27, so isElectric() and the isEv field can disagree.
     */
    fun isElectric(): Boolean = this.powertrainType == 27
    companion object {}
}
