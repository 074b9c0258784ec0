/*
 * Stores BLE service log rows in ble_service_log through Room. insert writes one row,
 * deleteLogsOlderThan prunes rows by time, and getLogs observes the table. The time passes through
 * one LongValueConverter in both directions: it becomes bsl_time on write and turns back into a
 * DateTime on read. Both writes run inside a transaction and throw if called within a suspending
 * one.
 */
package servicelog;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.LongValueConverter;
import app.model.BleServiceLog;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO over the ble_service_log table, in the shape of the other generated DAOs.
 */
public final class BleServiceLogDaoImpl implements BleServiceLogDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<BleServiceLog> __insertionAdapterOfBleServiceLog;

  public final LongValueConverter __longValueConverter = new LongValueConverter();

  public final SharedSQLiteStatement __preparedStmtOfDeleteLogsOlderThan;

  public BleServiceLogDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBleServiceLog = new EntityInsertionAdapter<BleServiceLog>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts on a unique key replaces the old one instead of failing. The five
        // placeholders are bound in this column order below.
        return "INSERT OR REPLACE INTO `ble_service_log` (`bsl_time`,`bsl_hour`,`bsl_date`,`bsl_instance`,`bsl_event`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleServiceLog value) {
        // A timestamp that the converter turns into null is stored as NULL.
        final Long _tmp = __longValueConverter.toLong(value.getTimestamp());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        // bindString does not accept null, so hour, date, instance and message must all be set.
        stmt.bindString(2, value.getGroupByHour());
        stmt.bindString(3, value.getGroupByDay());
        stmt.bindString(4, value.getInstanceId());
        stmt.bindString(5, value.getMessage());
      }
    };
    this.__preparedStmtOfDeleteLogsOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ble_service_log WHERE bsl_time < ?";
      }
    };
  }

  @Override
  public long insert(final BleServiceLog log) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfBleServiceLog.insertAndReturnId(log);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLogsOlderThan(final DateTime from) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLogsOlderThan.acquire();
    final Long _tmp = __longValueConverter.toLong(from);
    // If NULL is bound here, bsl_time < NULL is never true, so nothing is deleted. With a cutoff
    // of 1000, a row at 999 is deleted and a row at 1000 stays.
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared pool only after the transaction ends, including when
      // the delete throws.
      __preparedStmtOfDeleteLogsOlderThan.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BleServiceLog>> getLogs() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ble_service_log ORDER BY bsl_time DESC", 0);
    // The LiveData reruns the query whenever ble_service_log is invalidated and returns the rows
    // newest first.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ble_service_log"}, false, new Callable<List<BleServiceLog>>() {
      @Override
      public List<BleServiceLog> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name and throw if one is missing, so the column order of SELECT *
          // does not matter.
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bsl_time");
          final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "bsl_hour");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bsl_date");
          final int _cursorIndexOfInstance = CursorUtil.getColumnIndexOrThrow(_cursor, "bsl_instance");
          final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "bsl_event");
          final List<BleServiceLog> _result = new ArrayList<BleServiceLog>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Converts bsl_time back with the same converter used on write.
            final DateTime _tmpTime = __longValueConverter.fromLong(_cursor.getLong(_cursorIndexOfTime));
            _result.add(new BleServiceLog(_tmpTime, _cursor.getString(_cursorIndexOfHour), _cursor.getString(_cursorIndexOfDate), _cursor.getString(_cursorIndexOfInstance), _cursor.getString(_cursorIndexOfEvent)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this callable is garbage collected, since the
        // LiveData may rerun it any number of times.
        _statement.release();
      }
    });
  }
}
