/*
 * Builds the app's single Room database and hands it to Dagger, along with the schema steps that
 * carry an installed database forward from version 8. Each companion Migration runs raw DDL, and
 * Room chains the steps by their start and end versions. A database at version 12 therefore runs
 * 12→13, then 13→14 and so on, whatever their order in addMigrations. After migrating, Room checks
 * the tables against the entities of WDDriverDatabase, so each column written here must match its
 * entity in type, nullability and default.
 */
package app.database

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import cz.drariren.wddriver.App
import cz.drariren.wddriver.database.WDDriverDatabase
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DatabaseModule {
    /**
     * Singleton scope gives one shared database per component, and the app argument supplies the
     * context Room uses to place the database file.
     */
    @Provides
    @Singleton
    fun provideDatabase(app:App): WDDriverDatabase{
        // A Migration defined in the companion but left out of this list never runs. If no chain
        // of registered steps reaches the target version, for example from a database older than
        // 8, fallbackToDestructiveMigration makes Room drop and recreate every table, so stored
        // rows are lost rather than the open failing.
        val tmp = Room.databaseBuilder(
            app,
            WDDriverDatabase::class.java,
            "wddriver-db"
        )
            .addMigrations(
                MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13,
                MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16, MIGRATION_16_17, MIGRATION_17_18,
                MIGRATION_18_19, MIGRATION_19_20, MIGRATION_20_21, MIGRATION_21_22
            )
            .fallbackToDestructiveMigration()
            .build()

        return tmp
    }

    companion object {
        /**
         * Companion values, so each Migration object is built once. SQLite needs a DEFAULT for any
         * NOT NULL column added with ADD COLUMN, and existing rows take that default. Nullable
         * added columns leave existing rows at NULL.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // This statement has no IF NOT EXISTS, so if ble_service_log already exists the
                // statement throws and the upgrade stops.
                database.execSQL("CREATE TABLE ble_service_log(bsl_time INTEGER NOT NULL PRIMARY KEY, bsl_hour TEXT NOT NULL, bsl_date TEXT NOT NULL, bsl_instance TEXT NOT NULL, bsl_event TEXT NOT NULL)")
            }
        }
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE ble_units ADD COLUMN u_is_loading INTEGER NOT NULL DEFAULT 0")
            }
        }
        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing units start with a NULL average and a counter of 0.
                database.execSQL("ALTER TABLE ble_units ADD COLUMN u_rssi_average REAL")
                database.execSQL("ALTER TABLE ble_units ADD COLUMN u_rssi_counter INTEGER NOT NULL DEFAULT 0")
            }
        }
        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // pc_id alone is the primary key, and only pc_exp_date and pc_note accept NULL.
                // The ble_units flag is added in this same step, so moving from 11 to 12 applies
                // both changes.
                database.execSQL("CREATE TABLE IF NOT EXISTS `payment_cards` (`pc_id` INTEGER NOT NULL, `pc_card_no` TEXT NOT NULL, `pc_pin` TEXT NOT NULL, `pc_type` TEXT NOT NULL, `pc_assigned_to` INTEGER NOT NULL, `pc_assigned_to_id` INTEGER NOT NULL, `pc_is_inactive` INTEGER NOT NULL, `pc_exp_date` INTEGER, `pc_note` TEXT, PRIMARY KEY(`pc_id`))")
                database.execSQL("ALTER TABLE ble_units ADD COLUMN u_was_logged_in INTEGER NOT NULL DEFAULT 0")
            }
        }
        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // tr_status, tr_status_text and tr_note may be NULL, while the coordinates and
                // tr_distance are required REAL values.
                database.execSQL("CREATE TABLE IF NOT EXISTS `tank_rules` (`tr_id` INTEGER NOT NULL, `tr_type` INTEGER NOT NULL, `tr_name` TEXT NOT NULL, `tr_state` TEXT NOT NULL, `tr_status` INTEGER, `tr_status_text` TEXT, `tr_valid_from` TEXT NOT NULL, `tr_note` TEXT, `tr_lat` REAL NOT NULL, `tr_lon` REAL NOT NULL, `tr_distance` REAL NOT NULL, PRIMARY KEY(`tr_id`))")
            }
        }
        val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The three address columns are nullable, so existing tank rules get NULL for
                // each, and existing vehicles get v_type 0.
                database.execSQL("ALTER TABLE `tank_rules` ADD COLUMN `tr_street` TEXT")
                database.execSQL("ALTER TABLE `tank_rules` ADD COLUMN `tr_zipcode` TEXT")
                database.execSQL("ALTER TABLE `tank_rules` ADD COLUMN `tr_city` TEXT")

                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_type` INTEGER NOT NULL DEFAULT 0")
            }
        }
        val MIGRATION_14_15 = object : Migration(14,15){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `ble_units` ADD COLUMN `u_wd_driver_active` INTEGER NOT NULL DEFAULT 0")

                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_wd_driver_active` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_electromobility_active` INTEGER NOT NULL DEFAULT 0")
            }
        }
        val MIGRATION_15_16 = object : Migration(15, 16){
            override fun migrate(database: SupportSQLiteDatabase) {
                // Only the flag columns in this step are NOT NULL with default 0. The timestamp
                // and measurement columns below are nullable, so existing vehicles hold NULL
                // readings until values are stored.
                database.execSQL("ALTER TABLE `ble_units` ADD COLUMN `u_is_charging_or_charger_connected` INTEGER NOT NULL DEFAULT 0")

                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_subscribed_to_updates` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_charger_connected` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_charging_in_progress` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_conditions_updated_at` INTEGER")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_conditions_status_datetime` INTEGER")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_fuel_litres` REAL")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_fuel_percentage` REAL")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_battery_capacity` REAL")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_battery_percentage` REAL")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_time_to_charge_80` REAL")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_time_to_charge_full` REAL")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_est_range_km_fuel` REAL")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_est_range_km_battery` REAL")
            }
        }
        val MIGRATION_16_17 = object : Migration(16, 17){
            override fun migrate(database: SupportSQLiteDatabase) {
                // The composite key allows one row per company, user and driver combination, and
                // inserting the same triple again collides on the key.
                database.execSQL("CREATE TABLE IF NOT EXISTS `default_vehicles` (`dv_company_id` TEXT NOT NULL, `dv_user_id` TEXT NOT NULL, `dv_driver_id` TEXT NOT NULL, `dv_serial_no` TEXT, PRIMARY KEY(`dv_company_id`, `dv_user_id`, `dv_driver_id`))")
            }
        }
        val MIGRATION_17_18 = object : Migration(17, 18){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `ble_units` ADD COLUMN `u_is_last_used_vehicle` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_fuel_max_capacity` REAL")
                database.execSQL("ALTER TABLE `vehicle` ADD COLUMN `v_battery_max_capacity` REAL")
            }
        }
        val MIGRATION_18_19 = object : Migration(18, 19){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `ble_units` ADD COLUMN `u_last_login_action_at` INTEGER NOT NULL DEFAULT 0")
            }
        }
        val MIGRATION_19_20 = object : Migration(19, 20){
            override fun migrate(database: SupportSQLiteDatabase) {
                // The table name must match the existing table exactly, or the ALTER fails because
                // the table is not found.
                database.execSQL("ALTER TABLE `joruney_purpose` ADD COLUMN `jp_last_used_at` INTEGER")
                // cp_text is the primary key, so each distinct custom text has one row holding its
                // use count and last-use time.
                database.execSQL("CREATE TABLE IF NOT EXISTS `custom_purpose` (`cp_text` TEXT NOT NULL, `cp_number_of_uses` INTEGER NOT NULL, `cp_last_used_at` INTEGER NOT NULL, PRIMARY KEY(`cp_text`))")
            }
        }
        val MIGRATION_20_21 = object : Migration(20, 21){
            override fun migrate(database: SupportSQLiteDatabase) {
                // All four added columns are nullable, so existing default_vehicles rows get NULL
                // in each.
                database.execSQL("ALTER TABLE `default_vehicles` ADD COLUMN `dv_last_used_vehicle` TEXT")

                database.execSQL("ALTER TABLE `default_vehicles` ADD COLUMN `dv_last_used_purpose_id` INTEGER")
                database.execSQL("ALTER TABLE `default_vehicles` ADD COLUMN `dv_last_used_purpose_custom` TEXT")
                database.execSQL("ALTER TABLE `default_vehicles` ADD COLUMN `dv_custom_purposes_list` TEXT")
            }
        }

        val MIGRATION_21_22 = object : Migration(21, 22){
            override fun migrate(database: SupportSQLiteDatabase) {
                // These three text columns are NOT NULL, hence the DEFAULT each carries for rows
                // already in the table.
                database.execSQL("ALTER TABLE `joruney_purpose` ADD COLUMN `jp_text_sk` TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE `joruney_purpose` ADD COLUMN `jp_text_pl` TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE `joruney_purpose` ADD COLUMN `jp_text_hu` TEXT NOT NULL DEFAULT ''")
            }
        }
    }
}
