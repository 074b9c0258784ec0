/*
 * Declares the storage contract for default vehicle records. It adds a single-item insert and
 * update to the generic BaseDao operations, plus reads keyed by the same company, user and driver
 * id triple.
 */
package app.vehicle.data

import androidx.lifecycle.LiveData
import app.dao.BaseDao
import app.model.DefaultVehicleItem
import app.model.Vehicle
import app.model.VehicleAndBleUnit
import cz.drariren.wddriver.model.BleUnit

interface VehicleDataSource : BaseDao<DefaultVehicleItem> {
    fun insert(item: DefaultVehicleItem): Long

    fun update(item: DefaultVehicleItem): Int

    /**
     * These reads are observed as LiveData, while the suspend reads below return once; two of
     * those may return null.
     */
    fun observeVehicleConditions(companyId: String, userId: String, driverId: String): LiveData<Vehicle>

    fun observeVehicleStatus(companyId: String, userId: String, driverId: String): LiveData<VehicleAndBleUnit>

    suspend fun fetchVehicleConditions(companyId: String, userId: String, driverId: String): Vehicle

    suspend fun fetchVehicleState(companyId: String, userId: String, driverId: String): DefaultVehicleItem?

    suspend fun fetchBleUnit(companyId: String, userId: String, driverId: String): BleUnit?

    suspend fun fetchPlate(companyId: String, userId: String, driverId: String): String



}
