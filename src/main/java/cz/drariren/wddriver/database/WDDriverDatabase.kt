package cz.drariren.wddriver.database

import androidx.room.RoomDatabase
import blelog.BleServiceLogDao
import ble.unit.BleUnitDao
import app.carcondition.repository.CarConditionDao
import app.carcondition.local.CarConditionLocalRepositoryBase
import app.data.purpose.CustomPurposeDao
import dao.JourneyPurposeDao
import app.data.payment.PaymentCardsStore
import app.vehicle.data.VehicleRepository

/**
 * Room generates the body of each abstract accessor below. Every DAO and repository it returns
 * works against this single database instance.
 */
abstract class WDDriverDatabase : RoomDatabase() {
    abstract fun bleUnitDao(): BleUnitDao

    abstract fun journeyPurposeDao(): JourneyPurposeDao

    abstract fun paymentCardsStore(): PaymentCardsStore

    abstract fun carConditionDao(): CarConditionDao

    abstract fun carConditionLocalRepository(): CarConditionLocalRepositoryBase

    abstract fun bleServiceLogDao(): BleServiceLogDao

    abstract fun customPurposeDao(): CustomPurposeDao

    abstract fun vehicleRepository(): VehicleRepository
}
