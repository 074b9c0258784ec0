package app.carcondition.local

import androidx.lifecycle.LiveData
import app.dao.BaseDao
import app.model.Vehicle
import app.model.VehicleAndBleUnit

/**
 * Concrete insert and update come from CarConditionLocalRepositoryBase, which flattens them into
 * column-level writes.
 */
interface CarConditionLocalDao : BaseDao<Vehicle> {

    fun add(vehicle: Vehicle): Long

    fun remove(vehicle: Vehicle): Int

    /**
     * The workers' name for remove.
     */
    fun delete(vehicle: Vehicle): Int

    fun observeAll(): LiveData<List<Vehicle>>

    suspend fun getAll(): List<Vehicle>

    suspend fun count(): Int

    suspend fun countByIds(ids: List<Int>, flag: Boolean): Int

    suspend fun countByType(type: Int, flag: Boolean): Int

    /**
     * Stores whether a charger is connected to the vehicle with this id, as a charger push tells it.
     */
    suspend fun setChargerConnected(id: Int, connected: Boolean)

    fun observeByIds(ids: List<Int>): LiveData<List<Vehicle>>

    /**
     * Returns null when the table is empty.
     */
    suspend fun getLatest(): Vehicle?

    suspend fun findByCode(serial: String): Vehicle?

    fun observeByCode(code: String): LiveData<Vehicle?>

    fun observeSummary(): LiveData<VehicleAndBleUnit>

    suspend fun getSummary(): VehicleAndBleUnit

    suspend fun insert(vehicle: Vehicle)

    /**
     * Writes only condition fields for this id; identity fields are not passed.
     */
    suspend fun update(id: Int, conditions: Vehicle.Conditions)
}
