/*
 * Pairs an optional vehicle with an optional BLE unit, both nullable.
 */
package app.model

import cz.drariren.wddriver.model.BleUnit

data class VehicleAndBleUnit(
    var vehicle: Vehicle? = null,
    var bleUnit: BleUnit? = null,
)
