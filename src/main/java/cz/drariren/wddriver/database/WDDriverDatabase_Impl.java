/*
 * Provides the Room database implementation for the app's eight tables. It holds their SQL schema
 * and creates, drops and validates it through a RoomOpenHelper delegate. It also sets up an
 * InvalidationTracker over the same table names and hands out one lazily built DAO object per
 * accessor. Room calls createOpenHelper and createInvalidationTracker while the database is
 * initialised, and the delegate's createAllTables, onCreate, onValidateSchema and onOpen run as
 * the file is opened. clearAllTables empties every app table in one transaction and compacts the
 * file afterwards, and each DAO object is constructed with this database instance.
 */
package cz.drariren.wddriver.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import ble.unit.BleUnitDao;
import ble.unit.BleUnitDaoImpl;

import app.data.purpose.CustomPurposeDao;
import app.data.purpose.CustomPurposeDaoImpl;

import app.vehicle.data.DefaultVehicleDao_Impl;
import app.vehicle.data.VehicleRepository;

import dao.JourneyPurposeDao;
import dao.JourneyPurposeDaoImpl;

import app.data.payment.PaymentCardDao;
import app.data.payment.PaymentCardsStore;

import servicelog.BleServiceLogDao;
import servicelog.BleServiceLogDaoImpl;

import app.carcondition.repository.CarConditionDao;
import app.carcondition.repository.TankRuleDaoImpl;

import app.carcondition.local.CarConditionLocalRepositoryBase;
import app.carcondition.local.VehicleDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WDDriverDatabase_Impl extends WDDriverDatabase {
  /**
   * Each DAO field starts null and is filled at most once by its getter while holding the lock on
   * this instance. It is volatile so that a thread reading it without the lock sees a fully
   * constructed object.
   */
  public volatile BleUnitDao bleUnitDao;

  public volatile JourneyPurposeDao journeyPurposeDao;

  /**
   * Holds a VehicleDaoImpl, exposed under the CarConditionLocalRepositoryBase type.
   */
  public volatile CarConditionLocalRepositoryBase vehicleDao;

  public volatile BleServiceLogDao bleServiceLogDao;

  /**
   * Declared as PaymentCardsStore but filled with a PaymentCardDao by getPaymentCardDao.
   */
  public volatile PaymentCardsStore paymentCardDao;

  /**
   * Holds a TankRuleDaoImpl, exposed under the CarConditionDao type.
   */
  public volatile CarConditionDao tankRuleDao;

  /**
   * Holds a DefaultVehicleDao_Impl, exposed under the VehicleRepository type.
   */
  public volatile VehicleRepository defaultVehicleDao;

  public volatile CustomPurposeDao customPurposeDao;

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries,
    // because the deletes, checkpoint and VACUUM below all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // RoomDatabase's own transaction methods are used rather than _db's, so the invalidation
      // tracker is synced and observers of these tables are notified when the transaction ends.
      super.beginTransaction();
      // The schema declares no foreign keys, so the order of these DELETE statements does not
      // matter. room_master_table is not in the list and keeps its row.
      _db.execSQL("DELETE FROM `ble_units`");
      _db.execSQL("DELETE FROM `joruney_purpose`");
      _db.execSQL("DELETE FROM `vehicle`");
      _db.execSQL("DELETE FROM `ble_service_log`");
      _db.execSQL("DELETE FROM `payment_cards`");
      _db.execSQL("DELETE FROM `tank_rules`");
      _db.execSQL("DELETE FROM `default_vehicles`");
      _db.execSQL("DELETE FROM `custom_purpose`");
      // Without this call, endTransaction rolls back every delete. If any DELETE throws, this line
      // is skipped and no table ends up emptied.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so it happens even after a rolled-back clear. A full WAL checkpoint
      // copies the log into the main file, and the cursor is closed at once because only the side
      // effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller still holds an
      // outer transaction on this connection. Otherwise it rebuilds the file and releases the
      // pages the deletes left empty.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // Room reports changes only for the tables named here, so the list must match the tables built
    // in createAllTables. A table left out would change without notifying any observer.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ble_units","joruney_purpose","vehicle","ble_service_log","payment_cards","tank_rules","default_vehicles","custom_purpose");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 22 given to the delegate is the schema version Room compares with the file's stored
    // version to choose between creating, migrating and simply opening. The two hash strings after
    // the delegate are checked against the value kept in room_master_table when the file is
    // opened.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(22) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns declared NOT NULL DEFAULT 0 may be omitted from an INSERT. NOT NULL columns
        // without a default, such as u_adv_data and u_last_updated, must always be supplied.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ble_units` (`u_address` TEXT NOT NULL, `u_device` BLOB, `u_rssi` INTEGER, `u_adv_data` BLOB NOT NULL, `u_car_license_plate` TEXT, `u_car_model` TEXT, `u_car_nickname` TEXT, `u_last_response` TEXT, `u_last_known_state` TEXT, `u_serial_number` TEXT, `u_last_known_state_updated` INTEGER NOT NULL, `u_last_updated` INTEGER NOT NULL, `u_is_loading` INTEGER NOT NULL DEFAULT 0, `u_rssi_average` REAL, `u_rssi_counter` INTEGER NOT NULL DEFAULT 0, `u_was_logged_in` INTEGER NOT NULL DEFAULT 0, `u_wd_driver_active` INTEGER NOT NULL DEFAULT 0, `u_is_charging_or_charger_connected` INTEGER NOT NULL DEFAULT 0, `u_is_last_used_vehicle` INTEGER NOT NULL DEFAULT 0, `u_last_login_action_at` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`u_address`))");
        // The jp_text_sk, jp_text_pl and jp_text_hu columns default to an empty string, so rows
        // inserted without them still satisfy NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `joruney_purpose` (`jp_id` INTEGER NOT NULL, `jp_text_cs` TEXT NOT NULL, `jp_text_en` TEXT NOT NULL, `jp_number_of_uses` INTEGER NOT NULL, `jp_last_used_at` INTEGER, `jp_text_sk` TEXT NOT NULL DEFAULT '', `jp_text_pl` TEXT NOT NULL DEFAULT '', `jp_text_hu` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`jp_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle` (`v_id` INTEGER NOT NULL, `v_model` TEXT NOT NULL, `v_identifier` TEXT NOT NULL, `v_serial_no` TEXT NOT NULL, `v_description` TEXT NOT NULL, `v_type` INTEGER NOT NULL DEFAULT 0, `v_wd_driver_active` INTEGER NOT NULL DEFAULT 0, `v_electromobility_active` INTEGER NOT NULL DEFAULT 0, `v_subscribed_to_updates` INTEGER NOT NULL DEFAULT 0, `v_charger_connected` INTEGER NOT NULL DEFAULT 0, `v_charging_in_progress` INTEGER NOT NULL DEFAULT 0, `v_conditions_updated_at` INTEGER, `v_conditions_status_datetime` INTEGER, `v_fuel_litres` REAL, `v_fuel_percentage` REAL, `v_battery_capacity` REAL, `v_battery_percentage` REAL, `v_time_to_charge_80` REAL, `v_time_to_charge_full` REAL, `v_est_range_km_fuel` REAL, `v_est_range_km_battery` REAL, `v_fuel_max_capacity` REAL, `v_battery_max_capacity` REAL, PRIMARY KEY(`v_id`))");
        // bsl_time is the only key column, so two log rows carrying the same bsl_time value
        // collide on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ble_service_log` (`bsl_time` INTEGER NOT NULL, `bsl_hour` TEXT NOT NULL, `bsl_date` TEXT NOT NULL, `bsl_instance` TEXT NOT NULL, `bsl_event` TEXT NOT NULL, PRIMARY KEY(`bsl_time`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `payment_cards` (`pc_id` INTEGER NOT NULL, `pc_card_no` TEXT NOT NULL, `pc_pin` TEXT NOT NULL, `pc_type` TEXT NOT NULL, `pc_assigned_to` INTEGER NOT NULL, `pc_assigned_to_id` INTEGER NOT NULL, `pc_is_inactive` INTEGER NOT NULL, `pc_exp_date` INTEGER, `pc_note` TEXT, PRIMARY KEY(`pc_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tank_rules` (`tr_id` INTEGER NOT NULL, `tr_type` INTEGER NOT NULL, `tr_name` TEXT NOT NULL, `tr_state` TEXT NOT NULL, `tr_status` INTEGER, `tr_status_text` TEXT, `tr_valid_from` TEXT NOT NULL, `tr_note` TEXT, `tr_lat` REAL NOT NULL, `tr_lon` REAL NOT NULL, `tr_distance` REAL NOT NULL, `tr_street` TEXT, `tr_zipcode` TEXT, `tr_city` TEXT, PRIMARY KEY(`tr_id`))");
        // The key spans three text columns, so one row exists per (dv_company_id, dv_user_id,
        // dv_driver_id) triple. Rows that differ in any one of the three are separate rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `default_vehicles` (`dv_company_id` TEXT NOT NULL, `dv_user_id` TEXT NOT NULL, `dv_driver_id` TEXT NOT NULL, `dv_serial_no` TEXT, `dv_last_used_vehicle` TEXT, `dv_last_used_purpose_id` INTEGER, `dv_last_used_purpose_custom` TEXT, `dv_custom_purposes_list` TEXT, PRIMARY KEY(`dv_company_id`, `dv_user_id`, `dv_driver_id`))");
        // The purpose text itself is the key, so each distinct cp_text is stored exactly once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `custom_purpose` (`cp_text` TEXT NOT NULL, `cp_number_of_uses` INTEGER NOT NULL, `cp_last_used_at` INTEGER NOT NULL, PRIMARY KEY(`cp_text`))");
        // This is Room's bookkeeping table. It is neither tracked for invalidation nor dropped by
        // dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the identity hash passed at the end of this
        // RoomOpenHelper constructor, or every later open fails Room's identity check. INSERT OR
        // REPLACE keeps a single row under that id.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '42910a3b59f535cf19805afdf8da6c47')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ble_units`");
        _db.execSQL("DROP TABLE IF EXISTS `joruney_purpose`");
        _db.execSQL("DROP TABLE IF EXISTS `vehicle`");
        _db.execSQL("DROP TABLE IF EXISTS `ble_service_log`");
        _db.execSQL("DROP TABLE IF EXISTS `payment_cards`");
        _db.execSQL("DROP TABLE IF EXISTS `tank_rules`");
        _db.execSQL("DROP TABLE IF EXISTS `default_vehicles`");
        _db.execSQL("DROP TABLE IF EXISTS `custom_purpose`");
        // mCallbacks holds the builder's callbacks and may be null when none were added, hence the
        // check. Each callback is told about the destructive migration after the tables are
        // already gone.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs once after createAllTables on a new file, so callbacks receive empty tables they
        // can seed.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored on RoomDatabase, and the invalidation tracker is set up on it,
        // before any user onOpen callback receives the same connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before migrations run. This schema itself declares no
        // FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, not-null flag, position in the primary key (0 means
        // not part of it), and default value as SQL text. The map capacity equals the column
        // count, 20 for ble_units.
        final HashMap<String, TableInfo.Column> _columnsBleUnits = new HashMap<String, TableInfo.Column>(20);
        _columnsBleUnits.put("u_address", new TableInfo.Column("u_address", "TEXT", true, 1, null, 1));
        _columnsBleUnits.put("u_device", new TableInfo.Column("u_device", "BLOB", false, 0, null, 1));
        _columnsBleUnits.put("u_rssi", new TableInfo.Column("u_rssi", "INTEGER", false, 0, null, 1));
        _columnsBleUnits.put("u_adv_data", new TableInfo.Column("u_adv_data", "BLOB", true, 0, null, 1));
        _columnsBleUnits.put("u_car_license_plate", new TableInfo.Column("u_car_license_plate", "TEXT", false, 0, null, 1));
        _columnsBleUnits.put("u_car_model", new TableInfo.Column("u_car_model", "TEXT", false, 0, null, 1));
        _columnsBleUnits.put("u_car_nickname", new TableInfo.Column("u_car_nickname", "TEXT", false, 0, null, 1));
        _columnsBleUnits.put("u_last_response", new TableInfo.Column("u_last_response", "TEXT", false, 0, null, 1));
        _columnsBleUnits.put("u_last_known_state", new TableInfo.Column("u_last_known_state", "TEXT", false, 0, null, 1));
        _columnsBleUnits.put("u_serial_number", new TableInfo.Column("u_serial_number", "TEXT", false, 0, null, 1));
        _columnsBleUnits.put("u_last_known_state_updated", new TableInfo.Column("u_last_known_state_updated", "INTEGER", true, 0, null, 1));
        _columnsBleUnits.put("u_last_updated", new TableInfo.Column("u_last_updated", "INTEGER", true, 0, null, 1));
        // The default "0" mirrors DEFAULT 0 in the CREATE statement. Changing one without the
        // other makes validation fail after a migration.
        _columnsBleUnits.put("u_is_loading", new TableInfo.Column("u_is_loading", "INTEGER", true, 0, "0", 1));
        _columnsBleUnits.put("u_rssi_average", new TableInfo.Column("u_rssi_average", "REAL", false, 0, null, 1));
        _columnsBleUnits.put("u_rssi_counter", new TableInfo.Column("u_rssi_counter", "INTEGER", true, 0, "0", 1));
        _columnsBleUnits.put("u_was_logged_in", new TableInfo.Column("u_was_logged_in", "INTEGER", true, 0, "0", 1));
        _columnsBleUnits.put("u_wd_driver_active", new TableInfo.Column("u_wd_driver_active", "INTEGER", true, 0, "0", 1));
        _columnsBleUnits.put("u_is_charging_or_charger_connected", new TableInfo.Column("u_is_charging_or_charger_connected", "INTEGER", true, 0, "0", 1));
        _columnsBleUnits.put("u_is_last_used_vehicle", new TableInfo.Column("u_is_last_used_vehicle", "INTEGER", true, 0, "0", 1));
        _columnsBleUnits.put("u_last_login_action_at", new TableInfo.Column("u_last_login_action_at", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBleUnits = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBleUnits = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBleUnits = new TableInfo("ble_units", _columnsBleUnits, _foreignKeysBleUnits, _indicesBleUnits);
        final TableInfo _existingBleUnits = TableInfo.read(_db, "ble_units");
        if (!_infoBleUnits.equals(_existingBleUnits)) {
          return new RoomOpenHelper.ValidationResult(false, "ble_units(cz.drariren.wddriver.model.BleUnit).\n"
                  + " Expected:\n" + _infoBleUnits + "\n"
                  + " Found:\n" + _existingBleUnits);
        }
        final HashMap<String, TableInfo.Column> _columnsJoruneyPurpose = new HashMap<String, TableInfo.Column>(8);
        _columnsJoruneyPurpose.put("jp_id", new TableInfo.Column("jp_id", "INTEGER", true, 1, null, 1));
        _columnsJoruneyPurpose.put("jp_text_cs", new TableInfo.Column("jp_text_cs", "TEXT", true, 0, null, 1));
        _columnsJoruneyPurpose.put("jp_text_en", new TableInfo.Column("jp_text_en", "TEXT", true, 0, null, 1));
        _columnsJoruneyPurpose.put("jp_number_of_uses", new TableInfo.Column("jp_number_of_uses", "INTEGER", true, 0, null, 1));
        _columnsJoruneyPurpose.put("jp_last_used_at", new TableInfo.Column("jp_last_used_at", "INTEGER", false, 0, null, 1));
        // Text defaults are kept with their quotes, so "''" stands for DEFAULT '' in the CREATE
        // statement for this and the next two columns.
        _columnsJoruneyPurpose.put("jp_text_sk", new TableInfo.Column("jp_text_sk", "TEXT", true, 0, "''", 1));
        _columnsJoruneyPurpose.put("jp_text_pl", new TableInfo.Column("jp_text_pl", "TEXT", true, 0, "''", 1));
        _columnsJoruneyPurpose.put("jp_text_hu", new TableInfo.Column("jp_text_hu", "TEXT", true, 0, "''", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJoruneyPurpose = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJoruneyPurpose = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJoruneyPurpose = new TableInfo("joruney_purpose", _columnsJoruneyPurpose, _foreignKeysJoruneyPurpose, _indicesJoruneyPurpose);
        final TableInfo _existingJoruneyPurpose = TableInfo.read(_db, "joruney_purpose");
        if (!_infoJoruneyPurpose.equals(_existingJoruneyPurpose)) {
          return new RoomOpenHelper.ValidationResult(false, "joruney_purpose(cz.drariren.wddriver.model.JourneyPurpose).\n"
                  + " Expected:\n" + _infoJoruneyPurpose + "\n"
                  + " Found:\n" + _existingJoruneyPurpose);
        }
        // Sized for the vehicle table's 23 columns. Of these, only the first five have no default
        // and must be non-null.
        final HashMap<String, TableInfo.Column> _columnsVehicle = new HashMap<String, TableInfo.Column>(23);
        _columnsVehicle.put("v_id", new TableInfo.Column("v_id", "INTEGER", true, 1, null, 1));
        _columnsVehicle.put("v_model", new TableInfo.Column("v_model", "TEXT", true, 0, null, 1));
        _columnsVehicle.put("v_identifier", new TableInfo.Column("v_identifier", "TEXT", true, 0, null, 1));
        _columnsVehicle.put("v_serial_no", new TableInfo.Column("v_serial_no", "TEXT", true, 0, null, 1));
        _columnsVehicle.put("v_description", new TableInfo.Column("v_description", "TEXT", true, 0, null, 1));
        _columnsVehicle.put("v_type", new TableInfo.Column("v_type", "INTEGER", true, 0, "0", 1));
        _columnsVehicle.put("v_wd_driver_active", new TableInfo.Column("v_wd_driver_active", "INTEGER", true, 0, "0", 1));
        _columnsVehicle.put("v_electromobility_active", new TableInfo.Column("v_electromobility_active", "INTEGER", true, 0, "0", 1));
        _columnsVehicle.put("v_subscribed_to_updates", new TableInfo.Column("v_subscribed_to_updates", "INTEGER", true, 0, "0", 1));
        _columnsVehicle.put("v_charger_connected", new TableInfo.Column("v_charger_connected", "INTEGER", true, 0, "0", 1));
        _columnsVehicle.put("v_charging_in_progress", new TableInfo.Column("v_charging_in_progress", "INTEGER", true, 0, "0", 1));
        _columnsVehicle.put("v_conditions_updated_at", new TableInfo.Column("v_conditions_updated_at", "INTEGER", false, 0, null, 1));
        _columnsVehicle.put("v_conditions_status_datetime", new TableInfo.Column("v_conditions_status_datetime", "INTEGER", false, 0, null, 1));
        _columnsVehicle.put("v_fuel_litres", new TableInfo.Column("v_fuel_litres", "REAL", false, 0, null, 1));
        _columnsVehicle.put("v_fuel_percentage", new TableInfo.Column("v_fuel_percentage", "REAL", false, 0, null, 1));
        _columnsVehicle.put("v_battery_capacity", new TableInfo.Column("v_battery_capacity", "REAL", false, 0, null, 1));
        _columnsVehicle.put("v_battery_percentage", new TableInfo.Column("v_battery_percentage", "REAL", false, 0, null, 1));
        _columnsVehicle.put("v_time_to_charge_80", new TableInfo.Column("v_time_to_charge_80", "REAL", false, 0, null, 1));
        _columnsVehicle.put("v_time_to_charge_full", new TableInfo.Column("v_time_to_charge_full", "REAL", false, 0, null, 1));
        _columnsVehicle.put("v_est_range_km_fuel", new TableInfo.Column("v_est_range_km_fuel", "REAL", false, 0, null, 1));
        _columnsVehicle.put("v_est_range_km_battery", new TableInfo.Column("v_est_range_km_battery", "REAL", false, 0, null, 1));
        _columnsVehicle.put("v_fuel_max_capacity", new TableInfo.Column("v_fuel_max_capacity", "REAL", false, 0, null, 1));
        _columnsVehicle.put("v_battery_max_capacity", new TableInfo.Column("v_battery_max_capacity", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicle = new TableInfo("vehicle", _columnsVehicle, _foreignKeysVehicle, _indicesVehicle);
        final TableInfo _existingVehicle = TableInfo.read(_db, "vehicle");
        if (!_infoVehicle.equals(_existingVehicle)) {
          return new RoomOpenHelper.ValidationResult(false, "vehicle(cz.drariren.wddriver.model.Vehicle).\n"
                  + " Expected:\n" + _infoVehicle + "\n"
                  + " Found:\n" + _existingVehicle);
        }
        final HashMap<String, TableInfo.Column> _columnsBleServiceLog = new HashMap<String, TableInfo.Column>(5);
        // bsl_time has primary key position 1, matching PRIMARY KEY(`bsl_time`) in the CREATE
        // statement.
        _columnsBleServiceLog.put("bsl_time", new TableInfo.Column("bsl_time", "INTEGER", true, 1, null, 1));
        _columnsBleServiceLog.put("bsl_hour", new TableInfo.Column("bsl_hour", "TEXT", true, 0, null, 1));
        _columnsBleServiceLog.put("bsl_date", new TableInfo.Column("bsl_date", "TEXT", true, 0, null, 1));
        _columnsBleServiceLog.put("bsl_instance", new TableInfo.Column("bsl_instance", "TEXT", true, 0, null, 1));
        _columnsBleServiceLog.put("bsl_event", new TableInfo.Column("bsl_event", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBleServiceLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBleServiceLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBleServiceLog = new TableInfo("ble_service_log", _columnsBleServiceLog, _foreignKeysBleServiceLog, _indicesBleServiceLog);
        final TableInfo _existingBleServiceLog = TableInfo.read(_db, "ble_service_log");
        if (!_infoBleServiceLog.equals(_existingBleServiceLog)) {
          return new RoomOpenHelper.ValidationResult(false, "ble_service_log(cz.drariren.wddriver.model.BleServiceLog).\n"
                  + " Expected:\n" + _infoBleServiceLog + "\n"
                  + " Found:\n" + _existingBleServiceLog);
        }
        final HashMap<String, TableInfo.Column> _columnsPaymentCards = new HashMap<String, TableInfo.Column>(9);
        _columnsPaymentCards.put("pc_id", new TableInfo.Column("pc_id", "INTEGER", true, 1, null, 1));
        _columnsPaymentCards.put("pc_card_no", new TableInfo.Column("pc_card_no", "TEXT", true, 0, null, 1));
        _columnsPaymentCards.put("pc_pin", new TableInfo.Column("pc_pin", "TEXT", true, 0, null, 1));
        _columnsPaymentCards.put("pc_type", new TableInfo.Column("pc_type", "TEXT", true, 0, null, 1));
        _columnsPaymentCards.put("pc_assigned_to", new TableInfo.Column("pc_assigned_to", "INTEGER", true, 0, null, 1));
        _columnsPaymentCards.put("pc_assigned_to_id", new TableInfo.Column("pc_assigned_to_id", "INTEGER", true, 0, null, 1));
        _columnsPaymentCards.put("pc_is_inactive", new TableInfo.Column("pc_is_inactive", "INTEGER", true, 0, null, 1));
        _columnsPaymentCards.put("pc_exp_date", new TableInfo.Column("pc_exp_date", "INTEGER", false, 0, null, 1));
        _columnsPaymentCards.put("pc_note", new TableInfo.Column("pc_note", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaymentCards = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaymentCards = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaymentCards = new TableInfo("payment_cards", _columnsPaymentCards, _foreignKeysPaymentCards, _indicesPaymentCards);
        final TableInfo _existingPaymentCards = TableInfo.read(_db, "payment_cards");
        if (!_infoPaymentCards.equals(_existingPaymentCards)) {
          return new RoomOpenHelper.ValidationResult(false, "payment_cards(cz.drariren.wddriver.model.PaymentCard).\n"
                  + " Expected:\n" + _infoPaymentCards + "\n"
                  + " Found:\n" + _existingPaymentCards);
        }
        // Sized for 14 columns. tr_lat, tr_lon and tr_distance are REAL NOT NULL with no default,
        // so every stored rule must carry all three.
        final HashMap<String, TableInfo.Column> _columnsTankRules = new HashMap<String, TableInfo.Column>(14);
        _columnsTankRules.put("tr_id", new TableInfo.Column("tr_id", "INTEGER", true, 1, null, 1));
        _columnsTankRules.put("tr_type", new TableInfo.Column("tr_type", "INTEGER", true, 0, null, 1));
        _columnsTankRules.put("tr_name", new TableInfo.Column("tr_name", "TEXT", true, 0, null, 1));
        _columnsTankRules.put("tr_state", new TableInfo.Column("tr_state", "TEXT", true, 0, null, 1));
        _columnsTankRules.put("tr_status", new TableInfo.Column("tr_status", "INTEGER", false, 0, null, 1));
        _columnsTankRules.put("tr_status_text", new TableInfo.Column("tr_status_text", "TEXT", false, 0, null, 1));
        _columnsTankRules.put("tr_valid_from", new TableInfo.Column("tr_valid_from", "TEXT", true, 0, null, 1));
        _columnsTankRules.put("tr_note", new TableInfo.Column("tr_note", "TEXT", false, 0, null, 1));
        _columnsTankRules.put("tr_lat", new TableInfo.Column("tr_lat", "REAL", true, 0, null, 1));
        _columnsTankRules.put("tr_lon", new TableInfo.Column("tr_lon", "REAL", true, 0, null, 1));
        _columnsTankRules.put("tr_distance", new TableInfo.Column("tr_distance", "REAL", true, 0, null, 1));
        _columnsTankRules.put("tr_street", new TableInfo.Column("tr_street", "TEXT", false, 0, null, 1));
        _columnsTankRules.put("tr_zipcode", new TableInfo.Column("tr_zipcode", "TEXT", false, 0, null, 1));
        _columnsTankRules.put("tr_city", new TableInfo.Column("tr_city", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTankRules = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTankRules = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTankRules = new TableInfo("tank_rules", _columnsTankRules, _foreignKeysTankRules, _indicesTankRules);
        final TableInfo _existingTankRules = TableInfo.read(_db, "tank_rules");
        if (!_infoTankRules.equals(_existingTankRules)) {
          return new RoomOpenHelper.ValidationResult(false, "tank_rules(cz.drariren.wddriver.model.TankRule).\n"
                  + " Expected:\n" + _infoTankRules + "\n"
                  + " Found:\n" + _existingTankRules);
        }
        final HashMap<String, TableInfo.Column> _columnsDefaultVehicles = new HashMap<String, TableInfo.Column>(8);
        // Positions 1, 2 and 3 give the order of the composite key columns, matching PRIMARY
        // KEY(`dv_company_id`, `dv_user_id`, `dv_driver_id`).
        _columnsDefaultVehicles.put("dv_company_id", new TableInfo.Column("dv_company_id", "TEXT", true, 1, null, 1));
        _columnsDefaultVehicles.put("dv_user_id", new TableInfo.Column("dv_user_id", "TEXT", true, 2, null, 1));
        _columnsDefaultVehicles.put("dv_driver_id", new TableInfo.Column("dv_driver_id", "TEXT", true, 3, null, 1));
        _columnsDefaultVehicles.put("dv_serial_no", new TableInfo.Column("dv_serial_no", "TEXT", false, 0, null, 1));
        _columnsDefaultVehicles.put("dv_last_used_vehicle", new TableInfo.Column("dv_last_used_vehicle", "TEXT", false, 0, null, 1));
        _columnsDefaultVehicles.put("dv_last_used_purpose_id", new TableInfo.Column("dv_last_used_purpose_id", "INTEGER", false, 0, null, 1));
        _columnsDefaultVehicles.put("dv_last_used_purpose_custom", new TableInfo.Column("dv_last_used_purpose_custom", "TEXT", false, 0, null, 1));
        _columnsDefaultVehicles.put("dv_custom_purposes_list", new TableInfo.Column("dv_custom_purposes_list", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDefaultVehicles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDefaultVehicles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDefaultVehicles = new TableInfo("default_vehicles", _columnsDefaultVehicles, _foreignKeysDefaultVehicles, _indicesDefaultVehicles);
        final TableInfo _existingDefaultVehicles = TableInfo.read(_db, "default_vehicles");
        if (!_infoDefaultVehicles.equals(_existingDefaultVehicles)) {
          return new RoomOpenHelper.ValidationResult(false, "default_vehicles(cz.drariren.wddriver.model.DefaultVehicleItem).\n"
                  + " Expected:\n" + _infoDefaultVehicles + "\n"
                  + " Found:\n" + _existingDefaultVehicles);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomPurpose = new HashMap<String, TableInfo.Column>(3);
        _columnsCustomPurpose.put("cp_text", new TableInfo.Column("cp_text", "TEXT", true, 1, null, 1));
        _columnsCustomPurpose.put("cp_number_of_uses", new TableInfo.Column("cp_number_of_uses", "INTEGER", true, 0, null, 1));
        _columnsCustomPurpose.put("cp_last_used_at", new TableInfo.Column("cp_last_used_at", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomPurpose = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomPurpose = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomPurpose = new TableInfo("custom_purpose", _columnsCustomPurpose, _foreignKeysCustomPurpose, _indicesCustomPurpose);
        final TableInfo _existingCustomPurpose = TableInfo.read(_db, "custom_purpose");
        if (!_infoCustomPurpose.equals(_existingCustomPurpose)) {
          return new RoomOpenHelper.ValidationResult(false, "custom_purpose(cz.drariren.wddriver.model.CustomJourneyPurpose).\n"
                  + " Expected:\n" + _infoCustomPurpose + "\n"
                  + " Found:\n" + _existingCustomPurpose);
        }
        // Reached only when all eight tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "42910a3b59f535cf19805afdf8da6c47", "f46da1b7a322b660817a1c4b8d789cd5");
    // configuration.name is passed through unchanged, even when null. With the framework's
    // SQLiteOpenHelper, a null name means an in-memory database.
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // The context is required because the SQLite configuration builder below is created from it.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The RoomOpenHelper is registered as the callback, so the file's create, upgrade, downgrade
    // and open events reach the delegate defined above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openHelper).build();
    // The configured factory builds the actual helper. Creating it does not open the file; that
    // happens on the first readable or writable database request.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Every DAO type maps to an empty list, so none of them requires a type converter class from
    // the builder. Room checks any converters it was given against this map.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BleUnitDao.class, Collections.emptyList());
    _typeConvertersMap.put(JourneyPurposeDao.class, Collections.emptyList());
    _typeConvertersMap.put(CarConditionLocalRepositoryBase.class, Collections.emptyList());
    _typeConvertersMap.put(BleServiceLogDao.class, Collections.emptyList());
    _typeConvertersMap.put(PaymentCardsStore.class, Collections.emptyList());
    _typeConvertersMap.put(CarConditionDao.class, Collections.emptyList());
    _typeConvertersMap.put(VehicleRepository.class, Collections.emptyList());
    _typeConvertersMap.put(CustomPurposeDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  /**
   * Lazily creates the DAO once. The unlocked check returns an already built object without taking
   * the lock. The second check inside synchronized(this) stops two threads that both saw null from
   * each creating one. Every getter locks on this same database object.
   */
  @Override
  public BleUnitDao getBleUnitDao() {
    if (bleUnitDao != null) {
      return bleUnitDao;
    } else {
      synchronized(this) {
        if(bleUnitDao == null) {
          bleUnitDao = new BleUnitDaoImpl(this);
        }
        return bleUnitDao;
      }
    }
  }

  /**
   * Same once-only pattern; the BleServiceLogDaoImpl is constructed with this database the first
   * time it is requested.
   */
  @Override
  public BleServiceLogDao getBleServiceLogDao() {
    if (bleServiceLogDao != null) {
      return bleServiceLogDao;
    } else {
      synchronized(this) {
        if(bleServiceLogDao == null) {
          bleServiceLogDao = new BleServiceLogDaoImpl(this);
        }
        return bleServiceLogDao;
      }
    }
  }

  /**
   * Returns the same CustomPurposeDaoImpl on every call after the first.
   */
  @Override
  public CustomPurposeDao getCustomPurposeDao() {
    if (customPurposeDao != null) {
      return customPurposeDao;
    } else {
      synchronized(this) {
        if(customPurposeDao == null) {
          customPurposeDao = new CustomPurposeDaoImpl(this);
        }
        return customPurposeDao;
      }
    }
  }

  /**
   * Builds a DefaultVehicleDao_Impl but returns it as VehicleRepository, the type the overridden
   * accessor declares.
   */
  @Override
  public VehicleRepository getDefaultVehicleDao() {
    if (defaultVehicleDao != null) {
      return defaultVehicleDao;
    } else {
      synchronized(this) {
        if(defaultVehicleDao == null) {
          defaultVehicleDao = new DefaultVehicleDao_Impl(this);
        }
        return defaultVehicleDao;
      }
    }
  }

  /**
   * The instance stored is a JourneyPurposeDaoImpl, exposed to callers through the JourneyPurposeDao
   * type.
   */
  @Override
  public JourneyPurposeDao getJourneyPurposeDao() {
    if (journeyPurposeDao != null) {
      return journeyPurposeDao;
    } else {
      synchronized(this) {
        if(journeyPurposeDao == null) {
          // Built at most once; every later call returns this same object.
          journeyPurposeDao = new JourneyPurposeDaoImpl(this);
        }
        return journeyPurposeDao;
      }
    }
  }

  /**
   * Builds a PaymentCardDao and returns it under the PaymentCardsStore type declared by the
   * overridden accessor.
   */
  @Override
  public PaymentCardsStore getPaymentCardDao() {
    if (paymentCardDao != null) {
      return paymentCardDao;
    } else {
      synchronized(this) {
        if(paymentCardDao == null) {
          paymentCardDao = new PaymentCardDao(this);
        }
        return paymentCardDao;
      }
    }
  }

  /**
   * Builds a TankRuleDaoImpl and returns it under the CarConditionDao type.
   */
  @Override
  public CarConditionDao getTankRuleDao() {
    if (tankRuleDao != null) {
      return tankRuleDao;
    } else {
      synchronized(this) {
        if(tankRuleDao == null) {
          tankRuleDao = new TankRuleDaoImpl(this);
        }
        return tankRuleDao;
      }
    }
  }

  /**
   * Builds a VehicleDaoImpl and returns it under the CarConditionLocalRepositoryBase type. It is
   * created with this database like every other DAO here.
   */
  @Override
  public CarConditionLocalRepositoryBase getVehicleDao() {
    if (vehicleDao != null) {
      return vehicleDao;
    } else {
      synchronized(this) {
        if(vehicleDao == null) {
          vehicleDao = new VehicleDaoImpl(this);
        }
        return vehicleDao;
      }
    }
  }
}
