/*
 * Declares the Room database at schema version 22 for BLE units, localized texts, journey
 * purposes, vehicles, the BLE service log, payment cards, tank rules and default vehicle items.
 * Each abstract getter makes Room generate the access object for one group of these tables.
 * clearAllSessionTables empties a fixed list of tables inside one transaction, so if any delete
 * throws, all of the deletes are rolled back together.
 */
package cz.drariren.wddriver.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SimpleSQLiteQuery
import app.model.BleServiceLog
import app.model.CustomJourneyPurpose
import app.model.DefaultVehicleItem
import app.model.LocalizedText
import app.model.PaymentCard
import app.model.TankRule
import app.model.Vehicle
import cz.drariren.wddriver.model.BleUnit
import servicelog.BleServiceLogDao
import ble.unit.BleUnitDao
import app.carcondition.repository.CarConditionDao
import app.carcondition.local.CarConditionLocalRepositoryBase
import app.data.purpose.CustomPurposeDao
import dao.JourneyPurposeDao
import app.data.payment.PaymentCardsStore
import app.vehicle.data.VehicleRepository

@Database(
    entities = [
        BleUnit::class, LocalizedText::class, CustomJourneyPurpose::class,
        Vehicle::class, BleServiceLog::class, PaymentCard::class, TankRule::class, DefaultVehicleItem::class
    ], version = 22
)
abstract class WDDriverDatabase : RoomDatabase() {
    abstract fun getBleUnitDao(): BleUnitDao

    abstract fun getJourneyPurposeDao(): JourneyPurposeDao

    abstract fun getPaymentCardDao(): PaymentCardsStore

    abstract fun getTankRuleDao(): CarConditionDao

    abstract fun getVehicleDao(): CarConditionLocalRepositoryBase

    abstract fun getBleServiceLogDao(): BleServiceLogDao

    abstract fun getCustomPurposeDao(): CustomPurposeDao

    abstract fun getDefaultVehicleDao(): VehicleRepository

    suspend fun clearAllSessionTables() {
        // Only these tables are emptied; rows in the other entity tables stay. The names are
        // pasted into plain SQL, so each one must match its entity's table name exactly, or the
        // statement fails and the whole transaction rolls back.
        val tableNames = listOf(
            "ble_units", "joruney_purpose", "custom_purpose", "vehicle",
            "ble_service_log", "payment_cards", "tank_rules"
        )
        withTransaction {
            for (tableName in tableNames) {
                val query = "DELETE FROM $tableName"
                // The cursor returned for each DELETE is stepped once and then closed, so no
                // cursor is left open after the loop.
                openHelper.writableDatabase.query(SimpleSQLiteQuery(query, null)).apply {
                    moveToNext()
                    close()
                }
            }
        }
    }
}
