/*
 * Keeps a ble_units table of BLE unit records in a Room database and answers queries on it,
 * including a join with the vehicle table on matching serial numbers. The constructor builds two
 * full-row adapters and six targeted UPDATE statements, which are kept and reused for the object's
 * lifetime. Full-row insert and update bind all twenty columns. The targeted statements change
 * only the loading flag, the login and last-used flags, or the scan-derived fields. Ten methods
 * hand their work to CoroutinesRoom as suspend calls, three block the calling thread, and two
 * return LiveData that runs its query again whenever ble_units changes. Every time window in the
 * SQL compares stored timestamps with the database clock, converted to milliseconds.
 */
package ble.unit;

import android.bluetooth.BluetoothDevice;
import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import app.convert.BluetoothDeviceSerializer;
import app.convert.LongValueConverter;

import cz.drariren.wddriver.model.BleUnit;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.model.Vehicle;
import app.model.VehicleAndBleUnit;

import hirondelle.date4j.DateTime;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for ble_units rows. All methods share one database handle, one device serializer and
 * one timestamp converter, so every row is written and read through the same conversions. The
 * adapters and prepared statements are fields so their compiled SQL can be reused. Each use must
 * acquire a statement and release it again; a statement that is never released is not handed out
 * again for reuse.
 */
@SuppressWarnings("checkstyle:all")
public final class BleUnitDaoImpl extends BleUnitDao {
  /**
   * Every transaction, cursor query and invalidation-tracker registration in this class goes
   * through this handle. Because of that, writes made here trigger the LiveData returned by
   * getLatestUnit and observeUnit.
   */
  public final RoomDatabase __db;

  /**
   * Writes a whole BleUnit in one statement with INSERT OR REPLACE. insertUnit is its only user.
   */
  public final EntityInsertionAdapter __insertionAdapterOfBleUnit;

  /**
   * Turns the BluetoothDevice field into the blob stored in u_device, and turns that blob back
   * into a device in every row reader. Insert, update and all five BleUnit readers share this
   * instance, so a change to its byte format affects rows that are already stored.
   */
  public final BluetoothDeviceSerializer __bluetoothDeviceSerializer = new BluetoothDeviceSerializer();

  /**
   * Maps DateTime values to the Long stored in the four BleUnit timestamp columns and the two
   * vehicle condition timestamps, and maps them back when rows are read. A null on either side
   * becomes SQL NULL or a null field, never a default time.
   */
  public final LongValueConverter __longValueConverter = new LongValueConverter();

  /**
   * Rewrites a whole BleUnit row, found by its address. updateUnit is its only user; it returns
   * how many rows changed.
   */
  public final EntityDeletionOrUpdateAdapter __updateAdapterOfBleUnit;

  /**
   * Prepared statement that sets u_is_loading and u_last_updated for one address. Used only by
   * setLoadingAndUpdated.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateLoading;

  /**
   * Prepared statement with no WHERE clause. It sets u_is_loading on every row at once and is used
   * only by setAllLoading.
   */
  public final SharedSQLiteStatement __preparedStmtOfSetAllLoading;

  /**
   * Prepared statement that clears u_was_logged_in on stale rows, sparing rows whose state
   * mentions the address it is given. Used by resetLoggedIn.
   */
  public final SharedSQLiteStatement __preparedStmtOfResetLoggedIn;

  /**
   * Same shape as the logged-in reset, but it clears u_is_last_used_vehicle and uses a one-day age
   * limit instead of one hour. Used by resetLastUsedVehicle.
   */
  public final SharedSQLiteStatement __preparedStmtOfResetLastUsedVehicle;

  /**
   * Prepared statement that refreshes the fourteen scan and status columns of one unit without
   * touching its device blob, loading flag or login fields. Used by updateUnitFields.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateState;

  /**
   * Prepared statement that sets both login flags and stamps the login time for one address. Used
   * by markLoggedIn.
   */
  public final SharedSQLiteStatement __preparedStmtOfMarkLoggedIn;

  /**
   * Runs no SQL. It only creates the adapters and statements, whose createQuery text is compiled
   * when a statement is first acquired. In every adapter, the order of columns in the SQL must
   * match the bind indices below and the BleUnit constructor order used by the readers. Reordering
   * any one of the three without the others silently shifts values into the wrong columns.
   */
  public BleUnitDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBleUnit = new EntityInsertionAdapter(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // On a uniqueness conflict, SQLite deletes the clashing row before inserting. The stored
        // row therefore takes every column from the entity, including u_was_logged_in and
        // u_is_last_used_vehicle, instead of merging with what was stored. Twenty placeholders
        // match the twenty columns listed.
        return "INSERT OR REPLACE INTO `ble_units` (`u_address`,`u_device`,`u_rssi`,`u_adv_data`,`u_car_license_plate`,`u_car_model`,`u_car_nickname`,`u_last_response`,`u_last_known_state`,`u_serial_number`,`u_last_known_state_updated`,`u_last_updated`,`u_is_loading`,`u_rssi_average`,`u_rssi_counter`,`u_was_logged_in`,`u_wd_driver_active`,`u_is_charging_or_charger_connected`,`u_is_last_used_vehicle`,`u_last_login_action_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Object value) {
        final BleUnit entity = (BleUnit) value;
        if (entity.getAddress() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAddress());
        }
        // The device blob has no null branch. Whatever the serializer returns is bound directly to
        // the second placeholder.
        final byte[] _tmp = __bluetoothDeviceSerializer.serialize(entity.getDevice());
        statement.bindBlob(2, _tmp);
        // getRssi returns an Integer that may be null. It is unboxed into bindLong only after the
        // null check, so a missing RSSI is stored as NULL rather than 0.
        if (entity.getRssi() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getRssi());
        }
        if (entity.getAdvertiseData() == null) {
          statement.bindNull(4);
        } else {
          // The advertise bytes are bound as a blob exactly as held by the entity.
          statement.bindBlob(4, entity.getAdvertiseData());
        }
        if (entity.getCarLicensePlate() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCarLicensePlate());
        }
        if (entity.getCarModel() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCarModel());
        }
        if (entity.getCarNickname() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCarNickname());
        }
        // Column 8 holds the last response text as given.
        if (entity.getLastResponse() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLastResponse());
        }
        // Column 9, u_last_known_state, is what the reset statements search with LIKE and
        // getUnitByState matches against. The text stored here therefore decides which rows those
        // queries spare or find.
        if (entity.getLastKnownState() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getLastKnownState());
        }
        if (entity.getSerialNumber() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSerialNumber());
        }
        // A null timestamp is stored as NULL. In SQL a comparison with NULL is never true, so such
        // a row neither passes the recent-time filters in the readers nor trips the "older than"
        // branches of the reset statements.
        final Long _tmp_1 = __longValueConverter.toLong(entity.getLastKnownStateUpdated());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_1);
        }
        // u_last_updated drives the three-minute recency filters, the ordering in getLatestUnit
        // and the second branch of both reset statements. That makes it the most heavily used
        // timestamp in this class.
        final Long _tmp_2 = __longValueConverter.toLong(entity.getLastUpdated());
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_2);
        }
        // Stored as 1 for true and 0 for false. Every reader turns any nonzero integer back into
        // true.
        final int _tmp_3 = entity.isLoading() ? 1 : 0;
        statement.bindLong(13, _tmp_3);
        if (entity.getRssiAverage() == null) {
          statement.bindNull(14);
        } else {
          // The average is bound as a REAL. The readers sort on it after rounding it in SQL.
          statement.bindDouble(14, entity.getRssiAverage());
        }
        // The counter is a primitive long, so it is always bound and never NULL.
        statement.bindLong(15, entity.getRssiCounter());
        // u_was_logged_in is written from the entity here. The full-row update and markLoggedIn
        // can set it, and resetLoggedIn clears it.
        final int _tmp_4 = entity.getWasLoggedIn() ? 1 : 0;
        statement.bindLong(16, _tmp_4);
        final int _tmp_5 = entity.isWdDriverServiceActive() ? 1 : 0;
        statement.bindLong(17, _tmp_5);
        final int _tmp_6 = entity.isChargingOrChargerConnected() ? 1 : 0;
        statement.bindLong(18, _tmp_6);
        // u_is_last_used_vehicle is copied from the entity. markLoggedIn sets it to 1, and
        // resetLastUsedVehicle clears it once a row is a day old.
        final int _tmp_7 = entity.isLastUsedVehicle() ? 1 : 0;
        statement.bindLong(19, _tmp_7);
        // The login-action time goes through the same converter as the other timestamps.
        // markLoggedIn, by contrast, writes this column from the database clock.
        final Long _tmp_8 = __longValueConverter.toLong(entity.getLastLoginActionAt());
        if (_tmp_8 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_8);
        }
      }
    };
    new AtomicBoolean(false);
    // Full-row update keyed by address. Like the insert, it overwrites every column rather than
    // only the changed ones.
    this.__updateAdapterOfBleUnit = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets u_address along with the other columns, but it receives the same value the WHERE
        // clause matches, so the key stays the same. OR REPLACE resolves any uniqueness conflict
        // the new values cause by deleting the other row.
        return "UPDATE OR REPLACE `ble_units` SET `u_address` = ?,`u_device` = ?,`u_rssi` = ?,`u_adv_data` = ?,`u_car_license_plate` = ?,`u_car_model` = ?,`u_car_nickname` = ?,`u_last_response` = ?,`u_last_known_state` = ?,`u_serial_number` = ?,`u_last_known_state_updated` = ?,`u_last_updated` = ?,`u_is_loading` = ?,`u_rssi_average` = ?,`u_rssi_counter` = ?,`u_was_logged_in` = ?,`u_wd_driver_active` = ?,`u_is_charging_or_charger_connected` = ?,`u_is_last_used_vehicle` = ?,`u_last_login_action_at` = ? WHERE `u_address` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Object value) {
        final BleUnit entity = (BleUnit) value;
        if (entity.getAddress() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAddress());
        }
        final byte[] _tmp = __bluetoothDeviceSerializer.serialize(entity.getDevice());
        statement.bindBlob(2, _tmp);
        if (entity.getRssi() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getRssi());
        }
        if (entity.getAdvertiseData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindBlob(4, entity.getAdvertiseData());
        }
        if (entity.getCarLicensePlate() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCarLicensePlate());
        }
        if (entity.getCarModel() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCarModel());
        }
        if (entity.getCarNickname() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCarNickname());
        }
        if (entity.getLastResponse() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLastResponse());
        }
        if (entity.getLastKnownState() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getLastKnownState());
        }
        if (entity.getSerialNumber() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSerialNumber());
        }
        final Long _tmp_1 = __longValueConverter.toLong(entity.getLastKnownStateUpdated());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_1);
        }
        final Long _tmp_2 = __longValueConverter.toLong(entity.getLastUpdated());
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_2);
        }
        final int _tmp_3 = entity.isLoading() ? 1 : 0;
        statement.bindLong(13, _tmp_3);
        if (entity.getRssiAverage() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, entity.getRssiAverage());
        }
        statement.bindLong(15, entity.getRssiCounter());
        final int _tmp_4 = entity.getWasLoggedIn() ? 1 : 0;
        statement.bindLong(16, _tmp_4);
        final int _tmp_5 = entity.isWdDriverServiceActive() ? 1 : 0;
        statement.bindLong(17, _tmp_5);
        final int _tmp_6 = entity.isChargingOrChargerConnected() ? 1 : 0;
        statement.bindLong(18, _tmp_6);
        final int _tmp_7 = entity.isLastUsedVehicle() ? 1 : 0;
        statement.bindLong(19, _tmp_7);
        final Long _tmp_8 = __longValueConverter.toLong(entity.getLastLoginActionAt());
        if (_tmp_8 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_8);
        }
        // Placeholder 21 is the WHERE key. A null address gives WHERE u_address = NULL, which
        // matches no row, so the update changes nothing and reports 0.
        if (entity.getAddress() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getAddress());
        }
      }
    };
    this.__preparedStmtOfUpdateLoading = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Updates the loading flag and the last-updated time together, so the three-minute recency
        // window used by the readers restarts at the time the caller passes in.
        final String _query = "UPDATE ble_units SET u_is_loading = ?, u_last_updated = ? WHERE u_address = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetAllLoading = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With no WHERE clause, this touches every row in the table, including rows that have not
        // been seen for a long time.
        final String _query = "UPDATE ble_units SET u_is_loading = ?";
        return _query;
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfResetLoggedIn = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // strftime('%s','now') is the current Unix time in seconds. Subtracting 3600 and
        // multiplying by 1000 gives "one hour ago" in milliseconds. For example, at 1,700,000 s
        // the cutoff is 1,696,400,000. A row is cleared when its state is older than the cutoff
        // and does not contain the bound text followed by a comma, or when the row itself is older
        // than the cutoff. Binding AB builds the pattern %AB,%.
        final String _query = "UPDATE ble_units SET u_was_logged_in = 0 WHERE (u_last_known_state_updated < ((strftime('%s', 'now') - 3600) * 1000) AND u_last_known_state NOT LIKE '%'||?||',%') OR u_last_updated < ((strftime('%s', 'now') - 3600) * 1000)";
        return _query;
      }
    };
    this.__preparedStmtOfResetLastUsedVehicle = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same logic as the logged-in reset, with 86400 seconds, one day, as the age limit.
        // Concatenating a NULL argument makes the pattern NULL, so NOT LIKE yields NULL and the
        // first branch never applies. Only the u_last_updated age test can then clear a row.
        final String _query = "UPDATE ble_units SET u_is_last_used_vehicle = 0 WHERE (u_last_known_state_updated < ((strftime('%s', 'now') - 86400) * 1000) AND u_last_known_state NOT LIKE '%'||?||',%') OR u_last_updated < ((strftime('%s', 'now') - 86400) * 1000)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Fifteen placeholders: fourteen SET values, then the address. u_device, u_is_loading,
        // u_was_logged_in, u_is_last_used_vehicle and u_last_login_action_at are not in the list,
        // so a state refresh never resets the login flags or the device blob.
        final String _query = "UPDATE ble_units SET u_rssi = ?, u_adv_data = ?, u_car_license_plate = ?, u_car_model = ?, u_car_nickname = ?, u_last_response = ?, u_last_known_state = ?, u_serial_number = ?, u_last_known_state_updated = ?, u_last_updated = ?, u_rssi_average = ?, u_rssi_counter = ?, u_wd_driver_active = ?, u_is_charging_or_charger_connected = ? WHERE u_address = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkLoggedIn = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets the last-used flag, the logged-in flag and the login time in a single UPDATE, so
        // readers never see one flag changed without the others. The time comes from SQLite's
        // clock, not from a caller value.
        final String _query = "UPDATE ble_units SET u_is_last_used_vehicle = 1, u_was_logged_in = 1, u_last_login_action_at = strftime('%s', 'now') WHERE u_address = ?";
        return _query;
      }
    };
  }

  /**
   * Blocking insert on the calling thread. It returns the rowid that SQLite reports for the
   * written row.
   */
  @Override
  public long insertUnit(final BleUnit entity) {
    // The parameter is already a BleUnit, so this cast never fails. It only gives the value a
    // second name.
    final BleUnit unit = (BleUnit) entity;
    // Throws when called from inside a coroutine-based Room transaction, so this blocking call is
    // never mixed into one.
    __db.assertNotSuspendingTransaction();
    // begin transaction
    __db.assertNotMainThread();
    // Opens a transaction after the main-thread check. The insert then runs atomically, and its
    // result is visible only after commit.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the entity through the insertion adapter, executes the statement
      // and returns the new rowid.
      long _result = this.__insertionAdapterOfBleUnit.insertAndReturnId(unit);
      // Marks the transaction successful only after the insert has returned. If the insert throws,
      // this line is skipped, and endTransaction in the finally block rolls the change back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs. It commits if the transaction was marked successful and rolls back otherwise,
      // so no transaction is left open on this thread.
      __db.endTransaction();
    }
  }

  /**
   * Blocking full-row update matched by address. It returns how many rows changed, so a result of
   * 0 tells the caller that no row with that address exists.
   */
  @Override
  public int updateUnit(final BleUnit entity) {
    final BleUnit unit = (BleUnit) entity;
    // Running total of changed rows. Only one entity is handled, so the total equals that single
    // handle call's count.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    // begin transaction
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handle binds all 21 placeholders through the update adapter and runs the statement.
      _total += this.__updateAdapterOfBleUnit.handle(unit);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Suspend update of one unit's loading flag and last-updated time. The true flag asks
   * CoroutinesRoom to run the callable as transactional work, separate from the read queries.
   */
  @Override
  public Object setLoadingAndUpdated(final String address, final boolean loading,
      final DateTime lastUpdated, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Takes the shared compiled statement. Binding values overwrites whatever the previous
        // caller left in it, so every placeholder must be bound on every call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLoading.acquire();
        int _argIndex = 1;
        // The boolean is stored as 1 or 0, the same encoding the readers decode.
        final int _tmp = loading ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // A null DateTime becomes NULL in u_last_updated. The row then falls outside every recency
        // filter until it is written again.
        final Long _tmp_1 = __longValueConverter.toLong(lastUpdated);
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp_1);
        }
        _argIndex = 3;
        // A null address binds NULL, and WHERE u_address = NULL matches no row. The call then
        // completes without changing anything.
        if (address == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, address);
        }
        // begin transaction
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
          // The affected-row count is thrown away. The caller cannot tell whether an existing row
          // was updated.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Runs after endTransaction, inside finally, so the statement is returned for reuse even
          // when the update throws.
          __preparedStmtOfUpdateLoading.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspend bulk write. Afterwards every row's u_is_loading equals the argument, whatever its
   * address or age.
   */
  @Override
  public Object setAllLoading(final boolean loading, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetAllLoading.acquire();
        int _argIndex = 1;
        final int _tmp = loading ? 1 : 0;
        // The single placeholder is the new flag value, stored as 1 or 0.
        _stmt.bindLong(_argIndex, _tmp);
        // begin transaction
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfSetAllLoading.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspend write that marks one unit as logged in and as the last used vehicle. Paired with the
   * reset methods, it keeps the flags set on recent units and cleared on stale ones.
   */
  @Override
  public Object markLoggedIn(final String address, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkLoggedIn.acquire();
        int _argIndex = 1;
        // With a null address the UPDATE matches nothing, so neither flag is set for any row.
        if (address == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, address);
        }
        // begin transaction
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
          // The count is not returned, so marking an address that has no row raises no error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfMarkLoggedIn.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspend reset that clears u_was_logged_in on rows older than an hour. Rows whose recent state
   * contains keepAddress followed by a comma are spared. It returns how many rows were cleared.
   */
  @Override
  public Object resetLoggedIn(final String keepAddress,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetLoggedIn.acquire();
        int _argIndex = 1;
        // keepAddress is concatenated into a LIKE pattern in the SQL, so % and _ inside it act as
        // wildcards rather than literal characters.
        if (keepAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, keepAddress);
        }
        // begin transaction
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
          // executeUpdateDelete reports the number of rows the UPDATE changed. The count is boxed
          // and passed back to the caller through the continuation.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfResetLoggedIn.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspend reset of u_is_last_used_vehicle. The rule is the same as in resetLoggedIn, but a row
   * must be a day old before it is cleared. It returns the number of rows changed.
   */
  @Override
  public Object resetLastUsedVehicle(final String keepAddress,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetLastUsedVehicle.acquire();
        int _argIndex = 1;
        if (keepAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, keepAddress);
        }
        // begin transaction
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
          // The count includes only rows the WHERE clause matched. Rows already at 0 are counted
          // too if they match, because SQLite counts matched rows, not rows whose value actually
          // changed.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfResetLastUsedVehicle.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspend refresh of a unit's scan and status data, found by address. Arguments fill
   * placeholders 1 through 14 in the order of the SET list, and the address goes last. Columns
   * missing from the statement keep their stored values.
   */
  @Override
  public Object updateUnitFields(final String address, final Integer rssi, final byte[] advData,
      final String licensePlate, final String carModel, final String carNickname,
      final String lastResponse, final String lastKnownState, final String serialNumber,
      final DateTime lastKnownStateUpdated, final DateTime lastUpdated, final Double rssiAverage,
      final long rssiCounter, final boolean wdDriverActive, final boolean chargerConnected,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
        int _argIndex = 1;
        // The nullable RSSI becomes NULL, not 0, so readers can tell "no reading" apart from a
        // real value.
        if (rssi == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, rssi);
        }
        _argIndex = 2;
        if (advData == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindBlob(_argIndex, advData);
        }
        _argIndex = 3;
        if (licensePlate == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, licensePlate);
        }
        _argIndex = 4;
        if (carModel == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, carModel);
        }
        _argIndex = 5;
        if (carNickname == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, carNickname);
        }
        _argIndex = 6;
        if (lastResponse == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lastResponse);
        }
        _argIndex = 7;
        if (lastKnownState == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lastKnownState);
        }
        _argIndex = 8;
        if (serialNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serialNumber);
        }
        _argIndex = 9;
        // Both timestamps go through the shared converter. A null one leaves the column NULL,
        // which takes the row out of the time-window queries.
        final Long _tmp = __longValueConverter.toLong(lastKnownStateUpdated);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 10;
        final Long _tmp_1 = __longValueConverter.toLong(lastUpdated);
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp_1);
        }
        _argIndex = 11;
        // The average is nullable. A NULL average sorts first in getRecentUnits and last in
        // getUnitsWithVehicles, because SQLite treats NULL as smaller than any number.
        if (rssiAverage == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindDouble(_argIndex, rssiAverage);
        }
        _argIndex = 12;
        // The counter is primitive and always bound, so a refresh always overwrites it.
        _stmt.bindLong(_argIndex, rssiCounter);
        _argIndex = 13;
        final int _tmp_2 = wdDriverActive ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_2);
        _argIndex = 14;
        final int _tmp_3 = chargerConnected ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_3);
        // The last placeholder is the WHERE key. A null address updates nothing.
        _argIndex = 15;
        if (address == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, address);
        }
        // begin transaction
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
          // No count is returned, so a refresh for an address with no row is silently ignored.
          // Callers that need the row to exist must insert it first.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateState.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspend read of the units seen in the last three minutes. The statement is acquired on the
   * calling thread before suspension and released once the callable finishes. The cancellation
   * signal is created so CoroutinesRoom can cancel the read if the coroutine is cancelled.
   */
  @Override
  public Object getRecentUnits(final Continuation<? super List<BleUnit>> $completion) {
    // 180 seconds back from now, in milliseconds, is the recency cutoff. SQLite treats a negative
    // digit count in round as 0, so averages are rounded to whole numbers: -67.4 and -66.6 both
    // become -67, and the order between them is then up to SQLite. Rows are sorted in ascending
    // order.
    final String _sql = "SELECT * FROM ble_units WHERE u_last_updated >= ((strftime('%s', 'now') - 180) * 1000) ORDER BY round(u_rssi_average, -2)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BleUnit>>() {
      @Override
      @NonNull
      public List<BleUnit> call() throws Exception {
        // The false flag keeps the cursor as returned rather than copying it into memory first.
        // The cursor is closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, not once per row.
          // getColumnIndexOrThrow throws if a column is missing, so a schema rename fails here
          // rather than silently reading the wrong column.
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "u_address");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "u_device");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi");
          final int _cursorIndexOfAdvertiseData = CursorUtil.getColumnIndexOrThrow(_cursor, "u_adv_data");
          final int _cursorIndexOfCarLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_license_plate");
          final int _cursorIndexOfCarModel = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_model");
          final int _cursorIndexOfCarNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_nickname");
          final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_response");
          final int _cursorIndexOfLastKnownState = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "u_serial_number");
          final int _cursorIndexOfLastKnownStateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state_updated");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_updated");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_loading");
          final int _cursorIndexOfRssiAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_average");
          final int _cursorIndexOfRssiCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_counter");
          final int _cursorIndexOfWasLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "u_was_logged_in");
          final int _cursorIndexOfWdDriverActive = CursorUtil.getColumnIndexOrThrow(_cursor, "u_wd_driver_active");
          final int _cursorIndexOfChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_charging_or_charger_connected");
          final int _cursorIndexOfLastUsedVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_last_used_vehicle");
          final int _cursorIndexOfLastLoginActionAt = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_login_action_at");
          // The list is sized to the row count. No matching rows gives an empty list, never null.
          final List<BleUnit> _result = new ArrayList<BleUnit>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BleUnit _item;
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final byte[] _tmp;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getBlob(_cursorIndexOfDevice);
            }
            final BluetoothDevice _tmpDevice;
            // A NULL device column passes null to the serializer. What comes back in that case
            // depends on BluetoothDeviceSerializer.
            _tmpDevice = __bluetoothDeviceSerializer.deserialize(_tmp);
            final Integer _tmpRssi;
            if (_cursor.isNull(_cursorIndexOfRssi)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            }
            final byte[] _tmpAdvertiseData;
            if (_cursor.isNull(_cursorIndexOfAdvertiseData)) {
              _tmpAdvertiseData = null;
            } else {
              _tmpAdvertiseData = _cursor.getBlob(_cursorIndexOfAdvertiseData);
            }
            final String _tmpCarLicensePlate;
            if (_cursor.isNull(_cursorIndexOfCarLicensePlate)) {
              _tmpCarLicensePlate = null;
            } else {
              _tmpCarLicensePlate = _cursor.getString(_cursorIndexOfCarLicensePlate);
            }
            final String _tmpCarModel;
            if (_cursor.isNull(_cursorIndexOfCarModel)) {
              _tmpCarModel = null;
            } else {
              _tmpCarModel = _cursor.getString(_cursorIndexOfCarModel);
            }
            final String _tmpCarNickname;
            if (_cursor.isNull(_cursorIndexOfCarNickname)) {
              _tmpCarNickname = null;
            } else {
              _tmpCarNickname = _cursor.getString(_cursorIndexOfCarNickname);
            }
            final String _tmpLastResponse;
            if (_cursor.isNull(_cursorIndexOfLastResponse)) {
              _tmpLastResponse = null;
            } else {
              _tmpLastResponse = _cursor.getString(_cursorIndexOfLastResponse);
            }
            final String _tmpLastKnownState;
            if (_cursor.isNull(_cursorIndexOfLastKnownState)) {
              _tmpLastKnownState = null;
            } else {
              _tmpLastKnownState = _cursor.getString(_cursorIndexOfLastKnownState);
            }
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastKnownStateUpdated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastKnownStateUpdated);
            }
            final DateTime _tmpLastKnownStateUpdated;
            // A NULL timestamp stays null through fromLong. Otherwise the stored long becomes a
            // DateTime through the same converter that wrote it.
            _tmpLastKnownStateUpdated = __longValueConverter.fromLong(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdated);
            }
            final DateTime _tmpLastUpdated;
            _tmpLastUpdated = __longValueConverter.fromLong(_tmp_2);
            final boolean _tmpLoading;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLoading);
            // Any nonzero integer counts as true, which matches the 1/0 encoding the writers use.
            _tmpLoading = _tmp_3 != 0;
            final Double _tmpRssiAverage;
            if (_cursor.isNull(_cursorIndexOfRssiAverage)) {
              _tmpRssiAverage = null;
            } else {
              _tmpRssiAverage = _cursor.getDouble(_cursorIndexOfRssiAverage);
            }
            final long _tmpRssiCounter;
            // The counter is read with getLong and no null check, because it is a primitive field
            // on BleUnit.
            _tmpRssiCounter = _cursor.getLong(_cursorIndexOfRssiCounter);
            final boolean _tmpWasLoggedIn;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfWasLoggedIn);
            _tmpWasLoggedIn = _tmp_4 != 0;
            final boolean _tmpWdDriverActive;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfWdDriverActive);
            _tmpWdDriverActive = _tmp_5 != 0;
            final boolean _tmpChargerConnected;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfChargerConnected);
            _tmpChargerConnected = _tmp_6 != 0;
            final boolean _tmpLastUsedVehicle;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfLastUsedVehicle);
            _tmpLastUsedVehicle = _tmp_7 != 0;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLastLoginActionAt)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfLastLoginActionAt);
            }
            final DateTime _tmpLastLoginActionAt;
            _tmpLastLoginActionAt = __longValueConverter.fromLong(_tmp_8);
            // The constructor arguments follow the same twenty-column order as the INSERT.
            // Changing BleUnit's constructor order would require the same change here and in the
            // other readers.
            _item = new BleUnit(_tmpAddress,_tmpDevice,_tmpRssi,_tmpAdvertiseData,_tmpCarLicensePlate,_tmpCarModel,_tmpCarNickname,_tmpLastResponse,_tmpLastKnownState,_tmpSerialNumber,_tmpLastKnownStateUpdated,_tmpLastUpdated,_tmpLoading,_tmpRssiAverage,_tmpRssiCounter,_tmpWasLoggedIn,_tmpWdDriverActive,_tmpChargerConnected,_tmpLastUsedVehicle,_tmpLastLoginActionAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released on every exit, whether normal or
          // through an exception. The pooled query object is therefore used once per call.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Blocking lookup of one recent unit by its state text. The argument named address is matched
   * with LIKE against u_last_known_state. Plain text must equal the whole value, ignoring ASCII
   * case, so AB matches ab but not xABx. A caller wanting substring matches must add % itself.
   */
  @Override
  public BleUnit getUnitByState(final String address) {
    // Only rows updated in the last 180 seconds are considered. With no ORDER BY, when several
    // rows match, which one comes first is up to SQLite.
    final String _sql = "SELECT * FROM ble_units WHERE u_last_known_state LIKE ? AND u_last_updated >= ((strftime('%s', 'now') - 180) * 1000)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    // Fails fast when called inside a coroutine-based Room transaction, as the blocking insert and
    // update do.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "u_address");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "u_device");
      final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi");
      final int _cursorIndexOfAdvertiseData = CursorUtil.getColumnIndexOrThrow(_cursor, "u_adv_data");
      final int _cursorIndexOfCarLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_license_plate");
      final int _cursorIndexOfCarModel = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_model");
      final int _cursorIndexOfCarNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_nickname");
      final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_response");
      final int _cursorIndexOfLastKnownState = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "u_serial_number");
      final int _cursorIndexOfLastKnownStateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state_updated");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_updated");
      final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_loading");
      final int _cursorIndexOfRssiAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_average");
      final int _cursorIndexOfRssiCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_counter");
      final int _cursorIndexOfWasLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "u_was_logged_in");
      final int _cursorIndexOfWdDriverActive = CursorUtil.getColumnIndexOrThrow(_cursor, "u_wd_driver_active");
      final int _cursorIndexOfChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_charging_or_charger_connected");
      final int _cursorIndexOfLastUsedVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_last_used_vehicle");
      final int _cursorIndexOfLastLoginActionAt = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_login_action_at");
      final BleUnit _result;
      // Only the first row is mapped. No match yields null rather than an exception.
      if (_cursor.moveToFirst()) {
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfDevice)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfDevice);
        }
        final BluetoothDevice _tmpDevice;
        _tmpDevice = __bluetoothDeviceSerializer.deserialize(_tmp);
        final Integer _tmpRssi;
        if (_cursor.isNull(_cursorIndexOfRssi)) {
          _tmpRssi = null;
        } else {
          _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        }
        final byte[] _tmpAdvertiseData;
        if (_cursor.isNull(_cursorIndexOfAdvertiseData)) {
          _tmpAdvertiseData = null;
        } else {
          _tmpAdvertiseData = _cursor.getBlob(_cursorIndexOfAdvertiseData);
        }
        final String _tmpCarLicensePlate;
        if (_cursor.isNull(_cursorIndexOfCarLicensePlate)) {
          _tmpCarLicensePlate = null;
        } else {
          _tmpCarLicensePlate = _cursor.getString(_cursorIndexOfCarLicensePlate);
        }
        final String _tmpCarModel;
        if (_cursor.isNull(_cursorIndexOfCarModel)) {
          _tmpCarModel = null;
        } else {
          _tmpCarModel = _cursor.getString(_cursorIndexOfCarModel);
        }
        final String _tmpCarNickname;
        if (_cursor.isNull(_cursorIndexOfCarNickname)) {
          _tmpCarNickname = null;
        } else {
          _tmpCarNickname = _cursor.getString(_cursorIndexOfCarNickname);
        }
        final String _tmpLastResponse;
        if (_cursor.isNull(_cursorIndexOfLastResponse)) {
          _tmpLastResponse = null;
        } else {
          _tmpLastResponse = _cursor.getString(_cursorIndexOfLastResponse);
        }
        final String _tmpLastKnownState;
        if (_cursor.isNull(_cursorIndexOfLastKnownState)) {
          _tmpLastKnownState = null;
        } else {
          _tmpLastKnownState = _cursor.getString(_cursorIndexOfLastKnownState);
        }
        final String _tmpSerialNumber;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerialNumber = null;
        } else {
          _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastKnownStateUpdated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastKnownStateUpdated);
        }
        final DateTime _tmpLastKnownStateUpdated;
        _tmpLastKnownStateUpdated = __longValueConverter.fromLong(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdated);
        }
        final DateTime _tmpLastUpdated;
        _tmpLastUpdated = __longValueConverter.fromLong(_tmp_2);
        final boolean _tmpLoading;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLoading);
        _tmpLoading = _tmp_3 != 0;
        final Double _tmpRssiAverage;
        if (_cursor.isNull(_cursorIndexOfRssiAverage)) {
          _tmpRssiAverage = null;
        } else {
          _tmpRssiAverage = _cursor.getDouble(_cursorIndexOfRssiAverage);
        }
        final long _tmpRssiCounter;
        _tmpRssiCounter = _cursor.getLong(_cursorIndexOfRssiCounter);
        final boolean _tmpWasLoggedIn;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfWasLoggedIn);
        _tmpWasLoggedIn = _tmp_4 != 0;
        final boolean _tmpWdDriverActive;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfWdDriverActive);
        _tmpWdDriverActive = _tmp_5 != 0;
        final boolean _tmpChargerConnected;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfChargerConnected);
        _tmpChargerConnected = _tmp_6 != 0;
        final boolean _tmpLastUsedVehicle;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfLastUsedVehicle);
        _tmpLastUsedVehicle = _tmp_7 != 0;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLastLoginActionAt)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfLastLoginActionAt);
        }
        final DateTime _tmpLastLoginActionAt;
        _tmpLastLoginActionAt = __longValueConverter.fromLong(_tmp_8);
        // Builds the unit from the first matching row. Any further matching rows are left unread.
        _result = new BleUnit(_tmpAddress,_tmpDevice,_tmpRssi,_tmpAdvertiseData,_tmpCarLicensePlate,_tmpCarModel,_tmpCarNickname,_tmpLastResponse,_tmpLastKnownState,_tmpSerialNumber,_tmpLastKnownStateUpdated,_tmpLastUpdated,_tmpLoading,_tmpRssiAverage,_tmpRssiCounter,_tmpWasLoggedIn,_tmpWdDriverActive,_tmpChargerConnected,_tmpLastUsedVehicle,_tmpLastLoginActionAt);
      } else {
        // An empty cursor means no recent unit has that state, and the null result reports this to
        // the caller.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released right away, because this query runs once
      // per call.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable query for the single most recently updated unit. The callable runs again after
   * every change to ble_units, so observers get a fresh value or null as rows come and go.
   */
  @Override
  public LiveData<BleUnit> getLatestUnit() {
    // NULL sorts below every number in SQLite, so under DESC, rows with no u_last_updated come
    // last. Such a row is returned only when every row lacks a timestamp. Ties keep whatever order
    // SQLite produces.
    final String _sql = "SELECT * FROM ble_units ORDER BY u_last_updated DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches only ble_units. Changes to other tables, such as vehicle, do not trigger
    // a new query.
    final String[] _tableNames = new String[] {"ble_units"};
    final Callable<BleUnit> _computeFunction = new Callable<BleUnit>() {
      @Override
      @Nullable
      public BleUnit call() throws Exception {
        // Runs on the LiveData's background computation each time the table changes. The same
        // bound statement is reused on every run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "u_address");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "u_device");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi");
          final int _cursorIndexOfAdvertiseData = CursorUtil.getColumnIndexOrThrow(_cursor, "u_adv_data");
          final int _cursorIndexOfCarLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_license_plate");
          final int _cursorIndexOfCarModel = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_model");
          final int _cursorIndexOfCarNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_nickname");
          final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_response");
          final int _cursorIndexOfLastKnownState = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "u_serial_number");
          final int _cursorIndexOfLastKnownStateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state_updated");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_updated");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_loading");
          final int _cursorIndexOfRssiAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_average");
          final int _cursorIndexOfRssiCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_counter");
          final int _cursorIndexOfWasLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "u_was_logged_in");
          final int _cursorIndexOfWdDriverActive = CursorUtil.getColumnIndexOrThrow(_cursor, "u_wd_driver_active");
          final int _cursorIndexOfChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_charging_or_charger_connected");
          final int _cursorIndexOfLastUsedVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_last_used_vehicle");
          final int _cursorIndexOfLastLoginActionAt = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_login_action_at");
          final BleUnit _result;
          // An empty table gives null, which the LiveData passes on to observers as is.
          if (_cursor.moveToFirst()) {
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final byte[] _tmp;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getBlob(_cursorIndexOfDevice);
            }
            final BluetoothDevice _tmpDevice;
            _tmpDevice = __bluetoothDeviceSerializer.deserialize(_tmp);
            final Integer _tmpRssi;
            if (_cursor.isNull(_cursorIndexOfRssi)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            }
            final byte[] _tmpAdvertiseData;
            if (_cursor.isNull(_cursorIndexOfAdvertiseData)) {
              _tmpAdvertiseData = null;
            } else {
              _tmpAdvertiseData = _cursor.getBlob(_cursorIndexOfAdvertiseData);
            }
            final String _tmpCarLicensePlate;
            if (_cursor.isNull(_cursorIndexOfCarLicensePlate)) {
              _tmpCarLicensePlate = null;
            } else {
              _tmpCarLicensePlate = _cursor.getString(_cursorIndexOfCarLicensePlate);
            }
            final String _tmpCarModel;
            if (_cursor.isNull(_cursorIndexOfCarModel)) {
              _tmpCarModel = null;
            } else {
              _tmpCarModel = _cursor.getString(_cursorIndexOfCarModel);
            }
            final String _tmpCarNickname;
            if (_cursor.isNull(_cursorIndexOfCarNickname)) {
              _tmpCarNickname = null;
            } else {
              _tmpCarNickname = _cursor.getString(_cursorIndexOfCarNickname);
            }
            final String _tmpLastResponse;
            if (_cursor.isNull(_cursorIndexOfLastResponse)) {
              _tmpLastResponse = null;
            } else {
              _tmpLastResponse = _cursor.getString(_cursorIndexOfLastResponse);
            }
            final String _tmpLastKnownState;
            if (_cursor.isNull(_cursorIndexOfLastKnownState)) {
              _tmpLastKnownState = null;
            } else {
              _tmpLastKnownState = _cursor.getString(_cursorIndexOfLastKnownState);
            }
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastKnownStateUpdated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastKnownStateUpdated);
            }
            final DateTime _tmpLastKnownStateUpdated;
            _tmpLastKnownStateUpdated = __longValueConverter.fromLong(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdated);
            }
            final DateTime _tmpLastUpdated;
            _tmpLastUpdated = __longValueConverter.fromLong(_tmp_2);
            final boolean _tmpLoading;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_3 != 0;
            final Double _tmpRssiAverage;
            if (_cursor.isNull(_cursorIndexOfRssiAverage)) {
              _tmpRssiAverage = null;
            } else {
              _tmpRssiAverage = _cursor.getDouble(_cursorIndexOfRssiAverage);
            }
            final long _tmpRssiCounter;
            _tmpRssiCounter = _cursor.getLong(_cursorIndexOfRssiCounter);
            final boolean _tmpWasLoggedIn;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfWasLoggedIn);
            _tmpWasLoggedIn = _tmp_4 != 0;
            final boolean _tmpWdDriverActive;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfWdDriverActive);
            _tmpWdDriverActive = _tmp_5 != 0;
            final boolean _tmpChargerConnected;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfChargerConnected);
            _tmpChargerConnected = _tmp_6 != 0;
            final boolean _tmpLastUsedVehicle;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfLastUsedVehicle);
            _tmpLastUsedVehicle = _tmp_7 != 0;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLastLoginActionAt)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfLastLoginActionAt);
            }
            final DateTime _tmpLastLoginActionAt;
            _tmpLastLoginActionAt = __longValueConverter.fromLong(_tmp_8);
            _result = new BleUnit(_tmpAddress,_tmpDevice,_tmpRssi,_tmpAdvertiseData,_tmpCarLicensePlate,_tmpCarModel,_tmpCarNickname,_tmpLastResponse,_tmpLastKnownState,_tmpSerialNumber,_tmpLastKnownStateUpdated,_tmpLastUpdated,_tmpLoading,_tmpRssiAverage,_tmpRssiCounter,_tmpWasLoggedIn,_tmpWdDriverActive,_tmpChargerConnected,_tmpLastUsedVehicle,_tmpLastLoginActionAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays acquired because the next
          // invalidation runs the same query again.
          _cursor.close();
        }
      }

      // Releases the pooled query when the callable is garbage collected, which ends the
      // statement's lifetime along with the LiveData that holds the callable.
      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // The false flag means each recomputation is not wrapped in a transaction. The LiveData starts
    // querying when it gains an active observer.
    return __db.getInvalidationTracker().createLiveData(_tableNames, false, _computeFunction);
  }

  /**
   * Suspend read that pairs units and vehicles by serial number, keeping units with no vehicle and
   * vehicles with no unit. It then filters the pairs by recency or by charging state. Each pair
   * holds whichever side exists, with the other side null.
   */
  @Override
  public Object getUnitsWithVehicles(
      final Continuation<? super List<VehicleAndBleUnit>> $completion) {
    // Two LEFT JOINs combined with UNION ALL give every unit and every vehicle. A matched pair
    // appears in both halves, and DISTINCT collapses the two copies. Both halves list vehicle
    // columns before unit columns, so the union lines them up by position. Vehicle-only rows have
    // NULL u_last_updated and pass only through the charging condition. Sorting DESC places NULL
    // averages last.
    final String _sql = "SELECT DISTINCT * FROM (SELECT vehicle.*, ble_units.* FROM vehicle LEFT JOIN ble_units ON u_serial_number = v_serial_no UNION ALL SELECT vehicle.*, ble_units.* FROM ble_units LEFT JOIN vehicle ON u_serial_number = v_serial_no) WHERE u_last_updated >= ((strftime('%s', 'now') - 180) * 1000) OR ((v_charger_connected = 1 OR v_charging_in_progress = 1) AND v_wd_driver_active = 1) ORDER BY round(u_rssi_average, -2) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<VehicleAndBleUnit>>() {
      @Override
      @NonNull
      public List<VehicleAndBleUnit> call() throws Exception {
        // One cursor row holds both tables' columns side by side, with the vehicle half and the
        // unit half read separately below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Lookups by name work because every vehicle column starts with v_ and every unit column
          // with u_, so no name appears twice in the combined row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
          final int _cursorIndexOfVehicleModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
          final int _cursorIndexOfVehicleSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "v_description");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "v_type");
          final int _cursorIndexOfWdDriverConnectionActive = CursorUtil.getColumnIndexOrThrow(_cursor, "v_wd_driver_active");
          final int _cursorIndexOfElectromobilityConnectionActive = CursorUtil.getColumnIndexOrThrow(_cursor, "v_electromobility_active");
          final int _cursorIndexOfSubscribedToUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "v_subscribed_to_updates");
          final int _cursorIndexOfVehicleChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "v_charger_connected");
          final int _cursorIndexOfChargingInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "v_charging_in_progress");
          final int _cursorIndexOfConditionsUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "v_conditions_updated_at");
          final int _cursorIndexOfStatusDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "v_conditions_status_datetime");
          final int _cursorIndexOfFuelLitres = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_litres");
          final int _cursorIndexOfFuelPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_percentage");
          final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_capacity");
          final int _cursorIndexOfBatteryPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_percentage");
          final int _cursorIndexOfTimeToCharge80 = CursorUtil.getColumnIndexOrThrow(_cursor, "v_time_to_charge_80");
          final int _cursorIndexOfTimeToFullCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "v_time_to_charge_full");
          final int _cursorIndexOfEstRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
          final int _cursorIndexOfEstRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
          final int _cursorIndexOfFuelMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_max_capacity");
          final int _cursorIndexOfBatteryMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_max_capacity");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "u_address");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "u_device");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi");
          final int _cursorIndexOfAdvertiseData = CursorUtil.getColumnIndexOrThrow(_cursor, "u_adv_data");
          final int _cursorIndexOfCarLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_license_plate");
          final int _cursorIndexOfCarModel = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_model");
          final int _cursorIndexOfCarNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_nickname");
          final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_response");
          final int _cursorIndexOfLastKnownState = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "u_serial_number");
          final int _cursorIndexOfLastKnownStateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state_updated");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_updated");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_loading");
          final int _cursorIndexOfRssiAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_average");
          final int _cursorIndexOfRssiCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_counter");
          final int _cursorIndexOfWasLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "u_was_logged_in");
          final int _cursorIndexOfWdDriverActive = CursorUtil.getColumnIndexOrThrow(_cursor, "u_wd_driver_active");
          final int _cursorIndexOfChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_charging_or_charger_connected");
          final int _cursorIndexOfLastUsedVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_last_used_vehicle");
          final int _cursorIndexOfLastLoginActionAt = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_login_action_at");
          // An empty result gives an empty list, never null.
          final List<VehicleAndBleUnit> _result = new ArrayList<VehicleAndBleUnit>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VehicleAndBleUnit _item;
            final Vehicle _tmpVehicle;
            final boolean _tmp;
            // The chain of checks decides whether a Vehicle exists. If any of the 23 vehicle
            // columns is non-null, one is built. If all are NULL, which is what a LEFT JOIN
            // returns when no vehicle shares the unit's serial number, the vehicle side stays
            // null.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = !_cursor.isNull(_cursorIndexOfVehicleModel);
            } else {
              _tmp = true;
            }
            final boolean _tmp_1;
            if (_tmp) {
              _tmp_1 = true;
            } else {
              _tmp_1 = !_cursor.isNull(_cursorIndexOfIdentifier);
            }
            final boolean _tmp_2;
            if (_tmp_1) {
              _tmp_2 = true;
            } else {
              _tmp_2 = !_cursor.isNull(_cursorIndexOfVehicleSerialNumber);
            }
            final boolean _tmp_3;
            if (_tmp_2) {
              _tmp_3 = true;
            } else {
              _tmp_3 = !_cursor.isNull(_cursorIndexOfDescription);
            }
            final boolean _tmp_4;
            if (_tmp_3) {
              _tmp_4 = true;
            } else {
              _tmp_4 = !_cursor.isNull(_cursorIndexOfVehicleType);
            }
            final boolean _tmp_5;
            if (_tmp_4) {
              _tmp_5 = true;
            } else {
              _tmp_5 = !_cursor.isNull(_cursorIndexOfWdDriverConnectionActive);
            }
            final boolean _tmp_6;
            if (_tmp_5) {
              _tmp_6 = true;
            } else {
              _tmp_6 = !_cursor.isNull(_cursorIndexOfElectromobilityConnectionActive);
            }
            final boolean _tmp_7;
            if (_tmp_6) {
              _tmp_7 = true;
            } else {
              _tmp_7 = !_cursor.isNull(_cursorIndexOfSubscribedToUpdates);
            }
            final boolean _tmp_8;
            if (_tmp_7) {
              _tmp_8 = true;
            } else {
              _tmp_8 = !_cursor.isNull(_cursorIndexOfVehicleChargerConnected);
            }
            final boolean _tmp_9;
            if (_tmp_8) {
              _tmp_9 = true;
            } else {
              _tmp_9 = !_cursor.isNull(_cursorIndexOfChargingInProgress);
            }
            final boolean _tmp_10;
            if (_tmp_9) {
              _tmp_10 = true;
            } else {
              _tmp_10 = !_cursor.isNull(_cursorIndexOfConditionsUpdatedAt);
            }
            final boolean _tmp_11;
            if (_tmp_10) {
              _tmp_11 = true;
            } else {
              _tmp_11 = !_cursor.isNull(_cursorIndexOfStatusDatetime);
            }
            final boolean _tmp_12;
            if (_tmp_11) {
              _tmp_12 = true;
            } else {
              _tmp_12 = !_cursor.isNull(_cursorIndexOfFuelLitres);
            }
            final boolean _tmp_13;
            if (_tmp_12) {
              _tmp_13 = true;
            } else {
              _tmp_13 = !_cursor.isNull(_cursorIndexOfFuelPercentage);
            }
            final boolean _tmp_14;
            if (_tmp_13) {
              _tmp_14 = true;
            } else {
              _tmp_14 = !_cursor.isNull(_cursorIndexOfBatteryCapacity);
            }
            final boolean _tmp_15;
            if (_tmp_14) {
              _tmp_15 = true;
            } else {
              _tmp_15 = !_cursor.isNull(_cursorIndexOfBatteryPercentage);
            }
            final boolean _tmp_16;
            if (_tmp_15) {
              _tmp_16 = true;
            } else {
              _tmp_16 = !_cursor.isNull(_cursorIndexOfTimeToCharge80);
            }
            final boolean _tmp_17;
            if (_tmp_16) {
              _tmp_17 = true;
            } else {
              _tmp_17 = !_cursor.isNull(_cursorIndexOfTimeToFullCharge);
            }
            final boolean _tmp_18;
            if (_tmp_17) {
              _tmp_18 = true;
            } else {
              _tmp_18 = !_cursor.isNull(_cursorIndexOfEstRangeKmFuel);
            }
            final boolean _tmp_19;
            if (_tmp_18) {
              _tmp_19 = true;
            } else {
              _tmp_19 = !_cursor.isNull(_cursorIndexOfEstRangeKmBattery);
            }
            final boolean _tmp_20;
            if (_tmp_19) {
              _tmp_20 = true;
            } else {
              _tmp_20 = !_cursor.isNull(_cursorIndexOfFuelMaxCapacity);
            }
            final boolean _tmp_21;
            if (_tmp_20) {
              _tmp_21 = true;
            } else {
              _tmp_21 = !_cursor.isNull(_cursorIndexOfBatteryMaxCapacity);
            }
            // For example, a unit whose serial number matches no vehicle has every v_ column NULL,
            // so this test fails and the pair gets a null vehicle.
            if (_tmp_21) {
              final int _tmpId;
              // v_id is read with getInt and no null check, because the Vehicle constructor takes
              // a primitive int.
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpModel;
              if (_cursor.isNull(_cursorIndexOfVehicleModel)) {
                _tmpModel = null;
              } else {
                _tmpModel = _cursor.getString(_cursorIndexOfVehicleModel);
              }
              final String _tmpIdentifier;
              if (_cursor.isNull(_cursorIndexOfIdentifier)) {
                _tmpIdentifier = null;
              } else {
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
              }
              final String _tmpSerialNumber;
              if (_cursor.isNull(_cursorIndexOfVehicleSerialNumber)) {
                _tmpSerialNumber = null;
              } else {
                _tmpSerialNumber = _cursor.getString(_cursorIndexOfVehicleSerialNumber);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final int _tmpType;
              // The vehicle type is also read as a primitive int. getVehicleType reads the same
              // column by address.
              _tmpType = _cursor.getInt(_cursorIndexOfVehicleType);
              final boolean _tmpWdDriverActive;
              final int _tmp_22;
              _tmp_22 = _cursor.getInt(_cursorIndexOfWdDriverConnectionActive);
              _tmpWdDriverActive = _tmp_22 != 0;
              final boolean _tmpElectromobilityActive;
              final int _tmp_23;
              _tmp_23 = _cursor.getInt(_cursorIndexOfElectromobilityConnectionActive);
              _tmpElectromobilityActive = _tmp_23 != 0;
              final boolean _tmpSubscribedToUpdates;
              final int _tmp_24;
              _tmp_24 = _cursor.getInt(_cursorIndexOfSubscribedToUpdates);
              _tmpSubscribedToUpdates = _tmp_24 != 0;
              final boolean _tmpChargerConnected;
              final int _tmp_25;
              _tmp_25 = _cursor.getInt(_cursorIndexOfVehicleChargerConnected);
              _tmpChargerConnected = _tmp_25 != 0;
              final boolean _tmpChargingInProgress;
              final int _tmp_26;
              _tmp_26 = _cursor.getInt(_cursorIndexOfChargingInProgress);
              _tmpChargingInProgress = _tmp_26 != 0;
              final Long _tmp_27;
              if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
                _tmp_27 = null;
              } else {
                _tmp_27 = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
              }
              final DateTime _tmpConditionsUpdatedAt;
              // Vehicle condition timestamps use the same converter as unit timestamps, so NULL
              // stays null.
              _tmpConditionsUpdatedAt = __longValueConverter.fromLong(_tmp_27);
              final Long _tmp_28;
              if (_cursor.isNull(_cursorIndexOfStatusDatetime)) {
                _tmp_28 = null;
              } else {
                _tmp_28 = _cursor.getLong(_cursorIndexOfStatusDatetime);
              }
              final DateTime _tmpConditionsStatusDatetime;
              _tmpConditionsStatusDatetime = __longValueConverter.fromLong(_tmp_28);
              final Float _tmpFuelLitres;
              if (_cursor.isNull(_cursorIndexOfFuelLitres)) {
                _tmpFuelLitres = null;
              } else {
                _tmpFuelLitres = _cursor.getFloat(_cursorIndexOfFuelLitres);
              }
              final Float _tmpFuelPercentage;
              if (_cursor.isNull(_cursorIndexOfFuelPercentage)) {
                _tmpFuelPercentage = null;
              } else {
                _tmpFuelPercentage = _cursor.getFloat(_cursorIndexOfFuelPercentage);
              }
              final Float _tmpBatteryCapacity;
              if (_cursor.isNull(_cursorIndexOfBatteryCapacity)) {
                _tmpBatteryCapacity = null;
              } else {
                _tmpBatteryCapacity = _cursor.getFloat(_cursorIndexOfBatteryCapacity);
              }
              final Float _tmpBatteryPercentage;
              if (_cursor.isNull(_cursorIndexOfBatteryPercentage)) {
                _tmpBatteryPercentage = null;
              } else {
                _tmpBatteryPercentage = _cursor.getFloat(_cursorIndexOfBatteryPercentage);
              }
              final Float _tmpTimeToCharge80;
              if (_cursor.isNull(_cursorIndexOfTimeToCharge80)) {
                _tmpTimeToCharge80 = null;
              } else {
                _tmpTimeToCharge80 = _cursor.getFloat(_cursorIndexOfTimeToCharge80);
              }
              final Float _tmpTimeToFullCharge;
              if (_cursor.isNull(_cursorIndexOfTimeToFullCharge)) {
                _tmpTimeToFullCharge = null;
              } else {
                _tmpTimeToFullCharge = _cursor.getFloat(_cursorIndexOfTimeToFullCharge);
              }
              final Float _tmpEstRangeKmFuel;
              if (_cursor.isNull(_cursorIndexOfEstRangeKmFuel)) {
                _tmpEstRangeKmFuel = null;
              } else {
                _tmpEstRangeKmFuel = _cursor.getFloat(_cursorIndexOfEstRangeKmFuel);
              }
              final Float _tmpEstRangeKmBattery;
              if (_cursor.isNull(_cursorIndexOfEstRangeKmBattery)) {
                _tmpEstRangeKmBattery = null;
              } else {
                _tmpEstRangeKmBattery = _cursor.getFloat(_cursorIndexOfEstRangeKmBattery);
              }
              final Float _tmpFuelMaxCapacity;
              if (_cursor.isNull(_cursorIndexOfFuelMaxCapacity)) {
                _tmpFuelMaxCapacity = null;
              } else {
                _tmpFuelMaxCapacity = _cursor.getFloat(_cursorIndexOfFuelMaxCapacity);
              }
              final Float _tmpBatteryMaxCapacity;
              if (_cursor.isNull(_cursorIndexOfBatteryMaxCapacity)) {
                _tmpBatteryMaxCapacity = null;
              } else {
                _tmpBatteryMaxCapacity = _cursor.getFloat(_cursorIndexOfBatteryMaxCapacity);
              }
              // The Vehicle constructor receives 23 values in the column order looked up above.
              _tmpVehicle = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNumber,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt,_tmpConditionsStatusDatetime,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToFullCharge,_tmpEstRangeKmFuel,_tmpEstRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
            } else  {
              _tmpVehicle = null;
            }
            final BleUnit _tmpBleUnit;
            final boolean _tmp_29;
            // Same test for the unit side, over its 20 columns. A vehicle with no unit sharing its
            // serial number has every u_ column NULL and gets a null BleUnit.
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmp_29 = !_cursor.isNull(_cursorIndexOfDevice);
            } else {
              _tmp_29 = true;
            }
            final boolean _tmp_30;
            if (_tmp_29) {
              _tmp_30 = true;
            } else {
              _tmp_30 = !_cursor.isNull(_cursorIndexOfRssi);
            }
            final boolean _tmp_31;
            if (_tmp_30) {
              _tmp_31 = true;
            } else {
              _tmp_31 = !_cursor.isNull(_cursorIndexOfAdvertiseData);
            }
            final boolean _tmp_32;
            if (_tmp_31) {
              _tmp_32 = true;
            } else {
              _tmp_32 = !_cursor.isNull(_cursorIndexOfCarLicensePlate);
            }
            final boolean _tmp_33;
            if (_tmp_32) {
              _tmp_33 = true;
            } else {
              _tmp_33 = !_cursor.isNull(_cursorIndexOfCarModel);
            }
            final boolean _tmp_34;
            if (_tmp_33) {
              _tmp_34 = true;
            } else {
              _tmp_34 = !_cursor.isNull(_cursorIndexOfCarNickname);
            }
            final boolean _tmp_35;
            if (_tmp_34) {
              _tmp_35 = true;
            } else {
              _tmp_35 = !_cursor.isNull(_cursorIndexOfLastResponse);
            }
            final boolean _tmp_36;
            if (_tmp_35) {
              _tmp_36 = true;
            } else {
              _tmp_36 = !_cursor.isNull(_cursorIndexOfLastKnownState);
            }
            final boolean _tmp_37;
            if (_tmp_36) {
              _tmp_37 = true;
            } else {
              _tmp_37 = !_cursor.isNull(_cursorIndexOfSerialNumber);
            }
            final boolean _tmp_38;
            if (_tmp_37) {
              _tmp_38 = true;
            } else {
              _tmp_38 = !_cursor.isNull(_cursorIndexOfLastKnownStateUpdated);
            }
            final boolean _tmp_39;
            if (_tmp_38) {
              _tmp_39 = true;
            } else {
              _tmp_39 = !_cursor.isNull(_cursorIndexOfLastUpdated);
            }
            final boolean _tmp_40;
            if (_tmp_39) {
              _tmp_40 = true;
            } else {
              _tmp_40 = !_cursor.isNull(_cursorIndexOfLoading);
            }
            final boolean _tmp_41;
            if (_tmp_40) {
              _tmp_41 = true;
            } else {
              _tmp_41 = !_cursor.isNull(_cursorIndexOfRssiAverage);
            }
            final boolean _tmp_42;
            if (_tmp_41) {
              _tmp_42 = true;
            } else {
              _tmp_42 = !_cursor.isNull(_cursorIndexOfRssiCounter);
            }
            final boolean _tmp_43;
            if (_tmp_42) {
              _tmp_43 = true;
            } else {
              _tmp_43 = !_cursor.isNull(_cursorIndexOfWasLoggedIn);
            }
            final boolean _tmp_44;
            if (_tmp_43) {
              _tmp_44 = true;
            } else {
              _tmp_44 = !_cursor.isNull(_cursorIndexOfWdDriverActive);
            }
            final boolean _tmp_45;
            if (_tmp_44) {
              _tmp_45 = true;
            } else {
              _tmp_45 = !_cursor.isNull(_cursorIndexOfChargerConnected);
            }
            final boolean _tmp_46;
            if (_tmp_45) {
              _tmp_46 = true;
            } else {
              _tmp_46 = !_cursor.isNull(_cursorIndexOfLastUsedVehicle);
            }
            final boolean _tmp_47;
            if (_tmp_46) {
              _tmp_47 = true;
            } else {
              _tmp_47 = !_cursor.isNull(_cursorIndexOfLastLoginActionAt);
            }
            if (_tmp_47) {
              final String _tmpAddress;
              if (_cursor.isNull(_cursorIndexOfAddress)) {
                _tmpAddress = null;
              } else {
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
              }
              final byte[] _tmp_48;
              if (_cursor.isNull(_cursorIndexOfDevice)) {
                _tmp_48 = null;
              } else {
                _tmp_48 = _cursor.getBlob(_cursorIndexOfDevice);
              }
              final BluetoothDevice _tmpDevice;
              // The device blob is decoded only when the unit side exists at all.
              _tmpDevice = __bluetoothDeviceSerializer.deserialize(_tmp_48);
              final Integer _tmpRssi;
              if (_cursor.isNull(_cursorIndexOfRssi)) {
                _tmpRssi = null;
              } else {
                _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
              }
              final byte[] _tmpAdvertiseData;
              if (_cursor.isNull(_cursorIndexOfAdvertiseData)) {
                _tmpAdvertiseData = null;
              } else {
                _tmpAdvertiseData = _cursor.getBlob(_cursorIndexOfAdvertiseData);
              }
              final String _tmpCarLicensePlate;
              if (_cursor.isNull(_cursorIndexOfCarLicensePlate)) {
                _tmpCarLicensePlate = null;
              } else {
                _tmpCarLicensePlate = _cursor.getString(_cursorIndexOfCarLicensePlate);
              }
              final String _tmpCarModel;
              if (_cursor.isNull(_cursorIndexOfCarModel)) {
                _tmpCarModel = null;
              } else {
                _tmpCarModel = _cursor.getString(_cursorIndexOfCarModel);
              }
              final String _tmpCarNickname;
              if (_cursor.isNull(_cursorIndexOfCarNickname)) {
                _tmpCarNickname = null;
              } else {
                _tmpCarNickname = _cursor.getString(_cursorIndexOfCarNickname);
              }
              final String _tmpLastResponse;
              if (_cursor.isNull(_cursorIndexOfLastResponse)) {
                _tmpLastResponse = null;
              } else {
                _tmpLastResponse = _cursor.getString(_cursorIndexOfLastResponse);
              }
              final String _tmpLastKnownState;
              if (_cursor.isNull(_cursorIndexOfLastKnownState)) {
                _tmpLastKnownState = null;
              } else {
                _tmpLastKnownState = _cursor.getString(_cursorIndexOfLastKnownState);
              }
              final String _tmpSerialNumber;
              if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                _tmpSerialNumber = null;
              } else {
                _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
              }
              final Long _tmp_49;
              if (_cursor.isNull(_cursorIndexOfLastKnownStateUpdated)) {
                _tmp_49 = null;
              } else {
                _tmp_49 = _cursor.getLong(_cursorIndexOfLastKnownStateUpdated);
              }
              final DateTime _tmpLastKnownStateUpdated;
              _tmpLastKnownStateUpdated = __longValueConverter.fromLong(_tmp_49);
              final Long _tmp_50;
              if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                _tmp_50 = null;
              } else {
                _tmp_50 = _cursor.getLong(_cursorIndexOfLastUpdated);
              }
              final DateTime _tmpLastUpdated;
              _tmpLastUpdated = __longValueConverter.fromLong(_tmp_50);
              final boolean _tmpLoading;
              final int _tmp_51;
              _tmp_51 = _cursor.getInt(_cursorIndexOfLoading);
              _tmpLoading = _tmp_51 != 0;
              final Double _tmpRssiAverage;
              if (_cursor.isNull(_cursorIndexOfRssiAverage)) {
                _tmpRssiAverage = null;
              } else {
                _tmpRssiAverage = _cursor.getDouble(_cursorIndexOfRssiAverage);
              }
              final long _tmpRssiCounter;
              _tmpRssiCounter = _cursor.getLong(_cursorIndexOfRssiCounter);
              final boolean _tmpWasLoggedIn;
              final int _tmp_52;
              _tmp_52 = _cursor.getInt(_cursorIndexOfWasLoggedIn);
              _tmpWasLoggedIn = _tmp_52 != 0;
              final boolean _tmpWdDriverActive;
              final int _tmp_53;
              _tmp_53 = _cursor.getInt(_cursorIndexOfWdDriverActive);
              _tmpWdDriverActive = _tmp_53 != 0;
              final boolean _tmpChargerConnected;
              final int _tmp_54;
              _tmp_54 = _cursor.getInt(_cursorIndexOfChargerConnected);
              _tmpChargerConnected = _tmp_54 != 0;
              final boolean _tmpLastUsedVehicle;
              final int _tmp_55;
              _tmp_55 = _cursor.getInt(_cursorIndexOfLastUsedVehicle);
              _tmpLastUsedVehicle = _tmp_55 != 0;
              final Long _tmp_56;
              if (_cursor.isNull(_cursorIndexOfLastLoginActionAt)) {
                _tmp_56 = null;
              } else {
                _tmp_56 = _cursor.getLong(_cursorIndexOfLastLoginActionAt);
              }
              final DateTime _tmpLastLoginActionAt;
              _tmpLastLoginActionAt = __longValueConverter.fromLong(_tmp_56);
              // The unit half is built exactly as in the single-table readers.
              _tmpBleUnit = new BleUnit(_tmpAddress,_tmpDevice,_tmpRssi,_tmpAdvertiseData,_tmpCarLicensePlate,_tmpCarModel,_tmpCarNickname,_tmpLastResponse,_tmpLastKnownState,_tmpSerialNumber,_tmpLastKnownStateUpdated,_tmpLastUpdated,_tmpLoading,_tmpRssiAverage,_tmpRssiCounter,_tmpWasLoggedIn,_tmpWdDriverActive,_tmpChargerConnected,_tmpLastUsedVehicle,_tmpLastLoginActionAt);
            } else  {
              _tmpBleUnit = null;
            }
            // Each pair may have either side null, depending on which table supplied the row
            // before the join.
            _item = new VehicleAndBleUnit(_tmpVehicle,_tmpBleUnit);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Observable query for one unit by exact address. It recomputes on any ble_units change and
   * gives null while no such row exists.
   */
  @Override
  public LiveData<BleUnit> observeUnit(final String address) {
    final String _sql = "SELECT * FROM ble_units WHERE u_address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The address is bound once, when the LiveData is created. Every later recomputation queries
    // the same address. The binding has no null branch, unlike findUnit.
    _statement.bindString(_argIndex, address);
    final String[] _tableNames = new String[] {"ble_units"};
    final Callable<BleUnit> _computeFunction = new Callable<BleUnit>() {
      @Override
      @Nullable
      public BleUnit call() throws Exception {
        // Runs again after each ble_units change, reusing the statement bound above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "u_address");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "u_device");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi");
          final int _cursorIndexOfAdvertiseData = CursorUtil.getColumnIndexOrThrow(_cursor, "u_adv_data");
          final int _cursorIndexOfCarLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_license_plate");
          final int _cursorIndexOfCarModel = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_model");
          final int _cursorIndexOfCarNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_nickname");
          final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_response");
          final int _cursorIndexOfLastKnownState = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "u_serial_number");
          final int _cursorIndexOfLastKnownStateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state_updated");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_updated");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_loading");
          final int _cursorIndexOfRssiAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_average");
          final int _cursorIndexOfRssiCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_counter");
          final int _cursorIndexOfWasLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "u_was_logged_in");
          final int _cursorIndexOfWdDriverActive = CursorUtil.getColumnIndexOrThrow(_cursor, "u_wd_driver_active");
          final int _cursorIndexOfChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_charging_or_charger_connected");
          final int _cursorIndexOfLastUsedVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_last_used_vehicle");
          final int _cursorIndexOfLastLoginActionAt = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_login_action_at");
          final BleUnit _result;
          // Only the first row is mapped. A missing address yields null, so observers see the unit
          // appear and disappear as rows are inserted or replaced.
          if (_cursor.moveToFirst()) {
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final byte[] _tmp;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getBlob(_cursorIndexOfDevice);
            }
            final BluetoothDevice _tmpDevice;
            _tmpDevice = __bluetoothDeviceSerializer.deserialize(_tmp);
            final Integer _tmpRssi;
            if (_cursor.isNull(_cursorIndexOfRssi)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            }
            final byte[] _tmpAdvertiseData;
            if (_cursor.isNull(_cursorIndexOfAdvertiseData)) {
              _tmpAdvertiseData = null;
            } else {
              _tmpAdvertiseData = _cursor.getBlob(_cursorIndexOfAdvertiseData);
            }
            final String _tmpCarLicensePlate;
            if (_cursor.isNull(_cursorIndexOfCarLicensePlate)) {
              _tmpCarLicensePlate = null;
            } else {
              _tmpCarLicensePlate = _cursor.getString(_cursorIndexOfCarLicensePlate);
            }
            final String _tmpCarModel;
            if (_cursor.isNull(_cursorIndexOfCarModel)) {
              _tmpCarModel = null;
            } else {
              _tmpCarModel = _cursor.getString(_cursorIndexOfCarModel);
            }
            final String _tmpCarNickname;
            if (_cursor.isNull(_cursorIndexOfCarNickname)) {
              _tmpCarNickname = null;
            } else {
              _tmpCarNickname = _cursor.getString(_cursorIndexOfCarNickname);
            }
            final String _tmpLastResponse;
            if (_cursor.isNull(_cursorIndexOfLastResponse)) {
              _tmpLastResponse = null;
            } else {
              _tmpLastResponse = _cursor.getString(_cursorIndexOfLastResponse);
            }
            final String _tmpLastKnownState;
            if (_cursor.isNull(_cursorIndexOfLastKnownState)) {
              _tmpLastKnownState = null;
            } else {
              _tmpLastKnownState = _cursor.getString(_cursorIndexOfLastKnownState);
            }
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastKnownStateUpdated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastKnownStateUpdated);
            }
            final DateTime _tmpLastKnownStateUpdated;
            _tmpLastKnownStateUpdated = __longValueConverter.fromLong(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdated);
            }
            final DateTime _tmpLastUpdated;
            _tmpLastUpdated = __longValueConverter.fromLong(_tmp_2);
            final boolean _tmpLoading;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_3 != 0;
            final Double _tmpRssiAverage;
            if (_cursor.isNull(_cursorIndexOfRssiAverage)) {
              _tmpRssiAverage = null;
            } else {
              _tmpRssiAverage = _cursor.getDouble(_cursorIndexOfRssiAverage);
            }
            final long _tmpRssiCounter;
            _tmpRssiCounter = _cursor.getLong(_cursorIndexOfRssiCounter);
            final boolean _tmpWasLoggedIn;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfWasLoggedIn);
            _tmpWasLoggedIn = _tmp_4 != 0;
            final boolean _tmpWdDriverActive;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfWdDriverActive);
            _tmpWdDriverActive = _tmp_5 != 0;
            final boolean _tmpChargerConnected;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfChargerConnected);
            _tmpChargerConnected = _tmp_6 != 0;
            final boolean _tmpLastUsedVehicle;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfLastUsedVehicle);
            _tmpLastUsedVehicle = _tmp_7 != 0;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLastLoginActionAt)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfLastLoginActionAt);
            }
            final DateTime _tmpLastLoginActionAt;
            _tmpLastLoginActionAt = __longValueConverter.fromLong(_tmp_8);
            _result = new BleUnit(_tmpAddress,_tmpDevice,_tmpRssi,_tmpAdvertiseData,_tmpCarLicensePlate,_tmpCarModel,_tmpCarNickname,_tmpLastResponse,_tmpLastKnownState,_tmpSerialNumber,_tmpLastKnownStateUpdated,_tmpLastUpdated,_tmpLoading,_tmpRssiAverage,_tmpRssiCounter,_tmpWasLoggedIn,_tmpWdDriverActive,_tmpChargerConnected,_tmpLastUsedVehicle,_tmpLastLoginActionAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed. The statement is kept for later recomputations and released
          // in finalize below.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query once this callable is garbage collected.
        _statement.release();
      }
    };
    return __db.getInvalidationTracker().createLiveData(_tableNames, false, _computeFunction);
  }

  /**
   * Suspend lookup of one unit by exact address. Unlike observeUnit, it runs once and releases its
   * statement when done.
   */
  @Override
  public Object findUnit(final String address, final Continuation<? super BleUnit> $completion) {
    final String _sql = "SELECT * FROM ble_units WHERE u_address = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null address binds NULL, which matches no row, so the result is null.
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BleUnit>() {
      @Override
      @Nullable
      public BleUnit call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "u_address");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "u_device");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi");
          final int _cursorIndexOfAdvertiseData = CursorUtil.getColumnIndexOrThrow(_cursor, "u_adv_data");
          final int _cursorIndexOfCarLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_license_plate");
          final int _cursorIndexOfCarModel = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_model");
          final int _cursorIndexOfCarNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_nickname");
          final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_response");
          final int _cursorIndexOfLastKnownState = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "u_serial_number");
          final int _cursorIndexOfLastKnownStateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state_updated");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_updated");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_loading");
          final int _cursorIndexOfRssiAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_average");
          final int _cursorIndexOfRssiCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_counter");
          final int _cursorIndexOfWasLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "u_was_logged_in");
          final int _cursorIndexOfWdDriverActive = CursorUtil.getColumnIndexOrThrow(_cursor, "u_wd_driver_active");
          final int _cursorIndexOfChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_charging_or_charger_connected");
          final int _cursorIndexOfLastUsedVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_last_used_vehicle");
          final int _cursorIndexOfLastLoginActionAt = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_login_action_at");
          final BleUnit _result;
          // With no matching row the method returns null, so the caller must handle the missing
          // case.
          if (_cursor.moveToFirst()) {
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final byte[] _tmp;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getBlob(_cursorIndexOfDevice);
            }
            final BluetoothDevice _tmpDevice;
            _tmpDevice = __bluetoothDeviceSerializer.deserialize(_tmp);
            final Integer _tmpRssi;
            if (_cursor.isNull(_cursorIndexOfRssi)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            }
            final byte[] _tmpAdvertiseData;
            if (_cursor.isNull(_cursorIndexOfAdvertiseData)) {
              _tmpAdvertiseData = null;
            } else {
              _tmpAdvertiseData = _cursor.getBlob(_cursorIndexOfAdvertiseData);
            }
            final String _tmpCarLicensePlate;
            if (_cursor.isNull(_cursorIndexOfCarLicensePlate)) {
              _tmpCarLicensePlate = null;
            } else {
              _tmpCarLicensePlate = _cursor.getString(_cursorIndexOfCarLicensePlate);
            }
            final String _tmpCarModel;
            if (_cursor.isNull(_cursorIndexOfCarModel)) {
              _tmpCarModel = null;
            } else {
              _tmpCarModel = _cursor.getString(_cursorIndexOfCarModel);
            }
            final String _tmpCarNickname;
            if (_cursor.isNull(_cursorIndexOfCarNickname)) {
              _tmpCarNickname = null;
            } else {
              _tmpCarNickname = _cursor.getString(_cursorIndexOfCarNickname);
            }
            final String _tmpLastResponse;
            if (_cursor.isNull(_cursorIndexOfLastResponse)) {
              _tmpLastResponse = null;
            } else {
              _tmpLastResponse = _cursor.getString(_cursorIndexOfLastResponse);
            }
            final String _tmpLastKnownState;
            if (_cursor.isNull(_cursorIndexOfLastKnownState)) {
              _tmpLastKnownState = null;
            } else {
              _tmpLastKnownState = _cursor.getString(_cursorIndexOfLastKnownState);
            }
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastKnownStateUpdated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastKnownStateUpdated);
            }
            final DateTime _tmpLastKnownStateUpdated;
            _tmpLastKnownStateUpdated = __longValueConverter.fromLong(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdated);
            }
            final DateTime _tmpLastUpdated;
            _tmpLastUpdated = __longValueConverter.fromLong(_tmp_2);
            final boolean _tmpLoading;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_3 != 0;
            final Double _tmpRssiAverage;
            if (_cursor.isNull(_cursorIndexOfRssiAverage)) {
              _tmpRssiAverage = null;
            } else {
              _tmpRssiAverage = _cursor.getDouble(_cursorIndexOfRssiAverage);
            }
            final long _tmpRssiCounter;
            _tmpRssiCounter = _cursor.getLong(_cursorIndexOfRssiCounter);
            final boolean _tmpWasLoggedIn;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfWasLoggedIn);
            _tmpWasLoggedIn = _tmp_4 != 0;
            final boolean _tmpWdDriverActive;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfWdDriverActive);
            _tmpWdDriverActive = _tmp_5 != 0;
            final boolean _tmpChargerConnected;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfChargerConnected);
            _tmpChargerConnected = _tmp_6 != 0;
            final boolean _tmpLastUsedVehicle;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfLastUsedVehicle);
            _tmpLastUsedVehicle = _tmp_7 != 0;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLastLoginActionAt)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfLastLoginActionAt);
            }
            final DateTime _tmpLastLoginActionAt;
            _tmpLastLoginActionAt = __longValueConverter.fromLong(_tmp_8);
            _result = new BleUnit(_tmpAddress,_tmpDevice,_tmpRssi,_tmpAdvertiseData,_tmpCarLicensePlate,_tmpCarModel,_tmpCarNickname,_tmpLastResponse,_tmpLastKnownState,_tmpSerialNumber,_tmpLastKnownStateUpdated,_tmpLastUpdated,_tmpLoading,_tmpRssiAverage,_tmpRssiCounter,_tmpWasLoggedIn,_tmpWdDriverActive,_tmpChargerConnected,_tmpLastUsedVehicle,_tmpLastLoginActionAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after this single run, because the statement is not reused.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Suspend lookup of the vehicle type for a unit address. The unit's u_serial_number is matched
   * against v_serial_no. It returns null when there is no unit, no serial number, no matching
   * vehicle, or a NULL type.
   */
  @Override
  public Object getVehicleType(final String address,
      final Continuation<? super Integer> $completion) {
    // The inner SELECT finds the unit's serial number. If it finds no row it yields NULL, and
    // v_serial_no = NULL is never true, so the outer query returns nothing. If several vehicles
    // share the serial number, only the first row is read below.
    final String _sql = "SELECT v_type FROM vehicle WHERE v_serial_no = (SELECT u_serial_number FROM ble_units WHERE u_address = ?) AND v_serial_no IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An empty cursor means no vehicle matched the unit's serial number.
          if (_cursor.moveToFirst()) {
            // Column 0 is v_type, the only column selected. A NULL type and a missing row both
            // become null, so the caller cannot tell them apart.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // Otherwise the type is returned as a boxed Integer.
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Cursor and statement are both released on every exit path, because the query runs only
          // once.
          _statement.release();
        }
      }
    }, $completion);
  }
}
