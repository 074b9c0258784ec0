/*
 * Declares data access for LocalizedText records: insert returns a Long, delete and update return
 * an Int, findById suspends and may return null, and observeAll yields LiveData.
 */
package dao

import androidx.lifecycle.LiveData
import app.dao.BaseDao
import app.model.LocalizedText

interface ItemDao : BaseDao<LocalizedText> {

    fun insert(item: LocalizedText): Long

    fun delete(item: LocalizedText): Int

    fun update(item: LocalizedText): Int

    fun updateNumberOfUses(id: Int)

    fun getAll(): List<LocalizedText>

    suspend fun findById(id: Int): LocalizedText?

    fun observeAll(): LiveData<List<LocalizedText>>

}
