/*
 * Declares tank-rule storage with a bulk insert, LiveData observers, suspend lookups by id or
 * coordinates, and deletion by ids.
 */
package app.carcondition.repository

import androidx.lifecycle.LiveData
import app.dao.BaseDao
import app.model.TankRule

interface CarConditionRepository : BaseDao<TankRule> {
    fun insertAll(rules: List<@JvmWildcard TankRule>)

    fun observeByOwner(ownerId: Int): LiveData<List<TankRule>>

    suspend fun getById(id: Long): TankRule?

    suspend fun updateLocation(id: Long, updateDate: Float)

    suspend fun findInArea(lat: Float, lon: Float): List<TankRule>

    suspend fun findNearby(lat: Float, lon: Float): List<TankRule>

    suspend fun findAlongRoute(lat: Float, lon: Float): List<TankRule>

    fun observeAllByType(type: Int): LiveData<List<TankRule>>

    suspend fun deleteByIds(ids: List<Long>)

    fun observeByType(type: Int): LiveData<List<TankRule>>
}
