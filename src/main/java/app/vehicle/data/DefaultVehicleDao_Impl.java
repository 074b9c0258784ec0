/*
 * Stores and reads one default-vehicle record per company, user and driver id triple, and uses it
 * to find the linked vehicle and Bluetooth unit rows in a Room-backed SQLite database. Writes go
 * through two statement adapters built once in the constructor, and each runs inside its own
 * explicit transaction. Each read binds the same three ids, runs one query and maps at most the
 * first cursor row to a model object, or returns null when there is no row. The default_vehicles
 * row links to the vehicle and ble_units tables only through its serial number, so most reads
 * resolve that serial in a subquery first. Suspending reads hand the query to CoroutinesRoom and
 * release the statement when it finishes, while the two LiveData reads keep their statement and
 * rerun it whenever a watched table changes.
 */
package app.vehicle.data;

import hirondelle.date4j.DateTime;

import android.bluetooth.BluetoothDevice;
import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.BleUnitJsonConverter;
import app.convert.BluetoothDeviceSerializer;
import app.convert.LongValueConverter;
import app.convert.StringListConverter;
import app.convert.StringListType;
import app.model.DefaultVehicleItem;
import app.model.Vehicle;
import app.model.VehicleAndBleUnit;

import com.google.gson.Gson;

import cz.drariren.wddriver.model.BleUnit;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements VehicleRepository directly over the three tables. Every method keeps the same column
 * names and the same parameter order (company, user, driver), so a schema change must be mirrored
 * in each SQL string and in each cursor index lookup below.
 */
public final class DefaultVehicleDao_Impl implements VehicleRepository {
  /**
   * Shared by both adapters and by every query. Writes use its transaction calls, suspending reads
   * pass it to CoroutinesRoom, and the LiveData reads use its invalidation tracker to learn when
   * to rerun.
   */
  public final RoomDatabase database;

  /**
   * Holds the compiled INSERT OR REPLACE statement for default_vehicles; insert is its only caller
   * and receives the new row id from it.
   */
  public final EntityInsertionAdapter<DefaultVehicleItem> insertAdapter;

  public final BleUnitJsonConverter bleUnitConverter = new BleUnitJsonConverter();

  public final EntityDeletionOrUpdateAdapter<DefaultVehicleItem> updateAdapter;

  public final StringListConverter stringListConverter = new StringListConverter();

  /**
   * Turns stored long timestamps, including NULL ones passed as a null Long, into DateTime values
   * for every Vehicle and BleUnit date column read below.
   */
  public final LongValueConverter dateConverter = new LongValueConverter();

  /**
   * Turns the u_device blob back into a BluetoothDevice. fetchBleUnit and observeVehicleStatus
   * pass it the raw bytes, or null when the column is NULL.
   */
  public final BluetoothDeviceSerializer bluetoothDeviceConverter = new BluetoothDeviceSerializer();

  /**
   * Builds both adapters against the given database, so the statements are prepared lazily and
   * reused across calls instead of being parsed on every insert or update.
   */
  public DefaultVehicleDao_Impl(final RoomDatabase db) {
    this.database = db;
    this.insertAdapter = new EntityInsertionAdapter<DefaultVehicleItem>(db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final DefaultVehicleItem entity) {
        // Parameters are 1-based and must follow the column order in createQuery: 1 company, 2
        // user, 3 driver, 4 serial, 5 unit JSON, 6 purpose id, 7 custom purpose, 8 purposes JSON.
        // Every nullable field binds SQL NULL rather than a placeholder value.
        if (entity.getCompanyId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCompanyId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserId());
        }
        if (entity.getDriverId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDriverId());
        }
        if (entity.getSerialNo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSerialNo());
        }
        // The unit and the purposes list are stored as JSON text.
        final BleUnit _tmpLastUsedVehicle = entity.getLastUsedVehicle();
        // A null unit skips Gson, so the column gets SQL NULL rather than the JSON text null. The
        // read path accepts both NULL and that text, so either one reads back as no unit.
        final String _tmp = _tmpLastUsedVehicle == null ? null : new Gson().toJson(_tmpLastUsedVehicle);
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        // The Integer is unboxed and widened for bindLong, so a purpose id of 7 is stored as the
        // integer 7. The read path turns it back into an Integer with getInt.
        if (entity.getLastPurposeId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getLastPurposeId());
        }
        if (entity.getLastUsedCustomPurpose() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLastUsedCustomPurpose());
        }
        final List<String> _tmpCustomPurposes = entity.getCustomPurposes();
        // The list is stored as a JSON array string; for example, a list holding two entries a and
        // b becomes the text ["a","b"]. Reads parse it back with the StringListType type so Gson
        // builds a List of String.
        final String _tmp_1 = _tmpCustomPurposes == null ? null : new Gson().toJson(_tmpCustomPurposes);
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE makes insert work as an upsert: if the new row conflicts with an existing row
        // on a unique or primary key constraint, SQLite deletes the old row and inserts this one
        // instead of failing.
        return "INSERT OR REPLACE INTO `default_vehicles` (`dv_company_id`,`dv_user_id`,`dv_driver_id`,`dv_serial_no`,`dv_last_used_vehicle`,`dv_last_used_purpose_id`,`dv_last_used_purpose_custom`,`dv_custom_purposes_list`) VALUES (?,?,?,?,?,?,?,?)";
      }
    };
    // Created and discarded; has no effect.
    new AtomicBoolean(false);
    // Holds the UPDATE statement. It binds the same eight values as the insert adapter, then binds
    // the entity's three ids again to select which row to change.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DefaultVehicleItem>(db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final DefaultVehicleItem entity) {
        // Positions 1 to 8 repeat the insert binding exactly; positions 9 to 11 below feed the
        // WHERE clause.
        if (entity.getCompanyId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCompanyId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserId());
        }
        if (entity.getDriverId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDriverId());
        }
        if (entity.getSerialNo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSerialNo());
        }
        final BleUnit _tmpLastUsedVehicle = entity.getLastUsedVehicle();
        final String _tmp = _tmpLastUsedVehicle == null ? null : new Gson().toJson(_tmpLastUsedVehicle);
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        if (entity.getLastPurposeId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getLastPurposeId());
        }
        if (entity.getLastUsedCustomPurpose() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLastUsedCustomPurpose());
        }
        final List<String> _tmpCustomPurposes = entity.getCustomPurposes();
        final String _tmp_1 = _tmpCustomPurposes == null ? null : new Gson().toJson(_tmpCustomPurposes);
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        // The WHERE keys come from the same entity, so an update rewrites the row whose company,
        // user and driver ids equal the entity's own. For example, ids c1, u1, d1 update only that
        // row. A null id binds NULL, and column = NULL is never true in SQL, so that update
        // changes 0 rows.
        if (entity.getCompanyId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCompanyId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getUserId());
        }
        if (entity.getDriverId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getDriverId());
        }
      }

      @Override
      public String createQuery() {
        // The SET list also writes the three key columns, but with the values that matched them,
        // so the key stays the same. OR REPLACE lets SQLite delete any other row that the new
        // values would collide with on a unique constraint, instead of aborting.
        return "UPDATE OR REPLACE `default_vehicles` SET `dv_company_id` = ?,`dv_user_id` = ?,`dv_driver_id` = ?,`dv_serial_no` = ?,`dv_last_used_vehicle` = ?,`dv_last_used_purpose_id` = ?,`dv_last_used_purpose_custom` = ?,`dv_custom_purposes_list` = ? WHERE `dv_company_id` = ? AND `dv_user_id` = ? AND `dv_driver_id` = ?";
      }
    };
  }

  @Override
  public long insert(final DefaultVehicleItem defaultVehicle) {
    final DefaultVehicleItem item = (DefaultVehicleItem) defaultVehicle;
    // Room checks here that the calling thread is not inside a coroutine-based transaction,
    // because a blocking write on that thread could deadlock with it.
    database.assertNotSuspendingTransaction();
    // The order is begin, write, mark successful, then end in finally. If the write throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back, so a failed insert leaves
    // no partial row.
    database.beginTransaction();
    final long _result;
    try {
      // insertAndReturnId binds the entity through the adapter's bind and runs executeInsert on
      // the reused statement.
      _result = insertAdapter.insertAndReturnId(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  @Override
  public int update(final DefaultVehicleItem vehicle) {
    final DefaultVehicleItem item = (DefaultVehicleItem) vehicle;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    // Starts at 0 and adds the adapter's count, so an exception before the add leaves no count to
    // return and the transaction rolls back.
    int _result = 0;
    try {
      // handle binds the entity and runs executeUpdateDelete, which returns the number of affected
      // rows.
      _result += updateAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  @Override
  public Object fetchVehicleState(final String companyId, final String userId,
      final String driverId,
      final Continuation<? super DefaultVehicleItem> $completion) {
    // LIMIT 1 keeps at most one row even if the key columns are not unique; the cursor code below
    // reads only the first row anyway.
    final String _sql = "SELECT * FROM default_vehicles WHERE dv_company_id = ? AND dv_user_id = ? AND dv_driver_id = ? LIMIT 1";
    // acquire takes a pooled query object sized for 3 arguments; the finally block inside call
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Null ids bind SQL NULL. Because dv_company_id = NULL is never true, passing a null id yields
    // an empty cursor and a null result instead of an error.
    if (companyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, companyId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (driverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, driverId);
    }
    // A fresh signal per call is handed to CoroutinesRoom, which uses it when the calling
    // coroutine is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The false flag runs the callable without wrapping it in a transaction. CoroutinesRoom runs
    // it on a Room executor unless the caller is already in a Room transaction, then resumes the
    // continuation with its result.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DefaultVehicleItem>() {
      @Override
      public DefaultVehicleItem call() throws Exception {
        // Runs the bound query; the false flag means no copy of the cursor is made in advance, so
        // the cursor must stay open until mapping finishes.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name, so their order in the table does not matter.
          // getColumnIndexOrThrow throws if a column is missing, which surfaces a schema mismatch
          // as an exception rather than as silently wrong fields.
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "dv_company_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "dv_user_id");
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "dv_driver_id");
          final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "dv_serial_no");
          final int _cursorIndexOfLastUsedVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "dv_last_used_vehicle");
          final int _cursorIndexOfLastPurposeId = CursorUtil.getColumnIndexOrThrow(_cursor, "dv_last_used_purpose_id");
          final int _cursorIndexOfLastUsedCustomPurpose = CursorUtil.getColumnIndexOrThrow(_cursor, "dv_last_used_purpose_custom");
          final int _cursorIndexOfCustomPurposes = CursorUtil.getColumnIndexOrThrow(_cursor, "dv_custom_purposes_list");
          final DefaultVehicleItem _result;
          // An empty cursor, meaning no default vehicle for these ids, produces null instead of an
          // exception.
          if (_cursor.moveToFirst()) {
            final String _tmpCompanyId;
            if (_cursor.isNull(_cursorIndexOfCompanyId)) {
              _tmpCompanyId = null;
            } else {
              _tmpCompanyId = _cursor.getString(_cursorIndexOfCompanyId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpDriverId;
            if (_cursor.isNull(_cursorIndexOfDriverId)) {
              _tmpDriverId = null;
            } else {
              _tmpDriverId = _cursor.getString(_cursorIndexOfDriverId);
            }
            final String _tmpSerialNo;
            if (_cursor.isNull(_cursorIndexOfSerialNo)) {
              _tmpSerialNo = null;
            } else {
              _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLastUsedVehicle)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLastUsedVehicle);
            }
            // Blank text or the literal "null" reads back as no unit.
            final BleUnit _tmpLastUsedVehicle = _tmp == null || StringsKt.isBlank(_tmp) || Intrinsics.areEqual(_tmp, "null")
                ? null : new Gson().fromJson(_tmp, BleUnit.class);
            final Integer _tmpLastPurposeId;
            if (_cursor.isNull(_cursorIndexOfLastPurposeId)) {
              _tmpLastPurposeId = null;
            } else {
              // getInt on the stored value gives back the purpose id that bindLong wrote; the
              // isNull check keeps a missing id as null instead of 0.
              _tmpLastPurposeId = _cursor.getInt(_cursorIndexOfLastPurposeId);
            }
            final String _tmpLastUsedCustomPurpose;
            if (_cursor.isNull(_cursorIndexOfLastUsedCustomPurpose)) {
              _tmpLastUsedCustomPurpose = null;
            } else {
              _tmpLastUsedCustomPurpose = _cursor.getString(_cursorIndexOfLastUsedCustomPurpose);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCustomPurposes)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCustomPurposes);
            }
            // Only NULL maps to a null list here; unlike the unit column, blank text is not
            // checked first and goes straight to Gson.
            final List<String> _tmpCustomPurposes = _tmp_1 == null
                ? null : new Gson().fromJson(_tmp_1, new StringListType().getType());
            // The arguments follow the DefaultVehicleItem constructor order, which matches the
            // order the adapters bind, so a field added to the entity must be added to all three
            // places.
            _result = new DefaultVehicleItem(_tmpCompanyId,_tmpUserId,_tmpDriverId,_tmpSerialNo,_tmpLastUsedVehicle,_tmpLastPurposeId,_tmpLastUsedCustomPurpose,_tmpCustomPurposes);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement happen in finally, so both also
          // run when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object fetchVehicleConditions(final String companyId, final String userId,
      final String driverId,
      final Continuation<? super Vehicle> $completion) {
    // The subquery picks one serial, but the outer query has no LIMIT. If several vehicles share
    // that serial, only the first row the cursor returns is mapped, and no ORDER BY fixes which
    // one it is.
    final String _sql = "SELECT * FROM vehicle WHERE v_serial_no = (SELECT dv_serial_no FROM default_vehicles WHERE dv_company_id = ? AND dv_user_id = ? AND dv_driver_id = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (companyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, companyId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (driverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, driverId);
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Vehicle>() {
      @Override
      public Vehicle call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
          final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "v_description");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "v_type");
          final int _cursorIndexOfWdDriverActive = CursorUtil.getColumnIndexOrThrow(_cursor, "v_wd_driver_active");
          final int _cursorIndexOfElectromobilityActive = CursorUtil.getColumnIndexOrThrow(_cursor, "v_electromobility_active");
          final int _cursorIndexOfSubscribedToUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "v_subscribed_to_updates");
          final int _cursorIndexOfChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "v_charger_connected");
          final int _cursorIndexOfChargingInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "v_charging_in_progress");
          final int _cursorIndexOfConditionsUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "v_conditions_updated_at");
          final int _cursorIndexOfConditionsStatusDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "v_conditions_status_datetime");
          final int _cursorIndexOfFuelLitres = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_litres");
          final int _cursorIndexOfFuelPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_percentage");
          final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_capacity");
          final int _cursorIndexOfBatteryPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_percentage");
          final int _cursorIndexOfTimeToCharge80 = CursorUtil.getColumnIndexOrThrow(_cursor, "v_time_to_charge_80");
          final int _cursorIndexOfTimeToChargeFull = CursorUtil.getColumnIndexOrThrow(_cursor, "v_time_to_charge_full");
          final int _cursorIndexOfEstRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
          final int _cursorIndexOfEstRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
          final int _cursorIndexOfFuelMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_max_capacity");
          final int _cursorIndexOfBatteryMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_max_capacity");
          final Vehicle _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            // v_id, v_type and the boolean flags are read without an isNull check, so those
            // columns are treated as always holding a value.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            }
            final String _tmpSerialNo;
            if (_cursor.isNull(_cursorIndexOfSerialNo)) {
              _tmpSerialNo = null;
            } else {
              _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpType;
            // The type stays a raw int; Vehicle receives the stored number unchanged.
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final boolean _tmpWdDriverActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWdDriverActive);
            // SQLite has no boolean type, so flags are stored as integers: 0 reads as false and
            // any nonzero value, for example 1, reads as true.
            _tmpWdDriverActive = _tmp != 0;
            final boolean _tmpElectromobilityActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfElectromobilityActive);
            _tmpElectromobilityActive = _tmp_1 != 0;
            final boolean _tmpSubscribedToUpdates;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSubscribedToUpdates);
            _tmpSubscribedToUpdates = _tmp_2 != 0;
            final boolean _tmpChargerConnected;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfChargerConnected);
            _tmpChargerConnected = _tmp_3 != 0;
            final boolean _tmpChargingInProgress;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfChargingInProgress);
            _tmpChargingInProgress = _tmp_4 != 0;
            final Long _tmpConditionsUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
              _tmpConditionsUpdatedAt = null;
            } else {
              _tmpConditionsUpdatedAt = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
            }
            // Each timestamp column is read as a nullable Long first, so NULL reaches the
            // converter as null instead of as 0.
            final DateTime _tmpConditionsUpdatedAt_1 = dateConverter.fromLong(_tmpConditionsUpdatedAt);
            final Long _tmpConditionsStatusDatetime;
            if (_cursor.isNull(_cursorIndexOfConditionsStatusDatetime)) {
              _tmpConditionsStatusDatetime = null;
            } else {
              _tmpConditionsStatusDatetime = _cursor.getLong(_cursorIndexOfConditionsStatusDatetime);
            }
            final DateTime _tmpConditionsStatusDatetime_1 = dateConverter.fromLong(_tmpConditionsStatusDatetime);
            final Float _tmpFuelLitres;
            if (_cursor.isNull(_cursorIndexOfFuelLitres)) {
              _tmpFuelLitres = null;
            } else {
              // Measurement columns are nullable Floats. isNull keeps an unknown reading as null,
              // so it cannot be confused with a real 0.0 litres or 0 percent.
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
            final Float _tmpTimeToChargeFull;
            if (_cursor.isNull(_cursorIndexOfTimeToChargeFull)) {
              _tmpTimeToChargeFull = null;
            } else {
              _tmpTimeToChargeFull = _cursor.getFloat(_cursorIndexOfTimeToChargeFull);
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
            // The argument order must match the Vehicle constructor: id, text fields, type, five
            // flags, two dates, then the ten float measures ending with the two maximum
            // capacities.
            _result = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNo,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt_1,_tmpConditionsStatusDatetime_1,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToChargeFull,_tmpEstRangeKmFuel,_tmpEstRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object fetchBleUnit(final String companyId, final String userId,
      final String driverId, final Continuation<? super BleUnit> $completion) {
    // The IS NOT NULL test excludes units with no serial number; in SQL a NULL serial would not
    // satisfy the equality anyway, so a NULL on either side never produces a match.
    final String _sql = "SELECT * FROM ble_units WHERE u_serial_number IS NOT NULL AND u_serial_number = (SELECT dv_serial_no FROM default_vehicles WHERE dv_company_id = ? AND dv_user_id = ? AND dv_driver_id = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (companyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, companyId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (driverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, driverId);
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<BleUnit>() {
      @Override
      public BleUnit call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Each ble_units column index is resolved by name; a renamed column throws here before
          // any field is read.
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "u_address");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "u_device");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi");
          final int _cursorIndexOfAdvData = CursorUtil.getColumnIndexOrThrow(_cursor, "u_adv_data");
          final int _cursorIndexOfCarLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_license_plate");
          final int _cursorIndexOfCarModel = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_model");
          final int _cursorIndexOfCarNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_nickname");
          final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_response");
          final int _cursorIndexOfLastKnownState = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "u_serial_number");
          final int _cursorIndexOfLastKnownStateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state_updated");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_updated");
          final int _cursorIndexOfIsLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_loading");
          final int _cursorIndexOfRssiAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_average");
          final int _cursorIndexOfRssiCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_counter");
          final int _cursorIndexOfWasLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "u_was_logged_in");
          final int _cursorIndexOfWdDriverActive = CursorUtil.getColumnIndexOrThrow(_cursor, "u_wd_driver_active");
          final int _cursorIndexOfIsChargingOrChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_charging_or_charger_connected");
          final int _cursorIndexOfIsLastUsedVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_last_used_vehicle");
          final int _cursorIndexOfLastLoginActionAt = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_login_action_at");
          final BleUnit _result;
          if (_cursor.moveToFirst()) {
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final BluetoothDevice _tmpDevice;
            final byte[] _tmp;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getBlob(_cursorIndexOfDevice);
            }
            // The device bytes go through the shared serializer; a NULL column reaches it as a
            // null array.
            _tmpDevice = bluetoothDeviceConverter.deserialize(_tmp);
            final Integer _tmpRssi;
            if (_cursor.isNull(_cursorIndexOfRssi)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            }
            final byte[] _tmpAdvData;
            if (_cursor.isNull(_cursorIndexOfAdvData)) {
              _tmpAdvData = null;
            } else {
              // The advertising data stays a raw byte array with no conversion, unlike the device
              // blob above it.
              _tmpAdvData = _cursor.getBlob(_cursorIndexOfAdvData);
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
            final Long _tmpLastKnownStateUpdated;
            if (_cursor.isNull(_cursorIndexOfLastKnownStateUpdated)) {
              _tmpLastKnownStateUpdated = null;
            } else {
              _tmpLastKnownStateUpdated = _cursor.getLong(_cursorIndexOfLastKnownStateUpdated);
            }
            final DateTime _tmpLastKnownStateUpdated_1 = dateConverter.fromLong(_tmpLastKnownStateUpdated);
            final Long _tmpLastUpdated;
            if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
              _tmpLastUpdated = null;
            } else {
              _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            }
            final DateTime _tmpLastUpdated_1 = dateConverter.fromLong(_tmpLastUpdated);
            final boolean _tmpIsLoading;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLoading);
            _tmpIsLoading = _tmp_1 != 0;
            final Double _tmpRssiAverage;
            if (_cursor.isNull(_cursorIndexOfRssiAverage)) {
              _tmpRssiAverage = null;
            } else {
              // The RSSI average is a nullable Double, while the counter beneath it is a plain
              // long read with no NULL branch.
              _tmpRssiAverage = _cursor.getDouble(_cursorIndexOfRssiAverage);
            }
            final long _tmpRssiCounter;
            _tmpRssiCounter = _cursor.getLong(_cursorIndexOfRssiCounter);
            final boolean _tmpWasLoggedIn;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfWasLoggedIn);
            _tmpWasLoggedIn = _tmp_2 != 0;
            final boolean _tmpWdDriverActive;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfWdDriverActive);
            _tmpWdDriverActive = _tmp_3 != 0;
            final boolean _tmpIsChargingOrChargerConnected;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsChargingOrChargerConnected);
            _tmpIsChargingOrChargerConnected = _tmp_4 != 0;
            final boolean _tmpIsLastUsedVehicle;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsLastUsedVehicle);
            _tmpIsLastUsedVehicle = _tmp_5 != 0;
            final Long _tmpLastLoginActionAt;
            if (_cursor.isNull(_cursorIndexOfLastLoginActionAt)) {
              _tmpLastLoginActionAt = null;
            } else {
              _tmpLastLoginActionAt = _cursor.getLong(_cursorIndexOfLastLoginActionAt);
            }
            final DateTime _tmpLastLoginActionAt_1 = dateConverter.fromLong(_tmpLastLoginActionAt);
            // The argument order follows the BleUnit constructor: identity and device fields, text
            // fields, the two update timestamps, loading flag, RSSI figures, four flags, then the
            // login timestamp.
            _result = new BleUnit(_tmpAddress,_tmpDevice,_tmpRssi,_tmpAdvData,_tmpCarLicensePlate,_tmpCarModel,_tmpCarNickname,_tmpLastResponse,_tmpLastKnownState,_tmpSerialNumber,_tmpLastKnownStateUpdated_1,_tmpLastUpdated_1,_tmpIsLoading,_tmpRssiAverage,_tmpRssiCounter,_tmpWasLoggedIn,_tmpWdDriverActive,_tmpIsChargingOrChargerConnected,_tmpIsLastUsedVehicle,_tmpLastLoginActionAt_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<VehicleAndBleUnit> observeVehicleStatus(final String companyId,
      final String userId, final String driverId) {
    // LEFT JOIN keeps the vehicle row even when no unit shares its serial; in that case every
    // ble_units column in the row is NULL.
    final String _sql = "SELECT vehicle.*, ble_units.* FROM vehicle LEFT JOIN ble_units ON u_serial_number = v_serial_no WHERE v_serial_no = (SELECT dv_serial_no FROM default_vehicles WHERE dv_company_id = ? AND dv_user_id = ? AND dv_driver_id = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The ids are bound as text directly, with no NULL branch as in the suspending reads. They are
    // bound once here and reused on every rerun of the query.
    _statement.bindString(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    _argIndex = 3;
    _statement.bindString(_argIndex, driverId);
    // The three table names are the ones the query reads, so a write to any of them reruns the
    // callable and posts a new value. The false flag runs each query outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"vehicle",
        "ble_units",
        "default_vehicles"}, false, new Callable<VehicleAndBleUnit>() {
      @Override
      public VehicleAndBleUnit call() throws Exception {
        // This callable runs once per invalidation, so the same bound statement is queried
        // repeatedly and must not be released after each run.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
          final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "v_description");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "v_type");
          final int _cursorIndexOfWdDriverActive = CursorUtil.getColumnIndexOrThrow(_cursor, "v_wd_driver_active");
          final int _cursorIndexOfElectromobilityActive = CursorUtil.getColumnIndexOrThrow(_cursor, "v_electromobility_active");
          final int _cursorIndexOfSubscribedToUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "v_subscribed_to_updates");
          final int _cursorIndexOfChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "v_charger_connected");
          final int _cursorIndexOfChargingInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "v_charging_in_progress");
          final int _cursorIndexOfConditionsUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "v_conditions_updated_at");
          final int _cursorIndexOfConditionsStatusDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "v_conditions_status_datetime");
          final int _cursorIndexOfFuelLitres = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_litres");
          final int _cursorIndexOfFuelPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_percentage");
          final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_capacity");
          final int _cursorIndexOfBatteryPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_percentage");
          final int _cursorIndexOfTimeToCharge80 = CursorUtil.getColumnIndexOrThrow(_cursor, "v_time_to_charge_80");
          final int _cursorIndexOfTimeToChargeFull = CursorUtil.getColumnIndexOrThrow(_cursor, "v_time_to_charge_full");
          final int _cursorIndexOfEstRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
          final int _cursorIndexOfEstRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
          final int _cursorIndexOfFuelMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_max_capacity");
          final int _cursorIndexOfBatteryMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_max_capacity");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "u_address");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "u_device");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi");
          final int _cursorIndexOfAdvData = CursorUtil.getColumnIndexOrThrow(_cursor, "u_adv_data");
          final int _cursorIndexOfCarLicensePlate = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_license_plate");
          final int _cursorIndexOfCarModel = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_model");
          final int _cursorIndexOfCarNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "u_car_nickname");
          final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_response");
          final int _cursorIndexOfLastKnownState = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "u_serial_number");
          final int _cursorIndexOfLastKnownStateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state_updated");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_updated");
          final int _cursorIndexOfIsLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_loading");
          final int _cursorIndexOfRssiAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_average");
          final int _cursorIndexOfRssiCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_counter");
          final int _cursorIndexOfWasLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "u_was_logged_in");
          // Both tables have a wd_driver_active column, but with distinct v_ and u_ prefixes, so
          // one cursor can hold both. The _1 suffix keeps the unit's index apart from the
          // vehicle's.
          final int _cursorIndexOfWdDriverActive_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "u_wd_driver_active");
          final int _cursorIndexOfIsChargingOrChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_charging_or_charger_connected");
          final int _cursorIndexOfIsLastUsedVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_last_used_vehicle");
          final int _cursorIndexOfLastLoginActionAt = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_login_action_at");
          final VehicleAndBleUnit _result;
          if (_cursor.moveToFirst()) {
            final Vehicle _tmpVehicle;
            // Vehicle is set to null only when all 23 vehicle columns are NULL; any single
            // non-null column builds a full Vehicle.
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfModel) && _cursor.isNull(_cursorIndexOfIdentifier) && _cursor.isNull(_cursorIndexOfSerialNo) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfWdDriverActive) && _cursor.isNull(_cursorIndexOfElectromobilityActive) && _cursor.isNull(_cursorIndexOfSubscribedToUpdates) && _cursor.isNull(_cursorIndexOfChargerConnected) && _cursor.isNull(_cursorIndexOfChargingInProgress) && _cursor.isNull(_cursorIndexOfConditionsUpdatedAt) && _cursor.isNull(_cursorIndexOfConditionsStatusDatetime) && _cursor.isNull(_cursorIndexOfFuelLitres) && _cursor.isNull(_cursorIndexOfFuelPercentage) && _cursor.isNull(_cursorIndexOfBatteryCapacity) && _cursor.isNull(_cursorIndexOfBatteryPercentage) && _cursor.isNull(_cursorIndexOfTimeToCharge80) && _cursor.isNull(_cursorIndexOfTimeToChargeFull) && _cursor.isNull(_cursorIndexOfEstRangeKmFuel) && _cursor.isNull(_cursorIndexOfEstRangeKmBattery) && _cursor.isNull(_cursorIndexOfFuelMaxCapacity) && _cursor.isNull(_cursorIndexOfBatteryMaxCapacity)) {
              _tmpVehicle = null;
            } else {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpModel;
              if (_cursor.isNull(_cursorIndexOfModel)) {
                _tmpModel = null;
              } else {
                _tmpModel = _cursor.getString(_cursorIndexOfModel);
              }
              final String _tmpIdentifier;
              if (_cursor.isNull(_cursorIndexOfIdentifier)) {
                _tmpIdentifier = null;
              } else {
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
              }
              final String _tmpSerialNo;
              if (_cursor.isNull(_cursorIndexOfSerialNo)) {
                _tmpSerialNo = null;
              } else {
                _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final int _tmpType;
              _tmpType = _cursor.getInt(_cursorIndexOfType);
              final boolean _tmpWdDriverActive;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfWdDriverActive);
              _tmpWdDriverActive = _tmp != 0;
              final boolean _tmpElectromobilityActive;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfElectromobilityActive);
              _tmpElectromobilityActive = _tmp_1 != 0;
              final boolean _tmpSubscribedToUpdates;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfSubscribedToUpdates);
              _tmpSubscribedToUpdates = _tmp_2 != 0;
              final boolean _tmpChargerConnected;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfChargerConnected);
              _tmpChargerConnected = _tmp_3 != 0;
              final boolean _tmpChargingInProgress;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfChargingInProgress);
              _tmpChargingInProgress = _tmp_4 != 0;
              final Long _tmpConditionsUpdatedAt;
              if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
                _tmpConditionsUpdatedAt = null;
              } else {
                _tmpConditionsUpdatedAt = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
              }
              final DateTime _tmpConditionsUpdatedAt_1 = dateConverter.fromLong(_tmpConditionsUpdatedAt);
              final Long _tmpConditionsStatusDatetime;
              if (_cursor.isNull(_cursorIndexOfConditionsStatusDatetime)) {
                _tmpConditionsStatusDatetime = null;
              } else {
                _tmpConditionsStatusDatetime = _cursor.getLong(_cursorIndexOfConditionsStatusDatetime);
              }
              final DateTime _tmpConditionsStatusDatetime_1 = dateConverter.fromLong(_tmpConditionsStatusDatetime);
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
              final Float _tmpTimeToChargeFull;
              if (_cursor.isNull(_cursorIndexOfTimeToChargeFull)) {
                _tmpTimeToChargeFull = null;
              } else {
                _tmpTimeToChargeFull = _cursor.getFloat(_cursorIndexOfTimeToChargeFull);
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
              _tmpVehicle = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNo,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt_1,_tmpConditionsStatusDatetime_1,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToChargeFull,_tmpEstRangeKmFuel,_tmpEstRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
            }
            final BleUnit _tmpBleUnit;
            // Unit is set to null only when all 20 unit columns are NULL, which is the shape a
            // LEFT JOIN gives when nothing matched. Example: vehicle serial S1 with no unit row
            // yields VehicleAndBleUnit(vehicle, null).
            if (_cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfDevice) && _cursor.isNull(_cursorIndexOfRssi) && _cursor.isNull(_cursorIndexOfAdvData) && _cursor.isNull(_cursorIndexOfCarLicensePlate) && _cursor.isNull(_cursorIndexOfCarModel) && _cursor.isNull(_cursorIndexOfCarNickname) && _cursor.isNull(_cursorIndexOfLastResponse) && _cursor.isNull(_cursorIndexOfLastKnownState) && _cursor.isNull(_cursorIndexOfSerialNumber) && _cursor.isNull(_cursorIndexOfLastKnownStateUpdated) && _cursor.isNull(_cursorIndexOfLastUpdated) && _cursor.isNull(_cursorIndexOfIsLoading) && _cursor.isNull(_cursorIndexOfRssiAverage) && _cursor.isNull(_cursorIndexOfRssiCounter) && _cursor.isNull(_cursorIndexOfWasLoggedIn) && _cursor.isNull(_cursorIndexOfWdDriverActive_1) && _cursor.isNull(_cursorIndexOfIsChargingOrChargerConnected) && _cursor.isNull(_cursorIndexOfIsLastUsedVehicle) && _cursor.isNull(_cursorIndexOfLastLoginActionAt)) {
              _tmpBleUnit = null;
            } else {
              final String _tmpAddress;
              if (_cursor.isNull(_cursorIndexOfAddress)) {
                _tmpAddress = null;
              } else {
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
              }
              final BluetoothDevice _tmpDevice;
              final byte[] _tmp_5;
              if (_cursor.isNull(_cursorIndexOfDevice)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getBlob(_cursorIndexOfDevice);
              }
              // The device blob is deserialized exactly as in fetchBleUnit, so the two reads
              // produce the same BleUnit for the same row.
              _tmpDevice = bluetoothDeviceConverter.deserialize(_tmp_5);
              final Integer _tmpRssi;
              if (_cursor.isNull(_cursorIndexOfRssi)) {
                _tmpRssi = null;
              } else {
                _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
              }
              final byte[] _tmpAdvData;
              if (_cursor.isNull(_cursorIndexOfAdvData)) {
                _tmpAdvData = null;
              } else {
                _tmpAdvData = _cursor.getBlob(_cursorIndexOfAdvData);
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
              final Long _tmpLastKnownStateUpdated;
              if (_cursor.isNull(_cursorIndexOfLastKnownStateUpdated)) {
                _tmpLastKnownStateUpdated = null;
              } else {
                _tmpLastKnownStateUpdated = _cursor.getLong(_cursorIndexOfLastKnownStateUpdated);
              }
              final DateTime _tmpLastKnownStateUpdated_1 = dateConverter.fromLong(_tmpLastKnownStateUpdated);
              final Long _tmpLastUpdated;
              if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                _tmpLastUpdated = null;
              } else {
                _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
              }
              final DateTime _tmpLastUpdated_1 = dateConverter.fromLong(_tmpLastUpdated);
              final boolean _tmpIsLoading;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsLoading);
              _tmpIsLoading = _tmp_6 != 0;
              final Double _tmpRssiAverage;
              if (_cursor.isNull(_cursorIndexOfRssiAverage)) {
                _tmpRssiAverage = null;
              } else {
                _tmpRssiAverage = _cursor.getDouble(_cursorIndexOfRssiAverage);
              }
              final long _tmpRssiCounter;
              _tmpRssiCounter = _cursor.getLong(_cursorIndexOfRssiCounter);
              final boolean _tmpWasLoggedIn;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfWasLoggedIn);
              _tmpWasLoggedIn = _tmp_7 != 0;
              final boolean _tmpWdDriverActive;
              final int _tmp_8;
              // This reads the u_ flag through the _1 index; using the vehicle's index here would
              // copy the vehicle's flag into the unit.
              _tmp_8 = _cursor.getInt(_cursorIndexOfWdDriverActive_1);
              _tmpWdDriverActive = _tmp_8 != 0;
              final boolean _tmpIsChargingOrChargerConnected;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsChargingOrChargerConnected);
              _tmpIsChargingOrChargerConnected = _tmp_9 != 0;
              final boolean _tmpIsLastUsedVehicle;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfIsLastUsedVehicle);
              _tmpIsLastUsedVehicle = _tmp_10 != 0;
              final Long _tmpLastLoginActionAt;
              if (_cursor.isNull(_cursorIndexOfLastLoginActionAt)) {
                _tmpLastLoginActionAt = null;
              } else {
                _tmpLastLoginActionAt = _cursor.getLong(_cursorIndexOfLastLoginActionAt);
              }
              final DateTime _tmpLastLoginActionAt_1 = dateConverter.fromLong(_tmpLastLoginActionAt);
              _tmpBleUnit = new BleUnit(_tmpAddress,_tmpDevice,_tmpRssi,_tmpAdvData,_tmpCarLicensePlate,_tmpCarModel,_tmpCarNickname,_tmpLastResponse,_tmpLastKnownState,_tmpSerialNumber,_tmpLastKnownStateUpdated_1,_tmpLastUpdated_1,_tmpIsLoading,_tmpRssiAverage,_tmpRssiCounter,_tmpWasLoggedIn,_tmpWdDriverActive,_tmpIsChargingOrChargerConnected,_tmpIsLastUsedVehicle,_tmpLastLoginActionAt_1);
            }
            // The pair is built even when one side is null, so observers must check each half
            // separately.
            _result = new VehicleAndBleUnit(_tmpVehicle,_tmpBleUnit);
          } else {
            // No matching vehicle posts a null value, not an empty pair.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays acquired for the LiveData's
          // next recompute.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Vehicle> observeVehicleConditions(final String companyId,
      final String userId, final String driverId) {
    final String _sql = "SELECT * FROM vehicle WHERE v_serial_no = (SELECT dv_serial_no FROM default_vehicles WHERE dv_company_id = ? AND dv_user_id = ? AND dv_driver_id = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    _argIndex = 3;
    _statement.bindString(_argIndex, driverId);
    // ble_units is not watched because this query never reads it, so unit updates do not wake
    // observers of this value.
    return database.getInvalidationTracker().createLiveData(new String[] {"vehicle",
        "default_vehicles"}, false, new Callable<Vehicle>() {
      @Override
      public Vehicle call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Mapping matches fetchVehicleConditions field for field, so the suspending and observed
          // forms give equal Vehicle objects for the same row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
          final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "v_description");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "v_type");
          final int _cursorIndexOfWdDriverActive = CursorUtil.getColumnIndexOrThrow(_cursor, "v_wd_driver_active");
          final int _cursorIndexOfElectromobilityActive = CursorUtil.getColumnIndexOrThrow(_cursor, "v_electromobility_active");
          final int _cursorIndexOfSubscribedToUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "v_subscribed_to_updates");
          final int _cursorIndexOfChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "v_charger_connected");
          final int _cursorIndexOfChargingInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "v_charging_in_progress");
          final int _cursorIndexOfConditionsUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "v_conditions_updated_at");
          final int _cursorIndexOfConditionsStatusDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "v_conditions_status_datetime");
          final int _cursorIndexOfFuelLitres = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_litres");
          final int _cursorIndexOfFuelPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_percentage");
          final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_capacity");
          final int _cursorIndexOfBatteryPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_percentage");
          final int _cursorIndexOfTimeToCharge80 = CursorUtil.getColumnIndexOrThrow(_cursor, "v_time_to_charge_80");
          final int _cursorIndexOfTimeToChargeFull = CursorUtil.getColumnIndexOrThrow(_cursor, "v_time_to_charge_full");
          final int _cursorIndexOfEstRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
          final int _cursorIndexOfEstRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
          final int _cursorIndexOfFuelMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_max_capacity");
          final int _cursorIndexOfBatteryMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_max_capacity");
          final Vehicle _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            }
            final String _tmpSerialNo;
            if (_cursor.isNull(_cursorIndexOfSerialNo)) {
              _tmpSerialNo = null;
            } else {
              _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final boolean _tmpWdDriverActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWdDriverActive);
            _tmpWdDriverActive = _tmp != 0;
            final boolean _tmpElectromobilityActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfElectromobilityActive);
            _tmpElectromobilityActive = _tmp_1 != 0;
            final boolean _tmpSubscribedToUpdates;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSubscribedToUpdates);
            _tmpSubscribedToUpdates = _tmp_2 != 0;
            final boolean _tmpChargerConnected;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfChargerConnected);
            _tmpChargerConnected = _tmp_3 != 0;
            final boolean _tmpChargingInProgress;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfChargingInProgress);
            _tmpChargingInProgress = _tmp_4 != 0;
            final Long _tmpConditionsUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
              _tmpConditionsUpdatedAt = null;
            } else {
              _tmpConditionsUpdatedAt = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
            }
            final DateTime _tmpConditionsUpdatedAt_1 = dateConverter.fromLong(_tmpConditionsUpdatedAt);
            final Long _tmpConditionsStatusDatetime;
            if (_cursor.isNull(_cursorIndexOfConditionsStatusDatetime)) {
              _tmpConditionsStatusDatetime = null;
            } else {
              _tmpConditionsStatusDatetime = _cursor.getLong(_cursorIndexOfConditionsStatusDatetime);
            }
            final DateTime _tmpConditionsStatusDatetime_1 = dateConverter.fromLong(_tmpConditionsStatusDatetime);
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
            final Float _tmpTimeToChargeFull;
            if (_cursor.isNull(_cursorIndexOfTimeToChargeFull)) {
              _tmpTimeToChargeFull = null;
            } else {
              _tmpTimeToChargeFull = _cursor.getFloat(_cursorIndexOfTimeToChargeFull);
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
            _result = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNo,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt_1,_tmpConditionsStatusDatetime_1,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToChargeFull,_tmpEstRangeKmFuel,_tmpEstRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor closes after each rerun while the statement survives until finalize below.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object fetchPlate(final String companyId, final String userId,
      final String driverId, final Continuation<? super String> $completion) {
    // The IN subquery keeps only serials present in the vehicle table, so a default pointing to a
    // removed vehicle returns null rather than a serial with nothing behind it.
    final String _sql = "SELECT dv_serial_no FROM default_vehicles WHERE dv_company_id = ? AND dv_user_id = ? AND dv_driver_id = ? AND dv_serial_no IN (SELECT v_serial_no FROM vehicle) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (companyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, companyId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (driverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, driverId);
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            // The query selects a single column, so index 0 is that serial; a stored NULL serial
            // also returns null.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // As in the other suspending reads, the statement is released right after the one query
          // because it never runs again.
          _statement.release();
        }
      }
    }, $completion);
  }
}
