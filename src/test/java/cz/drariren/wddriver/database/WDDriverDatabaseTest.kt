/*
 * Builds the app's Room database under its file name, writes rows through each DAO and reads them
 * back through the DAOs or through raw SQL on the underlying tables. Each test runs its queries on
 * an IO thread inside runBlocking, and the database is closed after every test.
 */
package cz.drariren.wddriver.database

import androidx.room.Room
import app.model.BleServiceLog
import app.model.CustomJourneyPurpose
import app.model.LocalizedText
import app.model.PaymentCard
import app.model.TankRule
import app.model.Vehicle
import app.util.DateTimeFormats
import cz.drariren.wddriver.model.BleUnit
import hirondelle.date4j.DateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tables the jobs keep their data in, through the database as DatabaseModule builds it. */
@RunWith(RobolectricTestRunner::class)
class WDDriverDatabaseTest {

    /**
     * When the schema version changes and no migration is given, Room drops and recreates the
     * tables instead of throwing.
     */
    private val database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), WDDriverDatabase::class.java, "wddriver-db")
        .fallbackToDestructiveMigration()
        .build()

    @After
    fun close() = database.close()

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives 0;
     * use closes the cursor.
     */
    private fun count(table: String): Int =
        database.query("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    /**
     * Room rejects queries on the main thread, which under Robolectric is the test thread, hence
     * runBlocking on Dispatchers.IO.
     */
    @Test
    fun unitsVehiclesCardsAndTankRulesReadBack() = runBlocking(Dispatchers.IO) {
        val now = DateTime.now(DateTimeFormats.UTC_TIME_ZONE)
        val units = database.getBleUnitDao()
        units.insert(BleUnit(address = "AA:BB", serialNumber = "S1", lastUpdated = now, advertiseData = byteArrayOf(1, 2)))
        assertEquals("S1", units.getByAddress("AA:BB")?.serialNumber)
        assertEquals(listOf("AA:BB"), units.getAll().map { it.address })

        database.getVehicleDao().add(Vehicle(id = 7, serialNumber = "S1", identifier = "1AB 2345", powertrainType = 27))
        assertEquals("1AB 2345", database.getVehicleDao().findByCode("S1")?.identifier)
        // The expected 27 comes from the vehicle added above, whose serial number S1 matches the
        // unit at AA:BB.
        assertEquals(27, units.getVehicleType("AA:BB"))

        database.getPaymentCardDao().insertAll(listOf(PaymentCard(id = 3, cardNumber = "7000", pin = "1234", assignedTo = PaymentCard.AssignedTo.VEHICLE, assignedToId = 7)))
        // The enum value has to survive being stored as a column and read back.
        assertEquals(PaymentCard.AssignedTo.VEHICLE, database.getPaymentCardDao().loadCards().single().assignedTo)

        database.getTankRuleDao().replaceAll(listOf(TankRule(id = 5, type = 2, name = "Station", validFrom = "2021-01-01")))
        assertEquals(2, database.getTankRuleDao().getById(5)?.type)
    }

    @Test
    fun purposesCountTheirUses() = runBlocking(Dispatchers.IO) {
        val purposes = database.getJourneyPurposeDao()
        purposes.insert(LocalizedText(id = 1, textCs = "Servis", textEn = "Service"))
        purposes.updateNumberOfUses(1)
        // One updateNumberOfUses call leaves order at 1, so the use count is kept in order.
        assertEquals(1, purposes.findById(1)?.order)

        val custom = database.getCustomPurposeDao()
        custom.insert(CustomJourneyPurpose("Meeting"))
        custom.selectVehicle("Meeting")
        // After the insert and one selectVehicle, the use count reads 2.
        assertEquals(2, custom.fetchVehicle("Meeting")?.numberOfUses)
        assertEquals(listOf("Meeting"), custom.loadVehicles(5).map { it.text })
    }

    @Test
    fun logCleanUpKeepsWhatIsNewerThanTheCutOff() = runBlocking(Dispatchers.IO) {
        val now = DateTime.now(DateTimeFormats.UTC_TIME_ZONE)
        val logs = database.getBleServiceLogDao()
        logs.insert(BleServiceLog(timestamp = now.minusDays(6), message = "old"))
        logs.insert(BleServiceLog(timestamp = now.minusDays(1), message = "new"))
        // The cut-off is five days back: the six-day-old row is removed and the one-day-old row
        // stays.
        logs.deleteLogsOlderThan(now.minusDays(5))
        // The message is stored in the bsl_event column; reading the first row is enough because
        // the count below is 1.
        val kept = database.query("SELECT bsl_event FROM ble_service_log", null).use { it.moveToFirst(); it.getString(0) }
        assertEquals(1, count("ble_service_log"))
        assertEquals("new", kept)
    }

    @Test
    fun clearingTheSessionEmptiesTheTables() = runBlocking(Dispatchers.IO) {
        database.getBleUnitDao().insert(BleUnit(address = "AA:BB"))
        database.getCustomPurposeDao().insert(CustomJourneyPurpose("Meeting"))
        database.getBleServiceLogDao().insert(BleServiceLog(message = "event"))
        database.clearAllSessionTables()
        // Summing the three counts means a row left in any one of the tables fails the test.
        assertEquals(0, count("ble_units") + count("custom_purpose") + count("ble_service_log"))
        assertNull(database.getBleUnitDao().getByAddress("AA:BB"))
    }
}
