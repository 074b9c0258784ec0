package dao

import androidx.lifecycle.LiveData
import app.database.BaseDao
import app.model.LocalizedText

interface ItemDao : BaseDao<LocalizedText> {

    fun remove(id: Int)

    fun getAll(): List<LocalizedText>

    suspend fun findById(id: Int): LocalizedText

    /**
     * Unlike getAll, this returns LiveData that callers observe instead of a one-time list.
     */
    fun observeAll(): LiveData<List<LocalizedText>>

}
