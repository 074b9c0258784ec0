package cz.drariren.wddriver.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SimpleSQLiteQuery

@Database(
    entities = [
        BLEUnit::class, JourneyPurpose::class, CustomPurpose::class,
        Vehicle::class, BLEServiceLog::class, PaymentCard::class, TankRuleEntity::class
    ], version = 22
)
abstract class WDDriverDatabase : RoomDatabase() {

    /**
     * Empties every listed table inside one transaction, so a failure rolls back all the deletes.
     */
    suspend fun clearAllSessionTables() {
        val tableNames = listOf(
            "ble_units", "joruney_purpose", "custom_purpose", "vehicle",
            "ble_service_log", "payment_cards", "tank_rules"
        )
        withTransaction {
            for (tableName in tableNames) {
                val query = "DELETE FROM $tableName"
                // A statement sent through query() runs only when its cursor is stepped, so
                // moveToNext carries out the DELETE; close then frees the cursor.
                openHelper.writableDatabase.query(SimpleSQLiteQuery(query, null)).apply {
                    moveToNext()
                    close()
                }
            }
        }
    }
}
