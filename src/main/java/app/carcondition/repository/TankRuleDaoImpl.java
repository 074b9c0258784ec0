/*
 * Reads and writes rows of the tank_rules table through Room, mapping each row to and from a
 * TankRule with 14 columns in a fixed order. Writes go through a batch INSERT OR REPLACE, an
 * UPDATE of one row's tr_distance, and an UPDATE that sets tr_distance to -1 on every row outside
 * a given id list. Reads are three square coordinate searches, a lookup by id, and three LiveData
 * lists that skip rows at distance -1 and sort the rest by tr_distance. The two UPDATEs therefore
 * decide which rows those lists show and in what order. Every read rebuilds the type through
 * typeConverter, while the insert stores it through TypeCodes.codeOf. All methods share one
 * RoomDatabase, and apart from the blocking insertAll they return Room's suspend result or a
 * LiveData instead of running on the calling thread.
 */
package app.carcondition.repository;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.convert.OperationCodeMapper;

import app.model.TankRule;

import app.types.TypeCodes;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Supplies the bodies of the CarConditionDao methods against one RoomDatabase. An instance holds
 * no row data itself, only the database handle, the type converter and two reusable statements
 * built in the constructor.
 */
public final class TankRuleDaoImpl extends CarConditionDao {
   /**
    * Turns the stored tr_type integer back into the TankRule type value on every read path.
    * insertAll writes the column through TypeCodes.codeOf instead, so the two mappings together
    * decide whether a row reads back with the type it was written with.
    */
   public final OperationCodeMapper typeConverter = new OperationCodeMapper();
   /**
    * Every query, transaction and statement in this class goes through this handle; it is set once
    * in the constructor and never replaced.
    */
   public final RoomDatabase database;
   /**
    * Built once and reused by insertAll for whole lists; its bind method fills the 14 placeholders
    * of the INSERT OR REPLACE text for one entity at a time.
    */
   public final EntityInsertionAdapter insertAdapter;
   /**
    * Holds one compiled UPDATE that updateLocation borrows with acquire and hands back with
    * release, so the same SQL text is reused across calls.
    */
   public final SharedSQLiteStatement updateDistanceStatement;

   /**
    * No SQL is executed here; the anonymous classes below only supply query text and the binding
    * of entity fields to placeholders.
    */
   public TankRuleDaoImpl(RoomDatabase database) {
      this.database = database;
      // The adapter calls bind once per entity with a statement built from createQuery, so bind
      // indexes 1 to 14 must stay in the same order as the column list in that query.
      this.insertAdapter = new EntityInsertionAdapter(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            // Entities arrive as Object; a list element that is not a TankRule fails this cast
            // with ClassCastException, which aborts the surrounding insertAll transaction.
            TankRule value = (TankRule)entity;
            // The id is always bound as a number and never as null, so every inserted row carries
            // the id the TankRule already has.
            statement.bindLong(1, value.getId());
            OperationCodeMapper _converter = typeConverter;
            int _tmpType = value.getType();
            Objects.requireNonNull(_converter);
            Intrinsics.checkNotNullParameter(_tmpType, "type");
            // The type is stored as the code TypeCodes.codeOf returns. findNearby and
            // observeByType filter on tr_type = 1 and findInArea and observeByOwner on tr_type =
            // 0, so each of them sees a row only when codeOf produced that value.
            statement.bindLong(2, (long)TypeCodes.codeOf(_tmpType));
            String _tmpName = value.getName();
            // Each nullable text field follows one pattern: a null value is bound as SQL NULL, and
            // the readers test isNull before getString, so null survives the round trip as null.
            if (_tmpName == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, _tmpName);
            }

            String _tmpState = value.getState();
            if (_tmpState == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, _tmpState);
            }

            // Status is a boxed Integer; null goes in as NULL and comes back as null, and any
            // other value is widened to long for binding and read back with getInt.
            Integer _tmpStatus = value.getStatus();
            if (_tmpStatus == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, (long)_tmpStatus.intValue());
            }

            String _tmpStatusText = value.getStatusDesc();
            if (_tmpStatusText == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, _tmpStatusText);
            }

            String _tmpValidFrom = value.getValidFrom();
            if (_tmpValidFrom == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, _tmpValidFrom);
            }

            String _tmpNote = value.getNote();
            if (_tmpNote == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, _tmpNote);
            }

            // Latitude, longitude and distance are primitive floats and so never null. Each is
            // widened to double for binding and narrowed back with getFloat on read, which returns
            // the same float value that was written.
            statement.bindDouble(9, (double)value.getLatitude());
            statement.bindDouble(10, (double)value.getLongitude());
            // A distance of -1 keeps a rule out of the three observe lists, which require
            // tr_distance > -1, until updateLocation sets a larger value.
            statement.bindDouble(11, (double)value.getDistance());
            String _tmpStreet = value.getStreet();
            if (_tmpStreet == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, _tmpStreet);
            }

            String _tmpZipCode = value.getZipCode();
            if (_tmpZipCode == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, _tmpZipCode);
            }

            String _tmpCity = value.getCity();
            if (_tmpCity == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, _tmpCity);
            }

         }

         @Override
         public String createQuery() {
            // OR REPLACE makes the insert overwrite, instead of fail on, a row that clashes with
            // an existing unique key, so inserting the same rules again is allowed. Columns and
            // placeholders are listed in exactly the order that bind uses.
            return "INSERT OR REPLACE INTO `tank_rules` (`tr_id`,`tr_type`,`tr_name`,`tr_state`,`tr_status`,`tr_status_text`,`tr_valid_from`,`tr_note`,`tr_lat`,`tr_lon`,`tr_distance`,`tr_street`,`tr_zipcode`,`tr_city`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }
      };
      new AtomicBoolean(false);
      new AtomicBoolean(false);
      // The placeholders are filled by updateLocation: index 1 is the new distance, index 2 the id
      // of the row to change.
      this.updateDistanceStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "UPDATE tank_rules SET tr_distance = ? WHERE tr_id = ?";
         }
      };
      new AtomicBoolean(false);
   }

   /**
    * Selects rules with tr_type 1 inside a square of plus or minus 1.0 around the given point,
    * edges included. For lat 48.5 and lon 9.0 that is tr_lat 47.5 to 49.5 and tr_lon 8.0 to 10.0.
    */
   @Override
   public Object findNearby(final float lat, final float lon, Continuation<? super List<TankRule>> continuation) {
      // The same latitude is bound to placeholders 1 and 2 because each positional marker is used
      // once, and placeholders 3 and 4 carry the longitude the same way. The half-width of the box
      // is fixed in the SQL text, not passed in.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tank_rules WHERE tr_type = 1 AND tr_lat <= ? + 1.0 AND tr_lat >= ? - 1.0 AND tr_lon <= ? + 1.0 AND tr_lon >= ? - 1.0", 4);
      // The float is widened to double before binding, so the comparison uses the exact float
      // value, which can differ slightly from the decimal the caller wrote.
      _statement.bindDouble(1, (double)lat);
      _statement.bindDouble(2, (double)lat);
      _statement.bindDouble(3, (double)lon);
      _statement.bindDouble(4, (double)lon);
      // The signal lets Room cancel the work when the calling coroutine is cancelled; the cursor
      // query below is started with a null signal.
      CancellationSignal _cancellationSignal = new CancellationSignal();
      // false means this read opens no transaction; execute suspends the caller, runs call() on
      // Room's executor and resumes the continuation with the list.
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<TankRule>>() {
         @Override
         public List<TankRule> call() {
            // Runs the bound query; the false argument asks DBUtil not to copy the cursor, so rows
            // are read directly while it stays open.
            Cursor _cursor = DBUtil.query(TankRuleDaoImpl.this.database, _statement, false, (CancellationSignal)null);

            List<TankRule> _result;
            try {
               // Column positions are looked up by name once, before the loop; a missing column
               // throws IllegalArgumentException here, and the finally block still closes the
               // cursor and releases the statement.
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_id");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_type");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_name");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_state");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status");
               int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status_text");
               int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_valid_from");
               int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_note");
               int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lat");
               int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lon");
               int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_distance");
               int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_street");
               int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_zipcode");
               int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_city");
               // The list is sized to the row count up front; a box with no matching rules gives
               // an empty list, never null.
               _result = new ArrayList<TankRule>(_cursor.getCount());

               // moveToNext starts before the first row, so the loop visits each row once and
               // stops when none remain.
               while (_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpType = _cursor.getInt(_cursorIndexOfType);
                  // The raw tr_type is converted before the TankRule is built, so the object
                  // carries typeConverter's value rather than the stored code.
                  int _tmpOperationType = typeConverter.toOperationType(_tmpType);
                  String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(_cursorIndexOfName);
                  }

                  String _tmpState;
                  if (_cursor.isNull(_cursorIndexOfState)) {
                     _tmpState = null;
                  } else {
                     _tmpState = _cursor.getString(_cursorIndexOfState);
                  }

                  Integer _tmpStatus;
                  if (_cursor.isNull(_cursorIndexOfStatus)) {
                     _tmpStatus = null;
                  } else {
                     _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                  }

                  String _tmpStatusText;
                  if (_cursor.isNull(_cursorIndexOfStatusText)) {
                     _tmpStatusText = null;
                  } else {
                     _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                  }

                  String _tmpValidFrom;
                  if (_cursor.isNull(_cursorIndexOfValidFrom)) {
                     _tmpValidFrom = null;
                  } else {
                     _tmpValidFrom = _cursor.getString(_cursorIndexOfValidFrom);
                  }

                  String _tmpNote;
                  if (_cursor.isNull(_cursorIndexOfNote)) {
                     _tmpNote = null;
                  } else {
                     _tmpNote = _cursor.getString(_cursorIndexOfNote);
                  }

                  // The three float columns are read without an isNull check, unlike the text and
                  // status columns around them.
                  float _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
                  float _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
                  float _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                  String _tmpStreet;
                  if (_cursor.isNull(_cursorIndexOfStreet)) {
                     _tmpStreet = null;
                  } else {
                     _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
                  }

                  String _tmpZipCode;
                  if (_cursor.isNull(_cursorIndexOfZipCode)) {
                     _tmpZipCode = null;
                  } else {
                     _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
                  }

                  String _tmpCity;
                  if (_cursor.isNull(_cursorIndexOfCity)) {
                     _tmpCity = null;
                  } else {
                     _tmpCity = _cursor.getString(_cursorIndexOfCity);
                  }

                  // Constructor arguments are positional, so two fields of the same type, such as
                  // two Strings, swapped here would compile and still mix up fields.
                  TankRule _item = new TankRule(_tmpId, _tmpOperationType, _tmpName, _tmpState, _tmpStatus, _tmpStatusText, _tmpValidFrom, _tmpNote, _tmpLatitude, _tmpLongitude, _tmpDistance, _tmpStreet, _tmpZipCode, _tmpCity);
                  _result.add(_item);
               }
            } finally {
               // Closing the cursor and releasing the statement happen even when mapping throws;
               // release returns the pooled RoomSQLiteQuery for later acquire calls, so it must
               // not be used after this point.
               _cursor.close();
               _statement.release();
            }

            // The list goes back to execute, which resumes the caller's coroutine with it.
            return _result;
         }
      }, continuation);
   }

   /**
    * Same row mapping as findNearby, but limited to tr_type 0 and a tighter square of plus or
    * minus 0.3. For lat 50.0 and lon 8.0 the box is tr_lat 49.7 to 50.3 and tr_lon 7.7 to 8.3.
    */
   @Override
   public Object findInArea(float lat, float lon, Continuation<? super List<TankRule>> continuation) {
      // Both bounds of each axis are inclusive, and the region is a square in coordinate units,
      // not a circle, so a rule 0.3 away on both axes at once, at a corner, is still returned.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tank_rules WHERE tr_type = 0 AND tr_lat <= ? + 0.3 AND tr_lat >= ? - 0.3 AND tr_lon <= ? + 0.3 AND tr_lon >= ? - 0.3", 4);
      _statement.bindDouble(1, (double)lat);
      _statement.bindDouble(2, (double)lat);
      _statement.bindDouble(3, (double)lon);
      _statement.bindDouble(4, (double)lon);
      // A new signal is made for each call, so cancelling one search leaves other searches
      // running.
      CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<TankRule>>() {
         @Override
         public List<TankRule> call() {
            // The cursor is opened inside the callable, so the query runs where execute schedules
            // it, not on the thread that called findInArea.
            Cursor _cursor = DBUtil.query(TankRuleDaoImpl.this.database, _statement, false, (CancellationSignal)null);

            List<TankRule> _result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_id");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_type");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_name");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_state");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status");
               int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status_text");
               int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_valid_from");
               int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_note");
               int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lat");
               int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lon");
               int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_distance");
               int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_street");
               int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_zipcode");
               int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_city");
               // An empty box yields an empty list that is sized to zero.
               _result = new ArrayList<TankRule>(_cursor.getCount());

               while (_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpType = _cursor.getInt(_cursorIndexOfType);
                  int _tmpOperationType = typeConverter.toOperationType(_tmpType);
                  String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(_cursorIndexOfName);
                  }

                  String _tmpState;
                  if (_cursor.isNull(_cursorIndexOfState)) {
                     _tmpState = null;
                  } else {
                     _tmpState = _cursor.getString(_cursorIndexOfState);
                  }

                  Integer _tmpStatus;
                  if (_cursor.isNull(_cursorIndexOfStatus)) {
                     _tmpStatus = null;
                  } else {
                     _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                  }

                  String _tmpStatusText;
                  if (_cursor.isNull(_cursorIndexOfStatusText)) {
                     _tmpStatusText = null;
                  } else {
                     _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                  }

                  String _tmpValidFrom;
                  if (_cursor.isNull(_cursorIndexOfValidFrom)) {
                     _tmpValidFrom = null;
                  } else {
                     _tmpValidFrom = _cursor.getString(_cursorIndexOfValidFrom);
                  }

                  String _tmpNote;
                  if (_cursor.isNull(_cursorIndexOfNote)) {
                     _tmpNote = null;
                  } else {
                     _tmpNote = _cursor.getString(_cursorIndexOfNote);
                  }

                  float _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
                  float _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
                  float _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                  String _tmpStreet;
                  if (_cursor.isNull(_cursorIndexOfStreet)) {
                     _tmpStreet = null;
                  } else {
                     _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
                  }

                  String _tmpZipCode;
                  if (_cursor.isNull(_cursorIndexOfZipCode)) {
                     _tmpZipCode = null;
                  } else {
                     _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
                  }

                  String _tmpCity;
                  if (_cursor.isNull(_cursorIndexOfCity)) {
                     _tmpCity = null;
                  } else {
                     _tmpCity = _cursor.getString(_cursorIndexOfCity);
                  }

                  TankRule _item = new TankRule(_tmpId, _tmpOperationType, _tmpName, _tmpState, _tmpStatus, _tmpStatusText, _tmpValidFrom, _tmpNote, _tmpLatitude, _tmpLongitude, _tmpDistance, _tmpStreet, _tmpZipCode, _tmpCity);
                  _result.add(_item);
               }
            } finally {
               // This finally runs on both normal and failing paths, so an exception while mapping
               // a row neither leaks the cursor nor keeps the pooled statement.
               _cursor.close();
               _statement.release();
            }

            return _result;
         }
      }, continuation);
   }

   /**
    * Unlike findNearby and findInArea there is no tr_type filter, so rules of every stored type
    * within plus or minus 0.4 of the point are returned. For lat 52.0 and lon 13.0 that is tr_lat
    * 51.6 to 52.4 and tr_lon 12.6 to 13.4.
    */
   @Override
   public Object findAlongRoute(float lat, float lon, Continuation<? super List<TankRule>> continuation) {
      // Rows are not filtered by type, so each TankRule's type field, still rebuilt by
      // typeConverter, is the only way callers can tell the kinds apart.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tank_rules WHERE tr_lat <= ? + 0.4 AND tr_lat >= ? - 0.4 AND tr_lon <= ? + 0.4 AND tr_lon >= ? - 0.4", 4);
      _statement.bindDouble(1, (double)lat);
      _statement.bindDouble(2, (double)lat);
      _statement.bindDouble(3, (double)lon);
      _statement.bindDouble(4, (double)lon);
      CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<TankRule>>() {
         @Override
         public List<TankRule> call() {
            Cursor _cursor = DBUtil.query(TankRuleDaoImpl.this.database, _statement, false, (CancellationSignal)null);

            List<TankRule> _result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_id");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_type");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_name");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_state");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status");
               int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status_text");
               int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_valid_from");
               int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_note");
               int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lat");
               int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lon");
               int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_distance");
               int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_street");
               int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_zipcode");
               int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_city");
               // Rows come back in whatever order SQLite returns them, since this query has no
               // ORDER BY.
               _result = new ArrayList<TankRule>(_cursor.getCount());

               while (_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpType = _cursor.getInt(_cursorIndexOfType);
                  int _tmpOperationType = typeConverter.toOperationType(_tmpType);
                  String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(_cursorIndexOfName);
                  }

                  String _tmpState;
                  if (_cursor.isNull(_cursorIndexOfState)) {
                     _tmpState = null;
                  } else {
                     _tmpState = _cursor.getString(_cursorIndexOfState);
                  }

                  Integer _tmpStatus;
                  if (_cursor.isNull(_cursorIndexOfStatus)) {
                     _tmpStatus = null;
                  } else {
                     _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                  }

                  String _tmpStatusText;
                  if (_cursor.isNull(_cursorIndexOfStatusText)) {
                     _tmpStatusText = null;
                  } else {
                     _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                  }

                  String _tmpValidFrom;
                  if (_cursor.isNull(_cursorIndexOfValidFrom)) {
                     _tmpValidFrom = null;
                  } else {
                     _tmpValidFrom = _cursor.getString(_cursorIndexOfValidFrom);
                  }

                  String _tmpNote;
                  if (_cursor.isNull(_cursorIndexOfNote)) {
                     _tmpNote = null;
                  } else {
                     _tmpNote = _cursor.getString(_cursorIndexOfNote);
                  }

                  float _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
                  float _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
                  float _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                  String _tmpStreet;
                  if (_cursor.isNull(_cursorIndexOfStreet)) {
                     _tmpStreet = null;
                  } else {
                     _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
                  }

                  String _tmpZipCode;
                  if (_cursor.isNull(_cursorIndexOfZipCode)) {
                     _tmpZipCode = null;
                  } else {
                     _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
                  }

                  String _tmpCity;
                  if (_cursor.isNull(_cursorIndexOfCity)) {
                     _tmpCity = null;
                  } else {
                     _tmpCity = _cursor.getString(_cursorIndexOfCity);
                  }

                  TankRule _item = new TankRule(_tmpId, _tmpOperationType, _tmpName, _tmpState, _tmpStatus, _tmpStatusText, _tmpValidFrom, _tmpNote, _tmpLatitude, _tmpLongitude, _tmpDistance, _tmpStreet, _tmpZipCode, _tmpCity);
                  _result.add(_item);
               }
            } finally {
               // Closing and releasing here keeps the statement pool usable even if a row fails to
               // map.
               _cursor.close();
               _statement.release();
            }

            return _result;
         }
      }, continuation);
   }

   /**
    * Blocking, not suspending: it runs on the calling thread and returns only after the whole list
    * is written or the transaction has been rolled back.
    */
   @Override
   public void insertAll(List<? extends TankRule> rules) {
      // Fails fast when the caller is inside a suspending Room transaction; this blocking method
      // is only meant to be called outside one.
      database.assertNotSuspendingTransaction();
      RoomDatabase _db = database;
      // Throws on the main thread unless the database was built to allow main-thread queries, so
      // callers must move this call to a background thread.
      _db.assertNotMainThread();
      // One transaction covers the whole list: if any bind or insert throws, no rule from the list
      // is kept, and the batch commits once instead of once per row.
      _db.beginTransaction();

      try {
         // insert walks the list and runs the adapter's statement once per element through bind;
         // an empty list inserts nothing and the transaction commits without changes.
         this.insertAdapter.insert(rules);
         // Marks the transaction to commit; if insert throws, this line is skipped and
         // endTransaction rolls everything back.
         database.setTransactionSuccessful();
      } finally {
         // Runs on every path so the transaction is always closed, committing or rolling back as
         // marked.
         database.endTransaction();
      }

   }

   /**
    * Changes only tr_distance of the row with the given id; latitude and longitude are left as
    * they are. An id with no row changes nothing and still completes normally.
    */
   @Override
   public Object updateLocation(final long id, final float distance, Continuation<? super Unit> continuation) {
      // true tells Room that this callable writes inside a transaction, so execute runs it on
      // Room's transaction context.
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // Borrows the shared compiled UPDATE; both parameters are bound afresh below, so no
            // value from an earlier call is kept.
            SupportSQLiteStatement _stmt = updateDistanceStatement.acquire();
            // Placeholder 1 is the new distance widened from float. Passing -1 hides the row from
            // the observe lists, and any larger value makes it appear again, ordered by this
            // distance.
            _stmt.bindDouble(1, (double)distance);
            _stmt.bindLong(2, id);
            RoomDatabase _db = database;
            _db.assertNotMainThread();
            _db.beginTransaction();

            Unit _unit;
            try {
               // executeUpdateDelete returns the number of changed rows, which is ignored here, so
               // a missing id is not reported.
               _stmt.executeUpdateDelete();
               database.setTransactionSuccessful();
               // Unit is what the suspend call resumes its caller with; it carries no data.
               _unit = Unit.INSTANCE;
            } finally {
               // The transaction ends before the statement is handed back, committing if
               // setTransactionSuccessful ran and rolling back otherwise.
               database.endTransaction();
               // Hand the shared statement back for reuse. If this step were skipped, every later
               // updateLocation call would compile a new statement.
               updateDistanceStatement.release(_stmt);

            }

            return _unit;
         }
      }, continuation);
   }

   /**
    * Returns the row with the given id, or null when there is none.
    */
   @Override
   public Object getById(final long id, Continuation<? super TankRule> continuation) {
      // acquire takes a pooled statement sized for one argument; it is given back in the finally
      // block below.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tank_rules WHERE tr_id = ?", 1);
      _statement.bindLong(1, id);
      CancellationSignal _cancellationSignal = new CancellationSignal();
      // A plain read, so no transaction is opened; the signal allows cancellation with the calling
      // coroutine.
      return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<TankRule>() {
         @Override
         public TankRule call() {
            Cursor _cursor = DBUtil.query(TankRuleDaoImpl.this.database, _statement, false, (CancellationSignal)null);

            TankRule _result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_id");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_type");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_name");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_state");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status");
               int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status_text");
               int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_valid_from");
               int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_note");
               int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lat");
               int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lon");
               int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_distance");
               int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_street");
               int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_zipcode");
               int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_city");
               // Only the first row is read, so any further rows with this id would be ignored;
               // when no row matches, the else branch sets the result to null.
               if (_cursor.moveToFirst()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpType = _cursor.getInt(_cursorIndexOfType);
                  int _tmpOperationType = typeConverter.toOperationType(_tmpType);
                  String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(_cursorIndexOfName);
                  }

                  String _tmpState;
                  if (_cursor.isNull(_cursorIndexOfState)) {
                     _tmpState = null;
                  } else {
                     _tmpState = _cursor.getString(_cursorIndexOfState);
                  }

                  Integer _tmpStatus;
                  if (_cursor.isNull(_cursorIndexOfStatus)) {
                     _tmpStatus = null;
                  } else {
                     _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                  }

                  String _tmpStatusText;
                  if (_cursor.isNull(_cursorIndexOfStatusText)) {
                     _tmpStatusText = null;
                  } else {
                     _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                  }

                  String _tmpValidFrom;
                  if (_cursor.isNull(_cursorIndexOfValidFrom)) {
                     _tmpValidFrom = null;
                  } else {
                     _tmpValidFrom = _cursor.getString(_cursorIndexOfValidFrom);
                  }

                  String _tmpNote;
                  if (_cursor.isNull(_cursorIndexOfNote)) {
                     _tmpNote = null;
                  } else {
                     _tmpNote = _cursor.getString(_cursorIndexOfNote);
                  }

                  float _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
                  float _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
                  float _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                  String _tmpStreet;
                  if (_cursor.isNull(_cursorIndexOfStreet)) {
                     _tmpStreet = null;
                  } else {
                     _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
                  }

                  String _tmpZipCode;
                  if (_cursor.isNull(_cursorIndexOfZipCode)) {
                     _tmpZipCode = null;
                  } else {
                     _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
                  }

                  String _tmpCity;
                  if (_cursor.isNull(_cursorIndexOfCity)) {
                     _tmpCity = null;
                  } else {
                     _tmpCity = _cursor.getString(_cursorIndexOfCity);
                  }

                  _result = new TankRule(_tmpId, _tmpOperationType, _tmpName, _tmpState, _tmpStatus, _tmpStatusText, _tmpValidFrom, _tmpNote, _tmpLatitude, _tmpLongitude, _tmpDistance, _tmpStreet, _tmpZipCode, _tmpCity);
               } else {
                  // A missing id is not an error: the caller simply receives null.
                  _result = null;
               }
            } finally {
               _cursor.close();
               _statement.release();
            }

            return _result;
         }
      }, continuation);
   }

   /**
    * Returns a live list, not a one-off result: Room reruns the query whenever tank_rules changes
    * while the LiveData is observed. The int argument is bound to LIMIT, so it sets the maximum
    * number of rows, and the type is fixed at 1 in the SQL.
    */
   @Override
   public LiveData<List<TankRule>> observeByType(int type) {
      // Rows with tr_distance -1, the value deleteByIds writes, are left out and the rest come
      // nearest first. Distances 4.2, -1, 0.5 and 2.0 with a limit of 2 give the rows at 0.5 and
      // 2.0.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tank_rules WHERE tr_type = 1 AND tr_distance > -1 ORDER BY tr_distance ASC LIMIT ?", 1);
      // In SQLite a negative LIMIT means no limit, so passing -1 returns every matching row, while
      // 0 returns none.
      _statement.bindLong(1, (long)type);
      // The table array tells the invalidation tracker which table to watch, and false means the
      // query runs without a transaction; the LiveData computes on a background executor when it
      // becomes active and after each change.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"tank_rules"}, false, new Callable<List<TankRule>>() {
         @Override
         public List<TankRule> call() {
            // This call() runs again on every refresh, reusing the same bound statement each time.
            Cursor _cursor = DBUtil.query(TankRuleDaoImpl.this.database, _statement, false, (CancellationSignal)null);

            List<TankRule> _result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_id");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_type");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_name");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_state");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status");
               int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status_text");
               int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_valid_from");
               int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_note");
               int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lat");
               int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lon");
               int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_distance");
               int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_street");
               int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_zipcode");
               int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_city");
               _result = new ArrayList<TankRule>(_cursor.getCount());

               while (_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpType = _cursor.getInt(_cursorIndexOfType);
                  int _tmpOperationType = typeConverter.toOperationType(_tmpType);
                  String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(_cursorIndexOfName);
                  }

                  String _tmpState;
                  if (_cursor.isNull(_cursorIndexOfState)) {
                     _tmpState = null;
                  } else {
                     _tmpState = _cursor.getString(_cursorIndexOfState);
                  }

                  Integer _tmpStatus;
                  if (_cursor.isNull(_cursorIndexOfStatus)) {
                     _tmpStatus = null;
                  } else {
                     _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                  }

                  String _tmpStatusText;
                  if (_cursor.isNull(_cursorIndexOfStatusText)) {
                     _tmpStatusText = null;
                  } else {
                     _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                  }

                  String _tmpValidFrom;
                  if (_cursor.isNull(_cursorIndexOfValidFrom)) {
                     _tmpValidFrom = null;
                  } else {
                     _tmpValidFrom = _cursor.getString(_cursorIndexOfValidFrom);
                  }

                  String _tmpNote;
                  if (_cursor.isNull(_cursorIndexOfNote)) {
                     _tmpNote = null;
                  } else {
                     _tmpNote = _cursor.getString(_cursorIndexOfNote);
                  }

                  float _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
                  float _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
                  float _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                  String _tmpStreet;
                  if (_cursor.isNull(_cursorIndexOfStreet)) {
                     _tmpStreet = null;
                  } else {
                     _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
                  }

                  String _tmpZipCode;
                  if (_cursor.isNull(_cursorIndexOfZipCode)) {
                     _tmpZipCode = null;
                  } else {
                     _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
                  }

                  String _tmpCity;
                  if (_cursor.isNull(_cursorIndexOfCity)) {
                     _tmpCity = null;
                  } else {
                     _tmpCity = _cursor.getString(_cursorIndexOfCity);
                  }

                  TankRule _item = new TankRule(_tmpId, _tmpOperationType, _tmpName, _tmpState, _tmpStatus, _tmpStatusText, _tmpValidFrom, _tmpNote, _tmpLatitude, _tmpLongitude, _tmpDistance, _tmpStreet, _tmpZipCode, _tmpCity);
                  _result.add(_item);
               }
            } finally {
               // Only the cursor is closed here; the statement stays acquired because call() will
               // run it again on the next refresh.
               _cursor.close();
            }

            return _result;
         }

         @Override
         public void finalize() {
            // The pooled statement is returned only when this callable object is finalized,
            // because until then the LiveData may still rerun it.
            _statement.release();
         }
      });
   }

   /**
    * Same as observeByType except that the SQL fixes tr_type at 0; the int argument is again only
    * the LIMIT.
    */
   @Override
   public LiveData<List<TankRule>> observeByOwner(int type) {
      // Ordering is ascending on tr_distance, so after updateLocation changes a distance the next
      // refresh can reorder rows or change which ones fall inside the limit.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tank_rules WHERE tr_type = 0 AND tr_distance > -1 ORDER BY tr_distance ASC LIMIT ?", 1);
      _statement.bindLong(1, (long)type);
      // Writes made by insertAll, updateLocation or deleteByIds all change tank_rules and so
      // trigger a refresh of this list while it has observers.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"tank_rules"}, false, new Callable<List<TankRule>>() {
         @Override
         public List<TankRule> call() {
            Cursor _cursor = DBUtil.query(TankRuleDaoImpl.this.database, _statement, false, (CancellationSignal)null);

            List<TankRule> _result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_id");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_type");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_name");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_state");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status");
               int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status_text");
               int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_valid_from");
               int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_note");
               int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lat");
               int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lon");
               int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_distance");
               int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_street");
               int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_zipcode");
               int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_city");
               // A fresh list is built on every refresh, so observers receive a new List object
               // each time.
               _result = new ArrayList<TankRule>(_cursor.getCount());

               while (_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpType = _cursor.getInt(_cursorIndexOfType);
                  int _tmpOperationType = typeConverter.toOperationType(_tmpType);
                  String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(_cursorIndexOfName);
                  }

                  String _tmpState;
                  if (_cursor.isNull(_cursorIndexOfState)) {
                     _tmpState = null;
                  } else {
                     _tmpState = _cursor.getString(_cursorIndexOfState);
                  }

                  Integer _tmpStatus;
                  if (_cursor.isNull(_cursorIndexOfStatus)) {
                     _tmpStatus = null;
                  } else {
                     _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                  }

                  String _tmpStatusText;
                  if (_cursor.isNull(_cursorIndexOfStatusText)) {
                     _tmpStatusText = null;
                  } else {
                     _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                  }

                  String _tmpValidFrom;
                  if (_cursor.isNull(_cursorIndexOfValidFrom)) {
                     _tmpValidFrom = null;
                  } else {
                     _tmpValidFrom = _cursor.getString(_cursorIndexOfValidFrom);
                  }

                  String _tmpNote;
                  if (_cursor.isNull(_cursorIndexOfNote)) {
                     _tmpNote = null;
                  } else {
                     _tmpNote = _cursor.getString(_cursorIndexOfNote);
                  }

                  float _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
                  float _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
                  float _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                  String _tmpStreet;
                  if (_cursor.isNull(_cursorIndexOfStreet)) {
                     _tmpStreet = null;
                  } else {
                     _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
                  }

                  String _tmpZipCode;
                  if (_cursor.isNull(_cursorIndexOfZipCode)) {
                     _tmpZipCode = null;
                  } else {
                     _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
                  }

                  String _tmpCity;
                  if (_cursor.isNull(_cursorIndexOfCity)) {
                     _tmpCity = null;
                  } else {
                     _tmpCity = _cursor.getString(_cursorIndexOfCity);
                  }

                  TankRule _item = new TankRule(_tmpId, _tmpOperationType, _tmpName, _tmpState, _tmpStatus, _tmpStatusText, _tmpValidFrom, _tmpNote, _tmpLatitude, _tmpLongitude, _tmpDistance, _tmpStreet, _tmpZipCode, _tmpCity);
                  _result.add(_item);
               }
            } finally {
               // The statement is kept for later refreshes and released only in finalize below.
               _cursor.close();
            }

            return _result;
         }

         @Override
         public void finalize() {
            _statement.release();
         }
      });
   }

   /**
    * No tr_type filter here: every row with distance above -1 is included, whatever its type,
    * nearest first, capped by the bound LIMIT.
    */
   @Override
   public LiveData<List<TankRule>> observeAllByType(int type) {
      // With a limit of 3 and rows of types 0 and 1 at distances 1.5, 0.2, 3.0 and 0.9, the result
      // is the rows at 0.2, 0.9 and 1.5 regardless of type.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tank_rules WHERE tr_distance > -1 ORDER BY tr_distance ASC LIMIT ?", 1);
      _statement.bindLong(1, (long)type);
      return this.database.getInvalidationTracker().createLiveData(new String[]{"tank_rules"}, false, new Callable<List<TankRule>>() {
         @Override
         public List<TankRule> call() {
            Cursor _cursor = DBUtil.query(TankRuleDaoImpl.this.database, _statement, false, (CancellationSignal)null);

            List<TankRule> _result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_id");
               int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_type");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_name");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_state");
               int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status");
               int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_status_text");
               int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_valid_from");
               int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_note");
               int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lat");
               int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_lon");
               int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_distance");
               int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_street");
               int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_zipcode");
               int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "tr_city");
               _result = new ArrayList<TankRule>(_cursor.getCount());

               while (_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpType = _cursor.getInt(_cursorIndexOfType);
                  int _tmpOperationType = typeConverter.toOperationType(_tmpType);
                  String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(_cursorIndexOfName);
                  }

                  String _tmpState;
                  if (_cursor.isNull(_cursorIndexOfState)) {
                     _tmpState = null;
                  } else {
                     _tmpState = _cursor.getString(_cursorIndexOfState);
                  }

                  Integer _tmpStatus;
                  if (_cursor.isNull(_cursorIndexOfStatus)) {
                     _tmpStatus = null;
                  } else {
                     _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                  }

                  String _tmpStatusText;
                  if (_cursor.isNull(_cursorIndexOfStatusText)) {
                     _tmpStatusText = null;
                  } else {
                     _tmpStatusText = _cursor.getString(_cursorIndexOfStatusText);
                  }

                  String _tmpValidFrom;
                  if (_cursor.isNull(_cursorIndexOfValidFrom)) {
                     _tmpValidFrom = null;
                  } else {
                     _tmpValidFrom = _cursor.getString(_cursorIndexOfValidFrom);
                  }

                  String _tmpNote;
                  if (_cursor.isNull(_cursorIndexOfNote)) {
                     _tmpNote = null;
                  } else {
                     _tmpNote = _cursor.getString(_cursorIndexOfNote);
                  }

                  float _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
                  float _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
                  float _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                  String _tmpStreet;
                  if (_cursor.isNull(_cursorIndexOfStreet)) {
                     _tmpStreet = null;
                  } else {
                     _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
                  }

                  String _tmpZipCode;
                  if (_cursor.isNull(_cursorIndexOfZipCode)) {
                     _tmpZipCode = null;
                  } else {
                     _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
                  }

                  String _tmpCity;
                  if (_cursor.isNull(_cursorIndexOfCity)) {
                     _tmpCity = null;
                  } else {
                     _tmpCity = _cursor.getString(_cursorIndexOfCity);
                  }

                  TankRule _item = new TankRule(_tmpId, _tmpOperationType, _tmpName, _tmpState, _tmpStatus, _tmpStatusText, _tmpValidFrom, _tmpNote, _tmpLatitude, _tmpLongitude, _tmpDistance, _tmpStreet, _tmpZipCode, _tmpCity);
                  _result.add(_item);
               }
            } finally {
               // As in the other observe methods, closing the cursor here and releasing the
               // statement only in finalize keeps it ready for each rerun.
               _cursor.close();
            }

            return _result;
         }

         @Override
         public void finalize() {
            _statement.release();
         }
      });
   }

   // Marks every rule whose id is not in the given list as out of range (distance -1)
   @Override
   public Object deleteByIds(final List<Long> ids, Continuation<? super Unit> continuation) {
      // The SQL is built inside call() because its number of placeholders depends on ids.size(),
      // so unlike updateLocation's statement it cannot be compiled once and shared.
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            StringBuilder _stringBuilder = new StringBuilder("UPDATE tank_rules SET tr_distance = -1 WHERE tr_id NOT IN (");
            // One placeholder is appended per id, comma-separated: ids [3, 7, 9] give NOT IN
            // (?,?,?). An empty list appends none, and SQLite treats the empty NOT IN () as true
            // for every row, so every rule then gets distance -1.
            StringUtil.appendPlaceholders(_stringBuilder, ids.size());
            _stringBuilder.append(")");
            String _sql = _stringBuilder.toString();
            // Compiled directly on the database instead of through a pooled statement, since the
            // text differs with the list length.
            SupportSQLiteStatement _stmt = TankRuleDaoImpl.this.database.compileStatement(_sql);
            int _argIndex = 1;
            Iterator<Long> _iterator = ids.iterator();

            while(_iterator.hasNext()) {
               Long _item = _iterator.next();
               // A null id is bound as SQL NULL; under SQL rules x NOT IN (..., NULL) is never
               // true, so a list holding any null updates no rows at all.
               if (_item == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindLong(_argIndex, (long)_item);
               }

               // Indexes are 1-based and advance once per element, so with ids [3, 7, 9] the value
               // 3 goes to argument 1, 7 to 2 and 9 to 3.
               ++_argIndex;
            }

            // Binding happens before the transaction opens; only the execution is inside it, so
            // the whole UPDATE still commits or rolls back as one.
            RoomDatabase _db = TankRuleDaoImpl.this.database;
            _db.assertNotMainThread();
            // The assertion throws on the main thread; execute normally runs this callable on a
            // Room executor, off that thread.
            _db.beginTransaction();

            Unit _unit;
            try {
               // One statement changes every row not listed; rows whose id is listed keep their
               // current distance, and the count of changed rows is not used.
               _stmt.executeUpdateDelete();
               TankRuleDaoImpl.this.database.setTransactionSuccessful();
               _unit = Unit.INSTANCE;
            } finally {
               // Commits when setTransactionSuccessful was reached and rolls back otherwise, so a
               // failed update leaves every distance as it was.
               TankRuleDaoImpl.this.database.endTransaction();
            }

            return _unit;
         }
      }, continuation);
   }
}
