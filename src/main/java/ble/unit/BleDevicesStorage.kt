package ble.unit

import androidx.lifecycle.LiveData
import cz.drariren.wddriver.model.BleUnit
import hirondelle.date4j.DateTime

/**
 * The BLE units as the managers, the service and the screens use them; BleUnitDao implements it
 * over the ble_units table.
 */
interface BleDevicesStorage {

    suspend fun getByAddress(address: String): BleUnit?

    fun observeByAddress(address: String): LiveData<BleUnit>

    fun insert(unit: BleUnit): Long

    fun update(unit: BleUnit): Int

    suspend fun setLoadingAndUpdated(address: String, loading: Boolean, lastUpdated: DateTime)

    suspend fun getAll(): List<BleUnit>

    suspend fun setLoggedIn(driverHexId: String): Int

    fun findDeviceForDriver(driverHexId: String): BleUnit?

    suspend fun getVehicleType(address: String): Int?

    suspend fun getUnitsWithVehicles(): List<app.model.VehicleAndBleUnit>
}
