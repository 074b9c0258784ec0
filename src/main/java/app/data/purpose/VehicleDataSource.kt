/*
 * Declares data access for CustomJourneyPurpose records: single and bulk inserts, paged loading as
 * a suspend list or as observable LiveData, selecting by id, and a lookup that may find nothing.
 */
package app.data.purpose

import androidx.lifecycle.LiveData
import app.dao.BaseDao
import app.model.CustomJourneyPurpose

interface VehicleDataSource : BaseDao<CustomJourneyPurpose> {

    fun insert(item: CustomJourneyPurpose): Long
    fun insertAll(items: List<@JvmWildcard CustomJourneyPurpose>)
    suspend fun loadVehicles(pageSize: Int): List<CustomJourneyPurpose>
    fun observeVehicles(pageSize: Int): LiveData<List<CustomJourneyPurpose>>
    fun selectVehicle(id: String)
    suspend fun fetchVehicle(vehicleId: String): CustomJourneyPurpose?
}
