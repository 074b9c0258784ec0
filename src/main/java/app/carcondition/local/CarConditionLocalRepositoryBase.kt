/*
 * Turns whole Vehicle objects into calls on two abstract writers: insert stores the identity and
 * equipment fields, and update stores one Conditions snapshot under a given id. A subclass
 * supplies insertRecordSimple, insertRecord and remove, and delete simply reuses remove.
 */
package app.carcondition.local

import app.model.Vehicle
import hirondelle.date4j.DateTime

// Flattens a vehicle or its condition snapshot into single-column writes implemented by subclasses.
abstract class CarConditionLocalRepositoryBase : VehicleStorage {

    /**
     * Only identity and equipment fields are written here; the vehicle's conditions are not passed
     * on, so they are stored only when update is called.
     */
    override suspend fun insert(vehicle: Vehicle) {
        insertRecordSimple(
            id = vehicle.id,
            model = vehicle.model,
            identifier = vehicle.identifier,
            serialNumber = vehicle.serialNumber,
            description = vehicle.description,
            powertrainType = vehicle.powertrainType,
            hasFuelTank = vehicle.hasFuelTank,
            hasBatteryPack = vehicle.hasBatteryPack
        )
    }

    /**
     * Gives delete the same result as remove, the count that remove returns.
     */
    override fun delete(vehicle: Vehicle): Int = remove(vehicle)

    /**
     * Every Conditions field is passed by name because many share the type Float?, so positional
     * arguments could swap two readings without a compile error.
     */
    override suspend fun update(id: Int, conditions: Vehicle.Conditions) =
        insertRecord(
            id = id,
            isChargerConnected = conditions.isChargerConnected,
            isChargingInProgress = conditions.isChargingInProgress,
            conditionsUpdatedAt = conditions.conditionsUpdatedAt,
            conditionsStatusDateTime = conditions.conditionsStatusDateTime,
            currentFuelLitres = conditions.currentFuelLitres,
            currentFuelPercentage = conditions.currentFuelPercentage,
            currentBatteryCapacityKwh = conditions.currentBatteryCapacityKwh,
            currentBatteryPercentage = conditions.currentBatteryPercentage,
            timeToCharge80 = conditions.timeToCharge80,
            timeToChargeFull = conditions.timeToChargeFull,
            estimatedRangeKmFuel = conditions.estimatedRangeKmFuel,
            estimatedRangeKmBattery = conditions.estimatedRangeKmBattery,
            fuelMaxCapacity = conditions.fuelMaxCapacity,
            batteryMaxCapacity = conditions.batteryMaxCapacity
        )

    abstract suspend fun insertRecordSimple(
        id: Int,
        model: String,
        identifier: String,
        serialNumber: String,
        description: String,
        powertrainType: Int,
        hasFuelTank: Boolean,
        hasBatteryPack: Boolean
    )

    /**
     * The nullable parameters let a subclass store a missing reading as null rather than as zero.
     */
    abstract suspend fun insertRecord(
        id: Int,
        isChargerConnected: Boolean,
        isChargingInProgress: Boolean,
        conditionsUpdatedAt: DateTime?,
        conditionsStatusDateTime: DateTime?,
        currentFuelLitres: Float?,
        currentFuelPercentage: Float?,
        currentBatteryCapacityKwh: Float?,
        currentBatteryPercentage: Float?,
        timeToCharge80: Float?,
        timeToChargeFull: Float?,
        estimatedRangeKmFuel: Float?,
        estimatedRangeKmBattery: Float?,
        fuelMaxCapacity: Float?,
        batteryMaxCapacity: Float?
    )
}
