/*
 * Persists and reads vehicle rows through Room, converting between the vehicle table (joined with
 * ble_units for the summary queries) and Vehicle, BleUnit and VehicleAndBleUnit objects. Writes go
 * through an INSERT OR REPLACE adapter, a delete-by-id adapter and five fixed UPDATE statements,
 * plus one UPDATE that is built per call for a list of ids. Each write runs inside its own begin,
 * mark-successful, end transaction, so a failure rolls it back. Reads come in two forms:
 * suspending one-shot queries run through CoroutinesRoom.execute, and LiveData queries that the
 * invalidation tracker reruns after each change to the tables they watch. Every read finds columns
 * by name and rebuilds objects column by column, turning non-zero integers into true, NULL into
 * Java null and stored longs into DateTime through the shared dateConverter. One-shot reads
 * release their pooled RoomSQLiteQuery after running, while LiveData reads keep theirs until the
 * callable is finalized.
 */
package app.carcondition.local;

import android.bluetooth.BluetoothDevice;
import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.BluetoothDeviceSerializer;
import app.convert.LongValueConverter;
import app.model.Vehicle;
import app.model.VehicleAndBleUnit;

import cz.drariren.wddriver.model.BleUnit;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * All fields are final and set in the constructor. The statement helpers wrap compiled SQLite
 * statements that Room hands out and takes back on each use, so one instance serves every method
 * below.
 */
public final class VehicleDaoImpl extends CarConditionLocalRepositoryBase {
    /**
     * Room handle behind every call. Its transactions bracket each write, its invalidation tracker
     * feeds the LiveData queries, and CoroutinesRoom.execute uses it to choose the executor a
     * suspending call runs on.
     */
    public final RoomDatabase database;

    /**
     * Used only by add. Its SQL is INSERT OR REPLACE, so adding a vehicle whose key already exists
     * overwrites that row instead of failing with a constraint error.
     */
    public final EntityInsertionAdapter __insertionAdapterOfVehicle;

    /**
     * Shared by reads and writes. fromLong turns stored timestamps into DateTime for both vehicle
     * and BleUnit columns, and toLong turns DateTime arguments into the Long that gets bound. The
     * two directions must stay inverse for a written time to read back unchanged.
     */
    public final LongValueConverter dateConverter;

    /**
     * Rebuilds the BluetoothDevice from the u_device blob. Only getSummary and observeSummary read
     * that column, so only they use this converter.
     */
    public final BluetoothDeviceSerializer deviceConverter;

    /**
     * Used only by remove. It matches on v_id alone, so every other field of the Vehicle passed in
     * is ignored.
     */
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfVehicle;

    /**
     * Sets v_subscribed_to_updates on one row chosen by v_id. countByType binds the flag first and
     * the id second.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateSubscription;

    /**
     * Clears v_subscribed_to_updates on all rows at once. It is used by count and takes no
     * arguments.
     */
    public final SharedSQLiteStatement __preparedStmtOfResetSubscription;

    /**
     * Rewrites the charging state, the two timestamps and the ten measurements of one row.
     * insertRecord fills its fifteen placeholders, and the last one is the v_id to match.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateConditions;

    /**
     * Rewrites the descriptive columns and the two feature flags of one row. insertRecordSimple
     * fills its eight placeholders, and the last one is the v_id to match.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateDetails;

    /**
     * Sets v_charger_connected on one row chosen by v_id. It is used only by setChargerConnected.
     */
    public final SharedSQLiteStatement __preparedStmtOfSetChargerConnected;
    /**
     * Only stores references and builds helpers. No SQL is compiled here, because Room compiles
     * each adapter and shared statement the first time it is acquired, so constructing the DAO
     * does no database work.
     */
    public VehicleDaoImpl(final RoomDatabase __db) {
        // The converters are created before the adapters. VehicleInsertionAdapter reads
        // dateConverter through the outer instance every time it binds a row.
        this.dateConverter = new LongValueConverter();
        this.deviceConverter = new BluetoothDeviceSerializer();
        this.database = __db;
        // Both adapters are inner classes tied to this instance, which is how their bind methods
        // reach the converters.
        this.__insertionAdapterOfVehicle = new VehicleInsertionAdapter(__db);
        this.__deletionAdapterOfVehicle = new VehicleDeletionAdapter(__db);
        // result unused
        new AtomicBoolean(false);
        // Each shared statement pairs this database with one fixed SQL string, returned by its
        // createQuery near the end of the class.
        this.__preparedStmtOfUpdateSubscription = new UpdateSubscriptionStatement(__db);
        this.__preparedStmtOfResetSubscription = new ResetSubscriptionStatement(__db);
        this.__preparedStmtOfUpdateConditions = new UpdateConditionsStatement(__db);
        this.__preparedStmtOfUpdateDetails = new UpdateDetailsStatement(__db);
        this.__preparedStmtOfSetChargerConnected = new SetChargerConnectedStatement(__db);
    }

    /**
     * Blocking insert that returns the rowid SQLite assigns to the written row. Unlike most
     * methods here, it runs on the calling thread rather than through a coroutine executor, so the
     * caller chooses the thread.
     */
    @Override
    public long add(final Vehicle vehicle) {
        // Room throws here if this blocking call is made from a coroutine context inherited from a
        // suspending transaction, which Room does not allow.
        this.database.assertNotSuspendingTransaction();
        // The insert gets its own transaction. If the caller already holds one, this nests inside
        // it and becomes permanent only when the outer transaction commits.
        this.database.beginTransaction();
        try {
            // insertAndReturnId compiles or reuses the INSERT, runs VehicleInsertionAdapter.bind
            // to fill all 23 placeholders, and returns the rowid. On a key conflict, OR REPLACE
            // deletes the old row first, so the value returned refers to the newly written row.
            final long _result = this.__insertionAdapterOfVehicle.insertAndReturnId(vehicle);
            // Marking success is what lets endTransaction commit. If the insert throws, this step
            // is skipped and endTransaction rolls back instead.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both the success and the exception path, so no transaction is left open
            // after a failure.
            this.database.endTransaction();
        }
    }

    /**
     * Blocking delete by id that returns the number of rows removed. The result is 1 when a row
     * had vehicle.id as its v_id and 0 when none did.
     */
    @Override
    public int remove(final Vehicle vehicle) {
        this.database.assertNotSuspendingTransaction();
        // Counts accumulate in the shape Room uses for batch deletes. With a single entity, the
        // sum is simply the result of one handle call.
        int _total = 0;
        this.database.beginTransaction();
        try {
            // handle binds only the id through VehicleDeletionAdapter.bind and returns the number
            // of rows the DELETE changed.
            _total += this.__deletionAdapterOfVehicle.handle(vehicle);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * LiveData of every vehicle, sorted by v_identifier. It computes only while observed, on
     * Room's query executor, and recomputes after each committed change to the vehicle table.
     */
    @Override
    public LiveData<List<Vehicle>> observeAll() {
        // Rows with a NULL v_identifier come first, because SQLite orders NULL below every other
        // value in ascending order.
        final String _sql = "SELECT * FROM vehicle ORDER BY v_identifier ASC";
        // Taken from Room's pool and reused for every recomputation, so it cannot be released
        // after a single run. The finalize method below returns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array tells the invalidation tracker what to watch: any committed write to
        // vehicle through this database reruns call(). The false flag means each run is not
        // wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"vehicle"}, false, new Callable<List<Vehicle>>() {
            @Override
            public List<Vehicle> call() {
                // Runs the pooled query without copying the cursor and with no cancellation
                // signal, so a recomputation reads every row once it has started.
                final Cursor _cursor = DBUtil.query(VehicleDaoImpl.this.database, _statement, false, null);
                try {
                    // Positions are resolved by name because SELECT * leaves column order to the
                    // table definition. A renamed or dropped column throws
                    // IllegalArgumentException here instead of letting the wrong column be read
                    // silently.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
                    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
                    final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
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
                    final int _cursorIndexOfEstimatedRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
                    final int _cursorIndexOfEstimatedRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
                    final int _cursorIndexOfFuelMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_max_capacity");
                    final int _cursorIndexOfBatteryMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_max_capacity");
                    // The list is presized to the row count. An empty table yields an empty list,
                    // never null.
                    final List<Vehicle> _result = new ArrayList<Vehicle>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row once
                    // and the loop ends when the rows run out.
                    while (_cursor.moveToNext()) {
                        final Vehicle _item;
                        final int _tmpId;
                        // v_id and v_type are read with getInt and no null test. On Android's
                        // SQLite cursor, a NULL in either column reads as 0.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpModel;
                        // Nullable text is checked with isNull first, so a NULL stays a Java null
                        // instead of depending on what getString returns for NULL.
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
                        final String _tmpSerialNumber;
                        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                            _tmpSerialNumber = null;
                        } else {
                            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final int _tmpType;
                        // v_type is a plain int and passes straight through; what its values mean
                        // is left to Vehicle.
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final boolean _tmpWdDriverActive;
                        final int _tmp;
                        // Flags are stored as integers. 0 reads as false and any other value reads
                        // as true, so 1 and 2 both give true.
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
                        final Long _tmp_5;
                        // A NULL timestamp passes null into dateConverter.fromLong, so the
                        // converter decides how a missing time is represented.
                        if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
                        }
                        // Both timestamp columns go through the same converter instance that
                        // insertRecord and the insertion adapter use for writing, so reads and
                        // writes share one encoding.
                        final DateTime _tmpConditionsUpdatedAt = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_5);
                        final Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfConditionsStatusDatetime)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfConditionsStatusDatetime);
                        }
                        final DateTime _tmpConditionsStatusDatetime = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_6);
                        final Float _tmpFuelLitres;
                        // Measurements are boxed Floats. The isNull test keeps an unknown value as
                        // null, distinct from a stored 0.0.
                        if (_cursor.isNull(_cursorIndexOfFuelLitres)) {
                            _tmpFuelLitres = null;
                        } else {
                            // getFloat narrows the stored REAL, which SQLite keeps as an 8-byte
                            // double, to float precision.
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
                        final Float _tmpEstimatedRangeKmFuel;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmFuel)) {
                            _tmpEstimatedRangeKmFuel = null;
                        } else {
                            _tmpEstimatedRangeKmFuel = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmFuel);
                        }
                        final Float _tmpEstimatedRangeKmBattery;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmBattery)) {
                            _tmpEstimatedRangeKmBattery = null;
                        } else {
                            _tmpEstimatedRangeKmBattery = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmBattery);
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
                        // The 23 arguments follow the table's column order, and every mapping
                        // below uses the same order. Adding a column therefore means extending
                        // each index lookup and each of these constructor calls.
                        _item = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNumber,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt,_tmpConditionsStatusDatetime,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToChargeFull,_tmpEstimatedRangeKmFuel,_tmpEstimatedRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
                        // Rows are appended in cursor order, which here is the ORDER BY on
                        // v_identifier.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after every run, even if mapping throws. The statement
                    // stays out of the pool so the next recomputation can reuse it.
                    _cursor.close();
                }
            }

            // The query goes back to Room's pool only when this callable is garbage-collected,
            // which happens after the LiveData holding it is no longer referenced.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Suspending read of every vehicle row, delivered once. There is no ORDER BY, so row order is
     * whatever SQLite's query plan produces, and callers that need a stable order must sort the
     * result.
     */
    @Override
    public Object getAll(final Continuation<? super List<Vehicle>> continuation) {
        final String _sql = "SELECT * FROM vehicle";
        // A fresh pooled query is taken on each call and released in the finally block below after
        // its single run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal is handed to CoroutinesRoom.execute, which cancels it when the calling
        // coroutine is cancelled.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // false means no transaction. The callable runs on Room's query executor, or directly on
        // the current thread if that thread is already inside a Room transaction.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Vehicle>>() {
            @Override
            public List<Vehicle> call() {
                final Cursor _cursor = DBUtil.query(VehicleDaoImpl.this.database, _statement, false, null);
                try {
                    // Indexes are resolved once per query, before the loop, so each row only needs
                    // positional reads.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
                    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
                    final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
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
                    final int _cursorIndexOfEstimatedRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
                    final int _cursorIndexOfEstimatedRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
                    final int _cursorIndexOfFuelMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_max_capacity");
                    final int _cursorIndexOfBatteryMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_max_capacity");
                    // The list is built once and handed to the coroutine as a snapshot. Later
                    // writes to vehicle are not reflected in it, unlike the LiveData from
                    // observeAll.
                    final List<Vehicle> _result = new ArrayList<Vehicle>(_cursor.getCount());
                    // Each row is mapped exactly as in observeAll, including the rule that any
                    // non-zero flag reads as true.
                    while (_cursor.moveToNext()) {
                        final Vehicle _item;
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
                        final String _tmpSerialNumber;
                        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                            _tmpSerialNumber = null;
                        } else {
                            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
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
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
                        }
                        final DateTime _tmpConditionsUpdatedAt = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_5);
                        final Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfConditionsStatusDatetime)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfConditionsStatusDatetime);
                        }
                        final DateTime _tmpConditionsStatusDatetime = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_6);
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
                        final Float _tmpEstimatedRangeKmFuel;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmFuel)) {
                            _tmpEstimatedRangeKmFuel = null;
                        } else {
                            _tmpEstimatedRangeKmFuel = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmFuel);
                        }
                        final Float _tmpEstimatedRangeKmBattery;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmBattery)) {
                            _tmpEstimatedRangeKmBattery = null;
                        } else {
                            _tmpEstimatedRangeKmBattery = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmBattery);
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
                        _item = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNumber,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt,_tmpConditionsStatusDatetime,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToChargeFull,_tmpEstimatedRangeKmFuel,_tmpEstimatedRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
                        _result.add(_item);
                    }
                    // An empty table returns an empty list rather than null.
                    return _result;
                } finally {
                    _cursor.close();
                    // Released right after the single run, because nothing reruns a one-shot
                    // query. The observing methods wait for finalize instead.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Sets v_subscribed_to_updates to subscribed on every row whose v_id is in brandsIds, and
     * returns how many rows the UPDATE changed. It reads no data and counts nothing beyond that
     * change count.
     */
    @Override
    public Object countByIds(final List<Integer> brandsIds, final boolean subscribed,
                             final Continuation<? super Integer> continuation) {
        // true runs the callable on Room's transaction executor, or directly if the caller is
        // already in a Room transaction. The explicit begin and end below still bracket the
        // statement.
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                // The SQL is rebuilt on each call because its placeholder count follows the list
                // size. Example: brandsIds [4, 9] gives UPDATE vehicle SET v_subscribed_to_updates
                // = ? WHERE v_id IN (?,?), with the flag bound at 1, 4 at 2 and 9 at 3.
                final StringBuilder _stringBuilder = new StringBuilder();
                _stringBuilder.append("UPDATE vehicle SET v_subscribed_to_updates = ");
                _stringBuilder.append("?");
                _stringBuilder.append(" WHERE v_id IN (");
                // An empty list appends no placeholders and leaves IN (). SQLite accepts this as
                // matching no row, so the call changes nothing and returns 0.
                final int _inputSize = brandsIds.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // Compiled directly on the open database rather than drawn from a shared
                // statement, so every call compiles its own statement for its own placeholder
                // count.
                final SupportSQLiteStatement _stmt = VehicleDaoImpl.this.database.compileStatement(_sql);
                int _argIndex = 1;
                // SQLite has no boolean type, so the flag is stored as 1 or 0.
                final int _tmp = (subscribed ? 1 : 0);
                _stmt.bindLong(_argIndex, _tmp);
                // Id arguments start at index 2, right after the flag, and advance by one per
                // element. The last id therefore lands at index size + 1, which matches the
                // placeholder count built above.
                _argIndex = 2;
                for (Integer _item : brandsIds) {
                    // A null element binds NULL. No value equals NULL, so that entry matches no
                    // row and only the other ids take effect.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // The transaction opens only after binding, so a failure while binding throws
                // before any write begins.
                VehicleDaoImpl.this.database.beginTransaction();
                try {
                    // executeUpdateDelete returns SQLite's change count for this statement, boxed
                    // as the coroutine's Integer result.
                    final Integer _result = _stmt.executeUpdateDelete();
                    VehicleDaoImpl.this.database.setTransactionSuccessful();
                    return _result;
                } finally {
                    VehicleDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Suspending lookup of a vehicle by v_serial_no. It returns the first matching row, or null
     * when no row matches.
     */
    @Override
    public Object findByCode(final String vehicleCode,
                             final Continuation<? super Vehicle> continuation) {
        final String _sql = "SELECT * FROM vehicle WHERE v_serial_no = ?";
        // One argument slot for the single ? placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound here, on the caller's thread, before the callable is scheduled. A null code binds
        // NULL, and because = NULL is never true in SQL, the result is then null.
        if (vehicleCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vehicleCode);
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // Read-only, so there is no transaction. The signal lets cancellation of the calling
        // coroutine reach CoroutinesRoom.execute.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Vehicle>() {
            @Override
            public Vehicle call() {
                final Cursor _cursor = DBUtil.query(VehicleDaoImpl.this.database, _statement, false, null);
                try {
                    // The serial column is read back like every other column, so a non-null result
                    // carries the serial that was searched for.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
                    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
                    final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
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
                    final int _cursorIndexOfEstimatedRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
                    final int _cursorIndexOfEstimatedRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
                    final int _cursorIndexOfFuelMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_max_capacity");
                    final int _cursorIndexOfBatteryMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_max_capacity");
                    final Vehicle _result;
                    // Only the first row is mapped. If several rows share a serial number, the
                    // rest are ignored, and the query does not fix which row comes first.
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
                        final String _tmpSerialNumber;
                        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                            _tmpSerialNumber = null;
                        } else {
                            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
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
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
                        }
                        final DateTime _tmpConditionsUpdatedAt = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_5);
                        final Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfConditionsStatusDatetime)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfConditionsStatusDatetime);
                        }
                        final DateTime _tmpConditionsStatusDatetime = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_6);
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
                        final Float _tmpEstimatedRangeKmFuel;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmFuel)) {
                            _tmpEstimatedRangeKmFuel = null;
                        } else {
                            _tmpEstimatedRangeKmFuel = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmFuel);
                        }
                        final Float _tmpEstimatedRangeKmBattery;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmBattery)) {
                            _tmpEstimatedRangeKmBattery = null;
                        } else {
                            _tmpEstimatedRangeKmBattery = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmBattery);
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
                        // Built from the single row with the same 23-argument order the list
                        // queries use.
                        _result = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNumber,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt,_tmpConditionsStatusDatetime,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToChargeFull,_tmpEstimatedRangeKmFuel,_tmpEstimatedRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
                    } else {
                        // No match gives null rather than an exception, so callers must check the
                        // result before using it.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released together with the cursor after the single run.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * LiveData of the vehicles whose v_type is one of brandsIds, recomputed after each change to
     * vehicle. The list is matched against v_type, not v_id.
     */
    @Override
    public LiveData<List<Vehicle>> observeByIds(final List<Integer> brandsIds) {
        // The SQL is built once, here, because its placeholder count depends on the list size. The
        // same text and bound values are then reused for every recomputation.
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM vehicle WHERE v_type IN (");
        // Example: three ids give IN (?,?,?) and a query acquired with three argument slots. An
        // empty list gives IN (), which matches nothing, so every run yields an empty list.
        final int _inputSize = brandsIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Subscribed rows come first because 1 sorts above 0 in descending order, and ties are
        // broken by ascending v_id. Example: rows (id 5, flag 0), (id 2, flag 1) and (id 3, flag
        // 1) come out as 2, 3, 5.
        _stringBuilder.append(") ORDER BY v_subscribed_to_updates DESC, v_id ASC");
        final String _sql = _stringBuilder.toString();
        // No other placeholder appears in the SQL, so the slot count equals the list size.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // The ids are read and bound once, so editing brandsIds after this call does not change
        // what the LiveData returns.
        int _argIndex = 1;
        for (Integer _item : brandsIds) {
            // A null id binds NULL, which matches no v_type.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Only vehicle is watched, because the query reads no other table.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"vehicle"}, false, new Callable<List<Vehicle>>() {
            @Override
            public List<Vehicle> call() {
                final Cursor _cursor = DBUtil.query(VehicleDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
                    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
                    final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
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
                    final int _cursorIndexOfEstimatedRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
                    final int _cursorIndexOfEstimatedRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
                    final int _cursorIndexOfFuelMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_max_capacity");
                    final int _cursorIndexOfBatteryMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_max_capacity");
                    // Presized to the row count. A run with no matching row yields an empty list,
                    // not null.
                    final List<Vehicle> _result = new ArrayList<Vehicle>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Vehicle _item;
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
                        final String _tmpSerialNumber;
                        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                            _tmpSerialNumber = null;
                        } else {
                            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final int _tmpType;
                        // v_type is both the filter column and a mapped field, so every returned
                        // Vehicle has a type that appears in the requested list.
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
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
                        }
                        final DateTime _tmpConditionsUpdatedAt = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_5);
                        final Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfConditionsStatusDatetime)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfConditionsStatusDatetime);
                        }
                        final DateTime _tmpConditionsStatusDatetime = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_6);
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
                        final Float _tmpEstimatedRangeKmFuel;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmFuel)) {
                            _tmpEstimatedRangeKmFuel = null;
                        } else {
                            _tmpEstimatedRangeKmFuel = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmFuel);
                        }
                        final Float _tmpEstimatedRangeKmBattery;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmBattery)) {
                            _tmpEstimatedRangeKmBattery = null;
                        } else {
                            _tmpEstimatedRangeKmBattery = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmBattery);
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
                        _item = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNumber,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt,_tmpConditionsStatusDatetime,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToChargeFull,_tmpEstimatedRangeKmFuel,_tmpEstimatedRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed. The bound statement is kept for the next
                    // recomputation, since its arguments cannot be rebound from here.
                    _cursor.close();
                }
            }

            // Returns the bound query to the pool on finalization, once the LiveData no longer
            // needs to rerun it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * LiveData of the first vehicle whose v_serial_no equals vehicleCode. It emits null while no
     * row matches and updates as matching rows appear, change or disappear.
     */
    @Override
    public LiveData<Vehicle> observeByCode(final String vehicleCode) {
        final String _sql = "SELECT * FROM vehicle WHERE v_serial_no = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound once, when the LiveData is created, so every recomputation searches for this same
        // code.
        _statement.bindString(_argIndex, vehicleCode);
        // The whole vehicle table is watched, so a write to any row reruns the query, and the
        // result is delivered again even if this row did not change.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"vehicle"}, false, new Callable<Vehicle>() {
            @Override
            public Vehicle call() {
                final Cursor _cursor = DBUtil.query(VehicleDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
                    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
                    final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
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
                    final int _cursorIndexOfEstimatedRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
                    final int _cursorIndexOfEstimatedRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
                    final int _cursorIndexOfFuelMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_fuel_max_capacity");
                    final int _cursorIndexOfBatteryMaxCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "v_battery_max_capacity");
                    final Vehicle _result;
                    // No row leaves the value null, so observers see null both before a vehicle
                    // with this serial exists and after it is removed.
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
                        final String _tmpSerialNumber;
                        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                            _tmpSerialNumber = null;
                        } else {
                            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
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
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
                        }
                        final DateTime _tmpConditionsUpdatedAt = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_5);
                        final Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfConditionsStatusDatetime)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfConditionsStatusDatetime);
                        }
                        final DateTime _tmpConditionsStatusDatetime = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_6);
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
                        final Float _tmpEstimatedRangeKmFuel;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmFuel)) {
                            _tmpEstimatedRangeKmFuel = null;
                        } else {
                            _tmpEstimatedRangeKmFuel = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmFuel);
                        }
                        final Float _tmpEstimatedRangeKmBattery;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmBattery)) {
                            _tmpEstimatedRangeKmBattery = null;
                        } else {
                            _tmpEstimatedRangeKmBattery = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmBattery);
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
                        _result = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNumber,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt,_tmpConditionsStatusDatetime,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToChargeFull,_tmpEstimatedRangeKmFuel,_tmpEstimatedRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Like the other observing queries, the statement stays bound until this callable is
            // finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Suspending read of the vehicle tied to the most recently logged-in BLE unit, paired with a
     * joined ble_units row. It returns null when no unit is flagged or when no vehicle has the
     * chosen serial.
     */
    @Override
    public Object getSummary(final Continuation<? super VehicleAndBleUnit> continuation) {
        // The subquery picks the u_serial_number of the unit flagged u_is_last_used_vehicle = 1
        // with the newest u_last_login_action_at. The outer query keeps the vehicle with that
        // v_serial_no and LEFT JOINs every unit sharing the serial. Example: flagged units A
        // (login 100) and B (login 200) make B's serial the target. If no unit is flagged, the
        // subquery yields NULL, nothing equals NULL, and no row comes back.
        final String _sql = "SELECT vehicle.*, ble_units.* FROM vehicle LEFT JOIN ble_units ON u_serial_number = v_serial_no WHERE v_serial_no = (SELECT u_serial_number FROM ble_units WHERE u_is_last_used_vehicle = 1 ORDER BY u_last_login_action_at DESC LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // Read-only, so no transaction surrounds the query.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<VehicleAndBleUnit>() {
            @Override
            public VehicleAndBleUnit call() {
                final Cursor _cursor = DBUtil.query(VehicleDaoImpl.this.database, _statement, false, null);
                try {
                    // Vehicle columns carry a v_ prefix and unit columns a u_ prefix, so both sets
                    // can be found by name in the combined SELECT vehicle.*, ble_units.* without
                    // clashing.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
                    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
                    final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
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
                    final int _cursorIndexOfEstimatedRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
                    final int _cursorIndexOfEstimatedRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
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
                    // The _1 suffix is there because the vehicle serial index already uses the
                    // plain name. u_wd_driver_active below is suffixed the same way.
                    final int _cursorIndexOfSerialNumber_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "u_serial_number");
                    final int _cursorIndexOfLastKnownStateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state_updated");
                    final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_updated");
                    final int _cursorIndexOfIsLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_loading");
                    final int _cursorIndexOfRssiAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_average");
                    final int _cursorIndexOfRssiCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_counter");
                    final int _cursorIndexOfWasLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "u_was_logged_in");
                    final int _cursorIndexOfWdDriverActive_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "u_wd_driver_active");
                    final int _cursorIndexOfIsChargingOrChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_charging_or_charger_connected");
                    final int _cursorIndexOfIsLastUsedVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_last_used_vehicle");
                    final int _cursorIndexOfLastLoginActionAt = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_login_action_at");
                    final VehicleAndBleUnit _result;
                    // Only the first joined row is used. When several units share the serial, the
                    // query does not fix which comes first, and the rest are dropped.
                    if (_cursor.moveToFirst()) {
                        final Vehicle _tmpVehicle;
                        // The Vehicle is built unless all 23 of its columns are NULL, which is the
                        // shape of a LEFT JOIN miss. Here the WHERE clause requires a non-null
                        // v_serial_no, so any returned row passes this test.
                        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfModel) && _cursor.isNull(_cursorIndexOfIdentifier) && _cursor.isNull(_cursorIndexOfSerialNumber) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfWdDriverActive) && _cursor.isNull(_cursorIndexOfElectromobilityActive) && _cursor.isNull(_cursorIndexOfSubscribedToUpdates) && _cursor.isNull(_cursorIndexOfChargerConnected) && _cursor.isNull(_cursorIndexOfChargingInProgress) && _cursor.isNull(_cursorIndexOfConditionsUpdatedAt) && _cursor.isNull(_cursorIndexOfConditionsStatusDatetime) && _cursor.isNull(_cursorIndexOfFuelLitres) && _cursor.isNull(_cursorIndexOfFuelPercentage) && _cursor.isNull(_cursorIndexOfBatteryCapacity) && _cursor.isNull(_cursorIndexOfBatteryPercentage) && _cursor.isNull(_cursorIndexOfTimeToCharge80) && _cursor.isNull(_cursorIndexOfTimeToChargeFull) && _cursor.isNull(_cursorIndexOfEstimatedRangeKmFuel) && _cursor.isNull(_cursorIndexOfEstimatedRangeKmBattery) && _cursor.isNull(_cursorIndexOfFuelMaxCapacity) && _cursor.isNull(_cursorIndexOfBatteryMaxCapacity))) {
                            final int _tmpId;
                            // Inside the branch, the two int columns still use getInt, so a NULL
                            // in either would read as 0.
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
                            final String _tmpSerialNumber;
                            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                                _tmpSerialNumber = null;
                            } else {
                                _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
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
                            final Long _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
                            }
                            // Vehicle timestamps and unit timestamps go through the one shared
                            // dateConverter.
                            final DateTime _tmpConditionsUpdatedAt = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_5);
                            final Long _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfConditionsStatusDatetime)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getLong(_cursorIndexOfConditionsStatusDatetime);
                            }
                            final DateTime _tmpConditionsStatusDatetime = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_6);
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
                            final Float _tmpEstimatedRangeKmFuel;
                            if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmFuel)) {
                                _tmpEstimatedRangeKmFuel = null;
                            } else {
                                _tmpEstimatedRangeKmFuel = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmFuel);
                            }
                            final Float _tmpEstimatedRangeKmBattery;
                            if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmBattery)) {
                                _tmpEstimatedRangeKmBattery = null;
                            } else {
                                _tmpEstimatedRangeKmBattery = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmBattery);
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
                            _tmpVehicle = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNumber,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt,_tmpConditionsStatusDatetime,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToChargeFull,_tmpEstimatedRangeKmFuel,_tmpEstimatedRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
                        } else {
                            // Reached only when all 23 vehicle columns are NULL.
                            _tmpVehicle = null;
                        }
                        final BleUnit _tmpBleUnit;
                        // A BleUnit is built if any of its 20 columns is non-null. The target
                        // serial comes from ble_units, so at least one unit row joins and this
                        // side is non-null whenever a row exists. The joined unit may be any unit
                        // with that serial, not necessarily the flagged one.
                        if (!(_cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfDevice) && _cursor.isNull(_cursorIndexOfRssi) && _cursor.isNull(_cursorIndexOfAdvData) && _cursor.isNull(_cursorIndexOfCarLicensePlate) && _cursor.isNull(_cursorIndexOfCarModel) && _cursor.isNull(_cursorIndexOfCarNickname) && _cursor.isNull(_cursorIndexOfLastResponse) && _cursor.isNull(_cursorIndexOfLastKnownState) && _cursor.isNull(_cursorIndexOfSerialNumber_1) && _cursor.isNull(_cursorIndexOfLastKnownStateUpdated) && _cursor.isNull(_cursorIndexOfLastUpdated) && _cursor.isNull(_cursorIndexOfIsLoading) && _cursor.isNull(_cursorIndexOfRssiAverage) && _cursor.isNull(_cursorIndexOfRssiCounter) && _cursor.isNull(_cursorIndexOfWasLoggedIn) && _cursor.isNull(_cursorIndexOfWdDriverActive_1) && _cursor.isNull(_cursorIndexOfIsChargingOrChargerConnected) && _cursor.isNull(_cursorIndexOfIsLastUsedVehicle) && _cursor.isNull(_cursorIndexOfLastLoginActionAt))) {
                            final String _tmpAddress;
                            if (_cursor.isNull(_cursorIndexOfAddress)) {
                                _tmpAddress = null;
                            } else {
                                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                            }
                            final BluetoothDevice _tmpDevice;
                            final byte[] _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfDevice)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getBlob(_cursorIndexOfDevice);
                            }
                            // deserialize receives null when u_device is NULL, so the converter's
                            // own null handling decides the device value.
                            _tmpDevice = VehicleDaoImpl.this.deviceConverter.deserialize(_tmp_7);
                            final Integer _tmpRssi;
                            if (_cursor.isNull(_cursorIndexOfRssi)) {
                                _tmpRssi = null;
                            } else {
                                // RSSI is a nullable Integer, while u_rssi_counter below is a
                                // primitive long read with no null test.
                                _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
                            }
                            final byte[] _tmpAdvData;
                            if (_cursor.isNull(_cursorIndexOfAdvData)) {
                                _tmpAdvData = null;
                            } else {
                                // u_adv_data stays as raw bytes; nothing in this query parses it.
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
                            // Reads the unit-side serial. By the join condition it equals the
                            // vehicle's v_serial_no.
                            if (_cursor.isNull(_cursorIndexOfSerialNumber_1)) {
                                _tmpSerialNumber = null;
                            } else {
                                _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber_1);
                            }
                            final Long _tmp_8;
                            if (_cursor.isNull(_cursorIndexOfLastKnownStateUpdated)) {
                                _tmp_8 = null;
                            } else {
                                _tmp_8 = _cursor.getLong(_cursorIndexOfLastKnownStateUpdated);
                            }
                            final DateTime _tmpLastKnownStateUpdated = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_8);
                            final Long _tmp_9;
                            if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                                _tmp_9 = null;
                            } else {
                                _tmp_9 = _cursor.getLong(_cursorIndexOfLastUpdated);
                            }
                            final DateTime _tmpLastUpdated = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_9);
                            final boolean _tmpIsLoading;
                            final int _tmp_10;
                            // Unit flags follow the same rule as vehicle flags: 0 is false and any
                            // other value is true.
                            _tmp_10 = _cursor.getInt(_cursorIndexOfIsLoading);
                            _tmpIsLoading = _tmp_10 != 0;
                            final Double _tmpRssiAverage;
                            if (_cursor.isNull(_cursorIndexOfRssiAverage)) {
                                _tmpRssiAverage = null;
                            } else {
                                // The average is a REAL read as Double, so it keeps full
                                // precision, unlike the vehicle measurements, which are read as
                                // Float.
                                _tmpRssiAverage = _cursor.getDouble(_cursorIndexOfRssiAverage);
                            }
                            final long _tmpRssiCounter;
                            // On Android's SQLite cursor, a NULL counter would read as 0 here.
                            _tmpRssiCounter = _cursor.getLong(_cursorIndexOfRssiCounter);
                            final boolean _tmpWasLoggedIn;
                            final int _tmp_11;
                            _tmp_11 = _cursor.getInt(_cursorIndexOfWasLoggedIn);
                            _tmpWasLoggedIn = _tmp_11 != 0;
                            final boolean _tmpWdDriverActive_1;
                            final int _tmp_12;
                            _tmp_12 = _cursor.getInt(_cursorIndexOfWdDriverActive_1);
                            // u_wd_driver_active is a separate column from v_wd_driver_active, so
                            // the unit and the vehicle in the result can hold different values for
                            // it.
                            _tmpWdDriverActive_1 = _tmp_12 != 0;
                            final boolean _tmpIsChargingOrChargerConnected;
                            final int _tmp_13;
                            _tmp_13 = _cursor.getInt(_cursorIndexOfIsChargingOrChargerConnected);
                            _tmpIsChargingOrChargerConnected = _tmp_13 != 0;
                            final boolean _tmpIsLastUsedVehicle;
                            final int _tmp_14;
                            _tmp_14 = _cursor.getInt(_cursorIndexOfIsLastUsedVehicle);
                            _tmpIsLastUsedVehicle = _tmp_14 != 0;
                            final Long _tmp_15;
                            if (_cursor.isNull(_cursorIndexOfLastLoginActionAt)) {
                                _tmp_15 = null;
                            } else {
                                _tmp_15 = _cursor.getLong(_cursorIndexOfLastLoginActionAt);
                            }
                            // The column the subquery sorts by is mapped back to DateTime here
                            // like the other timestamps.
                            final DateTime _tmpLastLoginActionAt = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_15);
                            // BleUnit receives its 20 values in table column order.
                            _tmpBleUnit = new BleUnit(_tmpAddress,_tmpDevice,_tmpRssi,_tmpAdvData,_tmpCarLicensePlate,_tmpCarModel,_tmpCarNickname,_tmpLastResponse,_tmpLastKnownState,_tmpSerialNumber,_tmpLastKnownStateUpdated,_tmpLastUpdated,_tmpIsLoading,_tmpRssiAverage,_tmpRssiCounter,_tmpWasLoggedIn,_tmpWdDriverActive_1,_tmpIsChargingOrChargerConnected,_tmpIsLastUsedVehicle,_tmpLastLoginActionAt);
                        } else {
                            _tmpBleUnit = null;
                        }
                        // The pair is created whenever a row exists, even if one side were null. A
                        // null result means there was no row at all.
                        _result = new VehicleAndBleUnit(_tmpVehicle,_tmpBleUnit);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released with the cursor, since this one-shot query is never rerun.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * LiveData form of getSummary, with the same SQL and mapping, recomputed after changes to
     * either table.
     */
    @Override
    public LiveData<VehicleAndBleUnit> observeSummary() {
        // In descending order SQLite places NULL login times last, so a flagged unit with no
        // u_last_login_action_at is chosen only when no flagged unit has one.
        final String _sql = "SELECT vehicle.*, ble_units.* FROM vehicle LEFT JOIN ble_units ON u_serial_number = v_serial_no WHERE v_serial_no = (SELECT u_serial_number FROM ble_units WHERE u_is_last_used_vehicle = 1 ORDER BY u_last_login_action_at DESC LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Both tables are watched because the subquery reads ble_units. Flagging another unit or
        // updating a login time can change which vehicle is returned without any write to vehicle.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"vehicle", "ble_units"}, false, new Callable<VehicleAndBleUnit>() {
            @Override
            public VehicleAndBleUnit call() {
                final Cursor _cursor = DBUtil.query(VehicleDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
                    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
                    final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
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
                    final int _cursorIndexOfEstimatedRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
                    final int _cursorIndexOfEstimatedRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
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
                    final int _cursorIndexOfSerialNumber_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "u_serial_number");
                    final int _cursorIndexOfLastKnownStateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_known_state_updated");
                    final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_updated");
                    final int _cursorIndexOfIsLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_loading");
                    final int _cursorIndexOfRssiAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_average");
                    final int _cursorIndexOfRssiCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "u_rssi_counter");
                    final int _cursorIndexOfWasLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "u_was_logged_in");
                    final int _cursorIndexOfWdDriverActive_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "u_wd_driver_active");
                    final int _cursorIndexOfIsChargingOrChargerConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_charging_or_charger_connected");
                    final int _cursorIndexOfIsLastUsedVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "u_is_last_used_vehicle");
                    final int _cursorIndexOfLastLoginActionAt = CursorUtil.getColumnIndexOrThrow(_cursor, "u_last_login_action_at");
                    final VehicleAndBleUnit _result;
                    // No row yields a null value, for example while no unit is flagged as last
                    // used.
                    if (_cursor.moveToFirst()) {
                        final Vehicle _tmpVehicle;
                        // Same all-NULL test as in getSummary. A returned vehicle row always
                        // passes it, because the WHERE clause needs a non-null serial.
                        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfModel) && _cursor.isNull(_cursorIndexOfIdentifier) && _cursor.isNull(_cursorIndexOfSerialNumber) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfWdDriverActive) && _cursor.isNull(_cursorIndexOfElectromobilityActive) && _cursor.isNull(_cursorIndexOfSubscribedToUpdates) && _cursor.isNull(_cursorIndexOfChargerConnected) && _cursor.isNull(_cursorIndexOfChargingInProgress) && _cursor.isNull(_cursorIndexOfConditionsUpdatedAt) && _cursor.isNull(_cursorIndexOfConditionsStatusDatetime) && _cursor.isNull(_cursorIndexOfFuelLitres) && _cursor.isNull(_cursorIndexOfFuelPercentage) && _cursor.isNull(_cursorIndexOfBatteryCapacity) && _cursor.isNull(_cursorIndexOfBatteryPercentage) && _cursor.isNull(_cursorIndexOfTimeToCharge80) && _cursor.isNull(_cursorIndexOfTimeToChargeFull) && _cursor.isNull(_cursorIndexOfEstimatedRangeKmFuel) && _cursor.isNull(_cursorIndexOfEstimatedRangeKmBattery) && _cursor.isNull(_cursorIndexOfFuelMaxCapacity) && _cursor.isNull(_cursorIndexOfBatteryMaxCapacity))) {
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
                            final String _tmpSerialNumber;
                            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                                _tmpSerialNumber = null;
                            } else {
                                _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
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
                            final Long _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
                            }
                            final DateTime _tmpConditionsUpdatedAt = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_5);
                            final Long _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfConditionsStatusDatetime)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getLong(_cursorIndexOfConditionsStatusDatetime);
                            }
                            final DateTime _tmpConditionsStatusDatetime = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_6);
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
                            final Float _tmpEstimatedRangeKmFuel;
                            if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmFuel)) {
                                _tmpEstimatedRangeKmFuel = null;
                            } else {
                                _tmpEstimatedRangeKmFuel = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmFuel);
                            }
                            final Float _tmpEstimatedRangeKmBattery;
                            if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmBattery)) {
                                _tmpEstimatedRangeKmBattery = null;
                            } else {
                                _tmpEstimatedRangeKmBattery = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmBattery);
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
                            _tmpVehicle = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNumber,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt,_tmpConditionsStatusDatetime,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToChargeFull,_tmpEstimatedRangeKmFuel,_tmpEstimatedRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
                        } else {
                            _tmpVehicle = null;
                        }
                        final BleUnit _tmpBleUnit;
                        // Same any-non-null test as in getSummary, applied to the 20 unit columns.
                        if (!(_cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfDevice) && _cursor.isNull(_cursorIndexOfRssi) && _cursor.isNull(_cursorIndexOfAdvData) && _cursor.isNull(_cursorIndexOfCarLicensePlate) && _cursor.isNull(_cursorIndexOfCarModel) && _cursor.isNull(_cursorIndexOfCarNickname) && _cursor.isNull(_cursorIndexOfLastResponse) && _cursor.isNull(_cursorIndexOfLastKnownState) && _cursor.isNull(_cursorIndexOfSerialNumber_1) && _cursor.isNull(_cursorIndexOfLastKnownStateUpdated) && _cursor.isNull(_cursorIndexOfLastUpdated) && _cursor.isNull(_cursorIndexOfIsLoading) && _cursor.isNull(_cursorIndexOfRssiAverage) && _cursor.isNull(_cursorIndexOfRssiCounter) && _cursor.isNull(_cursorIndexOfWasLoggedIn) && _cursor.isNull(_cursorIndexOfWdDriverActive_1) && _cursor.isNull(_cursorIndexOfIsChargingOrChargerConnected) && _cursor.isNull(_cursorIndexOfIsLastUsedVehicle) && _cursor.isNull(_cursorIndexOfLastLoginActionAt))) {
                            final String _tmpAddress;
                            if (_cursor.isNull(_cursorIndexOfAddress)) {
                                _tmpAddress = null;
                            } else {
                                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                            }
                            final BluetoothDevice _tmpDevice;
                            final byte[] _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfDevice)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getBlob(_cursorIndexOfDevice);
                            }
                            // The blob is turned back into a device on every recomputation;
                            // nothing is cached between runs.
                            _tmpDevice = VehicleDaoImpl.this.deviceConverter.deserialize(_tmp_7);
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
                            if (_cursor.isNull(_cursorIndexOfSerialNumber_1)) {
                                _tmpSerialNumber = null;
                            } else {
                                _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber_1);
                            }
                            final Long _tmp_8;
                            if (_cursor.isNull(_cursorIndexOfLastKnownStateUpdated)) {
                                _tmp_8 = null;
                            } else {
                                _tmp_8 = _cursor.getLong(_cursorIndexOfLastKnownStateUpdated);
                            }
                            final DateTime _tmpLastKnownStateUpdated = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_8);
                            final Long _tmp_9;
                            if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                                _tmp_9 = null;
                            } else {
                                _tmp_9 = _cursor.getLong(_cursorIndexOfLastUpdated);
                            }
                            final DateTime _tmpLastUpdated = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_9);
                            final boolean _tmpIsLoading;
                            final int _tmp_10;
                            _tmp_10 = _cursor.getInt(_cursorIndexOfIsLoading);
                            _tmpIsLoading = _tmp_10 != 0;
                            final Double _tmpRssiAverage;
                            if (_cursor.isNull(_cursorIndexOfRssiAverage)) {
                                _tmpRssiAverage = null;
                            } else {
                                _tmpRssiAverage = _cursor.getDouble(_cursorIndexOfRssiAverage);
                            }
                            final long _tmpRssiCounter;
                            _tmpRssiCounter = _cursor.getLong(_cursorIndexOfRssiCounter);
                            final boolean _tmpWasLoggedIn;
                            final int _tmp_11;
                            _tmp_11 = _cursor.getInt(_cursorIndexOfWasLoggedIn);
                            _tmpWasLoggedIn = _tmp_11 != 0;
                            final boolean _tmpWdDriverActive_1;
                            final int _tmp_12;
                            _tmp_12 = _cursor.getInt(_cursorIndexOfWdDriverActive_1);
                            _tmpWdDriverActive_1 = _tmp_12 != 0;
                            final boolean _tmpIsChargingOrChargerConnected;
                            final int _tmp_13;
                            _tmp_13 = _cursor.getInt(_cursorIndexOfIsChargingOrChargerConnected);
                            _tmpIsChargingOrChargerConnected = _tmp_13 != 0;
                            final boolean _tmpIsLastUsedVehicle;
                            final int _tmp_14;
                            _tmp_14 = _cursor.getInt(_cursorIndexOfIsLastUsedVehicle);
                            _tmpIsLastUsedVehicle = _tmp_14 != 0;
                            final Long _tmp_15;
                            if (_cursor.isNull(_cursorIndexOfLastLoginActionAt)) {
                                _tmp_15 = null;
                            } else {
                                _tmp_15 = _cursor.getLong(_cursorIndexOfLastLoginActionAt);
                            }
                            final DateTime _tmpLastLoginActionAt = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_15);
                            _tmpBleUnit = new BleUnit(_tmpAddress,_tmpDevice,_tmpRssi,_tmpAdvData,_tmpCarLicensePlate,_tmpCarModel,_tmpCarNickname,_tmpLastResponse,_tmpLastKnownState,_tmpSerialNumber,_tmpLastKnownStateUpdated,_tmpLastUpdated,_tmpIsLoading,_tmpRssiAverage,_tmpRssiCounter,_tmpWasLoggedIn,_tmpWdDriverActive_1,_tmpIsChargingOrChargerConnected,_tmpIsLastUsedVehicle,_tmpLastLoginActionAt);
                        } else {
                            _tmpBleUnit = null;
                        }
                        // Each recomputation delivers a newly built pair, even if the underlying
                        // rows did not change.
                        _result = new VehicleAndBleUnit(_tmpVehicle,_tmpBleUnit);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed; the statement stays for later reruns.
                    _cursor.close();
                }
            }

            // The zero-argument query is held for the life of the LiveData and returned to the
            // pool on finalization.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Suspending read of the vehicle half of getSummary: the vehicle whose serial matches the
     * newest flagged unit, or null.
     */
    @Override
    public Object getLatest(final Continuation<? super Vehicle> continuation) {
        // There is no join here, so several units sharing the serial cannot multiply the rows.
        // Only vehicle rows with that serial come back, and the first one is mapped.
        final String _sql = "SELECT * from vehicle WHERE v_serial_no = (SELECT u_serial_number FROM ble_units WHERE u_is_last_used_vehicle = 1 ORDER BY u_last_login_action_at DESC LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Vehicle>() {
            @Override
            public Vehicle call() {
                final Cursor _cursor = DBUtil.query(VehicleDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "v_id");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_model");
                    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
                    final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "v_serial_no");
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
                    final int _cursorIndexOfEstimatedRangeKmFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_fuel");
                    final int _cursorIndexOfEstimatedRangeKmBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "v_est_range_km_battery");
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
                        final String _tmpSerialNumber;
                        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                            _tmpSerialNumber = null;
                        } else {
                            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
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
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfConditionsUpdatedAt)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfConditionsUpdatedAt);
                        }
                        final DateTime _tmpConditionsUpdatedAt = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_5);
                        final Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfConditionsStatusDatetime)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfConditionsStatusDatetime);
                        }
                        final DateTime _tmpConditionsStatusDatetime = VehicleDaoImpl.this.dateConverter.fromLong(_tmp_6);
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
                        final Float _tmpEstimatedRangeKmFuel;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmFuel)) {
                            _tmpEstimatedRangeKmFuel = null;
                        } else {
                            _tmpEstimatedRangeKmFuel = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmFuel);
                        }
                        final Float _tmpEstimatedRangeKmBattery;
                        if (_cursor.isNull(_cursorIndexOfEstimatedRangeKmBattery)) {
                            _tmpEstimatedRangeKmBattery = null;
                        } else {
                            _tmpEstimatedRangeKmBattery = _cursor.getFloat(_cursorIndexOfEstimatedRangeKmBattery);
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
                        _result = new Vehicle(_tmpId,_tmpModel,_tmpIdentifier,_tmpSerialNumber,_tmpDescription,_tmpType,_tmpWdDriverActive,_tmpElectromobilityActive,_tmpSubscribedToUpdates,_tmpChargerConnected,_tmpChargingInProgress,_tmpConditionsUpdatedAt,_tmpConditionsStatusDatetime,_tmpFuelLitres,_tmpFuelPercentage,_tmpBatteryCapacity,_tmpBatteryPercentage,_tmpTimeToCharge80,_tmpTimeToChargeFull,_tmpEstimatedRangeKmFuel,_tmpEstimatedRangeKmBattery,_tmpFuelMaxCapacity,_tmpBatteryMaxCapacity);
                    } else {
                        // Null when no unit is flagged, or when the flagged unit's serial matches
                        // no vehicle.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released with the cursor after the single run.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Overwrites the condition columns (charger and charging flags, the two timestamps and ten
     * measurements) of the row whose v_id equals vehicleType. It never adds a row, and when no row
     * matches, nothing changes.
     */
    @Override
    public Object insertRecord(final int vehicleType, final boolean chargerConnected,
                               final boolean isCharging, final DateTime updatedAt,
                               final DateTime statusDateTime, final Float fuelLitres,
                               final Float fuelPercentage, final Float batteryCapacity,
                               final Float batteryPercentage, final Float chargingTime80,
                               final Float chargingTimeFull, final Float estimatedRangeFuel,
                               final Float estimatedRangeBattery, final Float fuelMaxCapacity,
                               final Float batteryMaxCapacity, final Continuation<? super Unit> continuation) {
        // true runs the callable on Room's transaction executor. The callable still opens its own
        // transaction below.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {

            @Override
            public Unit call() {
                // acquire hands out the shared compiled statement if it is free, otherwise it
                // compiles a new one. The release in finally must pair with it so the shared
                // statement becomes free again.
                final SupportSQLiteStatement _stmt = VehicleDaoImpl.this.__preparedStmtOfUpdateConditions.acquire();
                // Placeholders 1 to 14 follow the SET list of UpdateConditionsStatement in order.
                int _argIndex = 1;
                // chargerConnected fills v_charger_connected and isCharging fills
                // v_charging_in_progress, each as 1 or 0.
                final int _tmp = (chargerConnected ? 1 : 0);
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                final int _tmp_1 = (isCharging ? 1 : 0);
                _stmt.bindLong(_argIndex, _tmp_1);
                _argIndex = 3;
                // updatedAt goes to v_conditions_updated_at through toLong. A null result binds
                // NULL and clears the stored time.
                final Long _tmp_2 = VehicleDaoImpl.this.dateConverter.toLong(updatedAt);
                if (_tmp_2 == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp_2);
                }
                _argIndex = 4;
                // statusDateTime fills v_conditions_status_datetime the same way, through the same
                // converter.
                final Long _tmp_3 = VehicleDaoImpl.this.dateConverter.toLong(statusDateTime);
                if (_tmp_3 == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp_3);
                }
                _argIndex = 5;
                // A null measurement binds NULL, so passing null clears that column instead of
                // keeping the old value. Callers that want to keep a value must pass it again.
                if (fuelLitres == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    // bindDouble widens the Float. Reads narrow it back with getFloat, so values
                    // round-trip at float precision.
                    _stmt.bindDouble(_argIndex, fuelLitres);
                }
                _argIndex = 6;
                if (fuelPercentage == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindDouble(_argIndex, fuelPercentage);
                }
                _argIndex = 7;
                if (batteryCapacity == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindDouble(_argIndex, batteryCapacity);
                }
                _argIndex = 8;
                if (batteryPercentage == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindDouble(_argIndex, batteryPercentage);
                }
                _argIndex = 9;
                if (chargingTime80 == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindDouble(_argIndex, chargingTime80);
                }
                _argIndex = 10;
                if (chargingTimeFull == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindDouble(_argIndex, chargingTimeFull);
                }
                _argIndex = 11;
                if (estimatedRangeFuel == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindDouble(_argIndex, estimatedRangeFuel);
                }
                _argIndex = 12;
                if (estimatedRangeBattery == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindDouble(_argIndex, estimatedRangeBattery);
                }
                _argIndex = 13;
                if (fuelMaxCapacity == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindDouble(_argIndex, fuelMaxCapacity);
                }
                _argIndex = 14;
                if (batteryMaxCapacity == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindDouble(_argIndex, batteryMaxCapacity);
                }
                _argIndex = 15;
                // vehicleType fills placeholder 15, the WHERE v_id = ? of the statement, so it
                // selects the row rather than setting any column.
                _stmt.bindLong(_argIndex, vehicleType);
                // All binding is finished before the transaction opens, so a failure while binding
                // throws without starting a write.
                VehicleDaoImpl.this.database.beginTransaction();
                try {
                    // The change count is discarded, so the caller cannot tell whether a row
                    // matched.
                    _stmt.executeUpdateDelete();
                    VehicleDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    VehicleDaoImpl.this.database.endTransaction();
                    // Release follows endTransaction in the same finally block, so the statement
                    // is returned even when the update throws.
                    VehicleDaoImpl.this.__preparedStmtOfUpdateConditions.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Clears v_subscribed_to_updates on every vehicle row and returns SQLite's change count. An
     * UPDATE with no WHERE counts each row it visits, including rows already at 0. With 5 rows the
     * result is 5, so the value equals the table's row count.
     */
    @Override
    public Object count(final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                // Nothing is bound; the shared statement runs exactly as compiled.
                final SupportSQLiteStatement _stmt = VehicleDaoImpl.this.__preparedStmtOfResetSubscription.acquire();
                VehicleDaoImpl.this.database.beginTransaction();
                try {
                    // Boxed to Integer for the coroutine result.
                    final Integer _result = _stmt.executeUpdateDelete();
                    VehicleDaoImpl.this.database.setTransactionSuccessful();
                    return _result;
                } finally {
                    VehicleDaoImpl.this.database.endTransaction();
                    // Returned to the shared slot whether the update succeeded or threw.
                    VehicleDaoImpl.this.__preparedStmtOfResetSubscription.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Rewrites the descriptive columns of the row whose v_id equals vehicleType; it never inserts.
     * Arguments map by placeholder: brand to v_model, model to v_identifier, vehicleCode to
     * v_serial_no, hsn to v_description, id to v_type, then the two flags, and vehicleType to
     * v_id.
     */
    @Override
    public Object insertRecordSimple(final int vehicleType, final String brand, final String model, final String vehicleCode, final String hsn, final int id, final boolean wdDriverActive,
                                     final boolean electromobilityActive, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {

            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = VehicleDaoImpl.this.__preparedStmtOfUpdateDetails.acquire();
                int _argIndex = 1;
                // A null string binds NULL, which clears that column.
                if (brand == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, brand);
                }
                _argIndex = 2;
                if (model == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, model);
                }
                _argIndex = 3;
                // Writing v_serial_no changes which ble_units rows the summary and latest queries
                // match to this vehicle, and what findByCode and observeByCode return.
                if (vehicleCode == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, vehicleCode);
                }
                _argIndex = 4;
                if (hsn == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, hsn);
                }
                _argIndex = 5;
                // id fills v_type at placeholder 5; it is not part of the WHERE clause.
                _stmt.bindLong(_argIndex, id);
                _argIndex = 6;
                // The flags go to v_wd_driver_active and v_electromobility_active as 1 or 0.
                final int _tmp = (wdDriverActive ? 1 : 0);
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 7;
                final int _tmp_1 = (electromobilityActive ? 1 : 0);
                _stmt.bindLong(_argIndex, _tmp_1);
                _argIndex = 8;
                // vehicleType is placeholder 8, the WHERE v_id = ?. A value that matches no row
                // leaves the table unchanged.
                _stmt.bindLong(_argIndex, vehicleType);
                VehicleDaoImpl.this.database.beginTransaction();
                try {
                    // The change count is not returned, so a missing row goes unnoticed by the
                    // caller.
                    _stmt.executeUpdateDelete();
                    VehicleDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    VehicleDaoImpl.this.database.endTransaction();
                    // Release follows endTransaction, as in the other shared-statement writes.
                    VehicleDaoImpl.this.__preparedStmtOfUpdateDetails.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Sets v_subscribed_to_updates to subscribed on the row whose v_id equals brandId, and returns
     * the change count, which is 0 when no row has that id.
     */
    @Override
    public Object countByType(final int brandId, final boolean subscribed,
                              final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {

            @Override
            public Integer call() {
                final SupportSQLiteStatement _stmt = VehicleDaoImpl.this.__preparedStmtOfUpdateSubscription.acquire();
                int _argIndex = 1;
                // Placeholder 1 is the flag, stored as 1 or 0.
                final int _tmp = (subscribed ? 1 : 0);
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                // Placeholder 2 is the id matched against v_id.
                _stmt.bindLong(_argIndex, brandId);
                VehicleDaoImpl.this.database.beginTransaction();
                try {
                    // SQLite counts a matched row as changed even if it already held that value,
                    // so setting true twice returns 1 both times.
                    final Integer _result = _stmt.executeUpdateDelete();
                    VehicleDaoImpl.this.database.setTransactionSuccessful();
                    return _result;
                } finally {
                    VehicleDaoImpl.this.database.endTransaction();
                    // The shared statement becomes free again for the next countByType call.
                    VehicleDaoImpl.this.__preparedStmtOfUpdateSubscription.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Sets v_charger_connected for the row whose v_id equals id. The flag takes placeholder 1 and
     * the id placeholder 2, as in SetChargerConnectedStatement.
     */
    @Override
    public Object setChargerConnected(final int id, final boolean connected,
                                      final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {

            @Override
            public Unit call() {
                // Acquired from the shared statement and released in finally after endTransaction,
                // like the other single-row updates.
                final SupportSQLiteStatement _stmt = VehicleDaoImpl.this.__preparedStmtOfSetChargerConnected.acquire();
                int _argIndex = 1;
                // The flag is stored as 1 or 0.
                final int _tmp = (connected ? 1 : 0);
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, id);
                VehicleDaoImpl.this.database.beginTransaction();
                try {
                    // The change count is dropped, so an id with no row goes unreported.
                    _stmt.executeUpdateDelete();
                    VehicleDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    VehicleDaoImpl.this.database.endTransaction();
                    VehicleDaoImpl.this.__preparedStmtOfSetChargerConnected.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Binds a Vehicle to the 23 placeholders of the INSERT OR REPLACE below, with placeholder n
     * going to the nth listed column. It is an inner class so that bind can reach the outer
     * dateConverter.
     */
    class VehicleInsertionAdapter extends EntityInsertionAdapter {
        VehicleInsertionAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        protected void bind(SupportSQLiteStatement statement, Object entity) {
            // The cast throws ClassCastException for anything other than a Vehicle; add is its
            // only caller here.
            final Vehicle entity1 = (Vehicle)entity;
            // id goes to v_id. The insert writes the key explicitly, so the caller chooses it.
            statement.bindLong(1, (long)entity1.id);
            // model, identifier, serialNumber and description fill positions 2 to 5, each bound as
            // NULL when null.
            if (entity1.model == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, entity1.model);
            }
            if (entity1.identifier == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, entity1.identifier);
            }
            if (entity1.serialNumber == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, entity1.serialNumber);
            }
            if (entity1.description == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, entity1.description);
            }
            // Positions 6 to 11 take powertrainType and five booleans, in this order:
            // powertrainType into v_type, hasFuelTank into v_wd_driver_active, hasBatteryPack into
            // v_electromobility_active, hasCharger into v_subscribed_to_updates, hasTelemetry into
            // v_charger_connected, and isEv into v_charging_in_progress.
            statement.bindLong(6, (long)entity1.powertrainType);
            // Booleans are written as 1 or 0, which the read side turns back into booleans with
            // the non-zero test.
            final int _tmp = (entity1.hasFuelTank ? 1 : 0);
            statement.bindLong(7, (long)_tmp);
            final int _tmp_1 = (entity1.hasBatteryPack ? 1 : 0);
            statement.bindLong(8, (long)_tmp_1);
            final int _tmp_2 = (entity1.hasCharger ? 1 : 0);
            statement.bindLong(9, (long)_tmp_2);
            final int _tmp_3 = (entity1.hasTelemetry ? 1 : 0);
            statement.bindLong(10, (long)_tmp_3);
            final int _tmp_4 = (entity1.isEv ? 1 : 0);
            statement.bindLong(11, (long)_tmp_4);
            // validFrom and validTo fill v_conditions_updated_at and v_conditions_status_datetime
            // (positions 12 and 13) through the same toLong that insertRecord uses. A null result
            // binds NULL.
            final Long _tmp_5 = VehicleDaoImpl.this.dateConverter.toLong(entity1.validFrom);
            if (_tmp_5 == null) {
                statement.bindNull(12);
            } else {
                statement.bindLong(12, _tmp_5.longValue());
            }
            final Long _tmp_6 = VehicleDaoImpl.this.dateConverter.toLong(entity1.validTo);
            if (_tmp_6 == null) {
                statement.bindNull(13);
            } else {
                statement.bindLong(13, _tmp_6.longValue());
            }
            // Positions 14 to 23 take the ten Float fields in the column order of the INSERT, from
            // fuelLevelLitres first to batteryMaxCapacity last, each bound as NULL when null.
            if (entity1.fuelLevelLitres == null) {
                statement.bindNull(14);
            } else {
                // floatValue unboxes and bindDouble widens; reading back with getFloat restores
                // the same float.
                statement.bindDouble(14, entity1.fuelLevelLitres.floatValue());
            }
            if (entity1.fuelLevelPercentage == null) {
                statement.bindNull(15);
            } else {
                statement.bindDouble(15, entity1.fuelLevelPercentage.floatValue());
            }
            if (entity1.batteryCapacityKwh == null) {
                statement.bindNull(16);
            } else {
                statement.bindDouble(16, entity1.batteryCapacityKwh.floatValue());
            }
            if (entity1.batteryPercentage == null) {
                statement.bindNull(17);
            } else {
                statement.bindDouble(17, entity1.batteryPercentage.floatValue());
            }
            if (entity1.timeToCharge80 == null) {
                statement.bindNull(18);
            } else {
                statement.bindDouble(18, entity1.timeToCharge80.floatValue());
            }
            if (entity1.timeToChargeFull == null) {
                statement.bindNull(19);
            } else {
                statement.bindDouble(19, entity1.timeToChargeFull.floatValue());
            }
            if (entity1.estimatedRangeKmFuel == null) {
                statement.bindNull(20);
            } else {
                statement.bindDouble(20, entity1.estimatedRangeKmFuel.floatValue());
            }
            if (entity1.estimatedRangeKmBattery == null) {
                statement.bindNull(21);
            } else {
                statement.bindDouble(21, entity1.estimatedRangeKmBattery.floatValue());
            }
            if (entity1.fuelMaxCapacity == null) {
                statement.bindNull(22);
            } else {
                statement.bindDouble(22, entity1.fuelMaxCapacity.floatValue());
            }
            if (entity1.batteryMaxCapacity == null) {
                statement.bindNull(23);
            } else {
                statement.bindDouble(23, entity1.batteryMaxCapacity.floatValue());
            }
        }

        @Override
        public String createQuery() {
            // OR REPLACE resolves a uniqueness conflict by deleting the old row and inserting this
            // one. Re-adding a vehicle therefore overwrites every column, including the
            // subscription flag that other methods manage.
            return "INSERT OR REPLACE INTO `vehicle` (`v_id`,`v_model`,`v_identifier`,`v_serial_no`,`v_description`,`v_type`,`v_wd_driver_active`,`v_electromobility_active`,`v_subscribed_to_updates`,`v_charger_connected`,`v_charging_in_progress`,`v_conditions_updated_at`,`v_conditions_status_datetime`,`v_fuel_litres`,`v_fuel_percentage`,`v_battery_capacity`,`v_battery_percentage`,`v_time_to_charge_80`,`v_time_to_charge_full`,`v_est_range_km_fuel`,`v_est_range_km_battery`,`v_fuel_max_capacity`,`v_battery_max_capacity`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
    }

    /**
     * Deletes by v_id only; handle returns the number of rows removed.
     */
    class VehicleDeletionAdapter extends EntityDeletionOrUpdateAdapter {
        VehicleDeletionAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        protected void bind(SupportSQLiteStatement statement, Object entity) {
            // Only the id is bound; every other field of the entity is ignored.
            statement.bindLong(1, (long)((Vehicle)entity).id);
        }

        @Override
        public String createQuery() {
            return "DELETE FROM `vehicle` WHERE `v_id` = ?";
        }
    }

    /**
     * Shared statement used by countByType.
     */
    class UpdateSubscriptionStatement extends SharedSQLiteStatement {
        UpdateSubscriptionStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            // Flag first, id second; countByType binds in this order.
            return "UPDATE vehicle SET v_subscribed_to_updates = ? WHERE v_id = ?";
        }
    }

    /**
     * Shared statement used by setChargerConnected, which binds the flag before the id.
     */
    class SetChargerConnectedStatement extends SharedSQLiteStatement {
        SetChargerConnectedStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            return "UPDATE vehicle SET v_charger_connected = ? WHERE v_id = ?";
        }
    }

    /**
     * Shared statement used by count.
     */
    class ResetSubscriptionStatement extends SharedSQLiteStatement {
        ResetSubscriptionStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            // There is no WHERE clause, so every row is updated and counted.
            return "UPDATE vehicle SET v_subscribed_to_updates = 0";
        }
    }

    /**
     * Shared statement used by insertRecord.
     */
    class UpdateConditionsStatement extends SharedSQLiteStatement {
        UpdateConditionsStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            // Fourteen SET placeholders come first, then v_id as the fifteenth. insertRecord binds
            // in exactly this order, so reordering the SET list means changing the bind indexes
            // there too.
            return "UPDATE vehicle SET v_charger_connected = ?, v_charging_in_progress = ?, v_conditions_updated_at = ?, v_conditions_status_datetime = ?, v_fuel_litres = ?, v_fuel_percentage = ?, v_battery_capacity = ?, v_battery_percentage = ?, v_time_to_charge_80 = ?, v_time_to_charge_full = ?, v_est_range_km_fuel = ?, v_est_range_km_battery = ?, v_fuel_max_capacity = ?, v_battery_max_capacity = ? WHERE v_id = ?";
        }
    }

    /**
     * Shared statement used by insertRecordSimple.
     */
    class UpdateDetailsStatement extends SharedSQLiteStatement {
        UpdateDetailsStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            // Eight placeholders with v_id last; insertRecordSimple binds them in this order, and
            // the first five do not line up with its parameter names.
            return "UPDATE vehicle SET v_model = ?, v_identifier = ?, v_serial_no = ?, v_description = ?, v_type = ?, v_wd_driver_active = ?, v_electromobility_active = ? WHERE v_id = ?";
        }
    }
}
