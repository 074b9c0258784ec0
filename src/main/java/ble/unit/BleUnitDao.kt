/*
 * Each BleDevicesStorage member is answered by forwarding to an abstract method with a different
 * name. Managers that hold only the interface and code that holds the DAO therefore share one set
 * of queries. setLoadingAndUpdated and getUnitsWithVehicles are the exceptions: they are declared
 * abstract directly on the interface signatures.
 */
package ble.unit

import androidx.lifecycle.LiveData
import app.dao.BaseDao
import app.model.VehicleAndBleUnit
import cz.drariren.wddriver.model.BleUnit
import hirondelle.date4j.DateTime

/**
 * Room DAO of the ble_units table; BleUnitDaoImpl is its generated implementation.
 */
abstract class BleUnitDao : BaseDao<BleUnit>, BleDevicesStorage {

    abstract fun insertUnit(unit: BleUnit): Long

    abstract fun updateUnit(unit: BleUnit): Int

    abstract override suspend fun setLoadingAndUpdated(address: String, loading: Boolean, lastUpdated: DateTime)

    abstract suspend fun setAllLoading(loading: Boolean)

    abstract suspend fun markLoggedIn(address: String)

    abstract suspend fun resetLoggedIn(keepAddress: String): Int

    abstract suspend fun resetLastUsedVehicle(keepAddress: String): Int

    /**
     * Writes the scan-derived fields of the unit at address in one call; advData is required,
     * while the car and state text fields may be null.
     */
    abstract suspend fun updateUnitFields(
        address: String,
        rssi: Int?,
        advData: ByteArray,
        licensePlate: String?,
        carModel: String?,
        carNickname: String?,
        lastResponse: String?,
        lastKnownState: String?,
        serialNumber: String?,
        lastKnownStateUpdated: DateTime,
        lastUpdated: DateTime,
        rssiAverage: Double?,
        rssiCounter: Long,
        wdDriverActive: Boolean,
        chargerConnected: Boolean
    )

    abstract suspend fun getRecentUnits(): List<BleUnit>

    abstract fun getUnitByState(address: String): BleUnit?

    abstract fun getLatestUnit(): LiveData<BleUnit>

    abstract override suspend fun getUnitsWithVehicles(): List<VehicleAndBleUnit>

    abstract fun observeUnit(address: String): LiveData<BleUnit>

    abstract suspend fun findUnit(address: String): BleUnit?

    override suspend fun getByAddress(address: String): BleUnit? = findUnit(address)

    override fun observeByAddress(address: String): LiveData<BleUnit> = observeUnit(address)

    override fun insert(unit: BleUnit): Long = insertUnit(unit)

    override fun update(unit: BleUnit): Int = updateUnit(unit)

    override suspend fun getAll(): List<BleUnit> = getRecentUnits()

    /**
     * The driver id is passed on as resetLoggedIn's keepAddress argument, and that method's row
     * count is returned.
     */
    override suspend fun setLoggedIn(driverHexId: String): Int = resetLoggedIn(driverHexId)

    /**
     * The id is wrapped in % wildcards with a trailing comma, so driver 1A gives "%1A,%", and
     * getUnitByState receives a pattern, not an address.
     */
    override fun findDeviceForDriver(driverHexId: String): BleUnit? = getUnitByState("%$driverHexId,%")
}
