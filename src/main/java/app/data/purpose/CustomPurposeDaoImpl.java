/*
 * Persists custom journey purposes in the custom_purpose table through Room. An insertion adapter
 * writes rows with INSERT OR REPLACE, a shared UPDATE statement raises a purpose's use count and
 * stamps its last-use time, and three reads map cursor rows back into CustomJourneyPurpose
 * objects. Each write is synchronous, runs in its own transaction and fails if called on the main
 * thread or inside a suspending transaction. The two suspend reads run through CoroutinesRoom, and
 * the LiveData read reruns whenever Room reports that the table changed. The last-use time crosses
 * the database boundary as a nullable Long, converted both ways by one shared converter.
 */
package app.data.purpose;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import app.convert.LongValueConverter;
import app.model.CustomJourneyPurpose;
import hirondelle.date4j.DateTime;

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

import kotlin.coroutines.Continuation;

public final class CustomPurposeDaoImpl implements CustomPurposeDao {
   public final RoomDatabase database;
   public final EntityInsertionAdapter insertAdapter;
   /**
    * One converter instance serves the insert binding and every read, so a DateTime written by
    * bind is read back through fromLong from the same Long representation.
    */
   public final LongValueConverter converter = new LongValueConverter();
   /**
    * Compiled once and reused through acquire and release, so whoever acquires it must release it
    * on every path, success or failure, as selectVehicle does.
    */
   public final SharedSQLiteStatement incrementQuery;

   public CustomPurposeDaoImpl(RoomDatabase database) {
      this.database = database;
      // Binds by position 1 to 3 in the column order createQuery lists, so the bind indices and
      // the column list must change together.
      this.insertAdapter = new EntityInsertionAdapter(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, Object item) {
            CustomJourneyPurpose purpose = (CustomJourneyPurpose) item;
            String text = purpose.text;
            // A null text is bound as SQL NULL instead of failing the bind.
            if (text == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, text);
            }

            statement.bindLong(2, purpose.numberOfUses);
            // A null Long from the converter is stored as NULL, and SQLite sorts NULL after every
            // timestamp in the DESC reads below.
            Long lastUsed = CustomPurposeDaoImpl.this.converter.toLong(purpose.lastUsedAt);
            if (lastUsed == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, lastUsed);
            }

         }

         @Override
         public String createQuery() {
            // OR REPLACE deletes a row that conflicts on a unique key and inserts the new one, so
            // its use count and timestamp become the item's values rather than being merged with
            // the old row.
            return "INSERT OR REPLACE INTO `custom_purpose` (`cp_text`,`cp_number_of_uses`,`cp_last_used_at`) VALUES (?,?,?)";
         }
      };
      new AtomicBoolean(false);
      new AtomicBoolean(false);
      this.incrementQuery = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // The timestamp is computed in SQL and needs no binding: the julianday difference in
            // days is multiplied by 86400000, the milliseconds in a day, then rounded and cast to
            // an integer, so a difference of 1.5 days gives 129600000. Every row whose text
            // matches gains exactly one use.
            return "UPDATE custom_purpose SET cp_number_of_uses = cp_number_of_uses + 1, cp_last_used_at = CAST(ROUND((julianday('now') - 2440587.5)*86400000) As INTEGER) WHERE cp_text = ?";
         }
      };
   }

   @Override
   public void selectVehicle(String text) {
      // Together with assertNotMainThread below, this makes the blocking write fail fast when
      // called from a suspending transaction or from the main thread.
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.incrementQuery.acquire();
      // A null text binds NULL, and because cp_text = NULL is never true in SQL, the update then
      // changes no row.
      if (text == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, text);
      }

      RoomDatabase db = this.database;
      db.assertNotMainThread();
      db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } catch (Throwable error) {
         this.database.endTransaction();
         this.incrementQuery.release(statement);
         throw error;
      }

      this.database.endTransaction();
      // Release the shared statement so it can be acquired again
      this.incrementQuery.release(statement);

   }

   @Override
   public Object loadVehicles(int limit, Continuation<? super List<CustomJourneyPurpose>> continuation) {
      // The query comes from Room's pool and is released in the callable's finally block, so this
      // callable can run only once.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM custom_purpose ORDER BY cp_last_used_at DESC LIMIT ?", 1);
      // SQLite treats a negative LIMIT as no limit: 5 returns the five most recently used
      // purposes, 0 returns an empty list and -1 returns every row.
      query.bindLong(1, limit);
      CancellationSignal signal = new CancellationSignal();
      return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<CustomJourneyPurpose>>() {
         @Override
         public List<CustomJourneyPurpose> call() {
            Cursor cursor = DBUtil.query(CustomPurposeDaoImpl.this.database, query, false, null);

            List result;
            try {
               // Indices are looked up by column name once per call, and a missing column throws
               // instead of yielding -1.
               int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cp_text");
               int usesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cp_number_of_uses");
               int lastUsedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cp_last_used_at");
               result = new ArrayList<>(cursor.getCount());

               while(cursor.moveToNext()) {
                  String text;
                  if (cursor.isNull(textIndex)) {
                     text = null;
                  } else {
                     text = cursor.getString(textIndex);
                  }

                  int uses = cursor.getInt(usesIndex);
                  Long lastUsed;
                  if (cursor.isNull(lastUsedIndex)) {
                     lastUsed = null;
                  } else {
                     lastUsed = cursor.getLong(lastUsedIndex);
                  }

                  DateTime lastUsedAt = CustomPurposeDaoImpl.this.converter.fromLong(lastUsed);
                  result.add(new CustomJourneyPurpose(text, uses, lastUsedAt));
               }
            } finally {
               // The cursor is closed and the query released even when mapping a row throws.
               cursor.close();
               query.release();
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Returns the SQLite row id of the written row, and the write is committed only if
    * insertAndReturnId returns normally.
    */
   @Override
   public long insert(CustomJourneyPurpose item) {
      CustomJourneyPurpose purpose = (CustomJourneyPurpose)item;
      this.database.assertNotSuspendingTransaction();
      RoomDatabase db = this.database;
      db.assertNotMainThread();
      db.beginTransaction();

      long rowId;
      try {
         rowId = this.insertAdapter.insertAndReturnId(purpose);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

      return rowId;
   }

   @Override
   public void insertAll(List<? extends CustomJourneyPurpose> items) {
      this.database.assertNotSuspendingTransaction();
      RoomDatabase db = this.database;
      db.assertNotMainThread();
      db.beginTransaction();

      try {
         this.insertAdapter.insert(items);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public LiveData<List<CustomJourneyPurpose>> observeVehicles(int limit) {
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM custom_purpose ORDER BY cp_last_used_at DESC LIMIT ?", 1);
      query.bindLong(1, limit);
      return this.database.getInvalidationTracker().createLiveData(new String[] {"custom_purpose"}, false, new Callable<List<CustomJourneyPurpose>>() {
         @Override
         public List<CustomJourneyPurpose> call() {
            // The query is not released here because every rerun uses it again.
            Cursor cursor = DBUtil.query(CustomPurposeDaoImpl.this.database, query, false, null);

            List result;
            try {
               int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cp_text");
               int usesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cp_number_of_uses");
               int lastUsedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cp_last_used_at");
               result = new ArrayList<>(cursor.getCount());

               while(cursor.moveToNext()) {
                  String text;
                  if (cursor.isNull(textIndex)) {
                     text = null;
                  } else {
                     text = cursor.getString(textIndex);
                  }

                  int uses = cursor.getInt(usesIndex);
                  Long lastUsed;
                  if (cursor.isNull(lastUsedIndex)) {
                     lastUsed = null;
                  } else {
                     lastUsed = cursor.getLong(lastUsedIndex);
                  }

                  DateTime lastUsedAt = CustomPurposeDaoImpl.this.converter.fromLong(lastUsed);
                  result.add(new CustomJourneyPurpose(text, uses, lastUsedAt));
               }
            } finally {
               cursor.close();
            }

            return result;
         }

         @Override
         public void finalize() {
            // The pooled query goes back only when the garbage collector finalizes this callable,
            // after the LiveData has stopped holding it.
            query.release();
         }
      });
   }

   @Override
   public Object fetchVehicle(String text, Continuation<? super CustomJourneyPurpose> continuation) {
      // Looks up one purpose by exact text. A null text binds NULL, which matches no row, so the
      // result is then null.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM custom_purpose WHERE cp_text = ?", 1);
      if (text == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, text);
      }

      CancellationSignal signal = new CancellationSignal();
      return CoroutinesRoom.execute(this.database, false, signal, new Callable<CustomJourneyPurpose>() {
         @Override
         public CustomJourneyPurpose call() {
            Cursor cursor = DBUtil.query(CustomPurposeDaoImpl.this.database, query, false, null);

            Object result;
            try {
               int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cp_text");
               int usesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cp_number_of_uses");
               int lastUsedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cp_last_used_at");
               Object lastUsedValue = null;
               // Only the first matching row is mapped, and an empty cursor yields null.
               if (cursor.moveToFirst()) {
                  String foundText;
                  if (cursor.isNull(textIndex)) {
                     foundText = null;
                  } else {
                     foundText = cursor.getString(textIndex);
                  }

                  int uses = cursor.getInt(usesIndex);
                  Long lastUsed;
                  if (cursor.isNull(lastUsedIndex)) {
                     lastUsed = null;
                  } else {
                     lastUsed = cursor.getLong(lastUsedIndex);
                     lastUsedValue = lastUsed;
                  }

                  // lastUsedValue holds either the Long just read or null, so this reassignment
                  // leaves lastUsed unchanged in both branches.
                  lastUsed = (Long)lastUsedValue;
                  DateTime lastUsedAt = CustomPurposeDaoImpl.this.converter.fromLong(lastUsed);
                  result = new CustomJourneyPurpose(foundText, uses, lastUsedAt);
               } else {
                  result = null;
               }
            } finally {
               cursor.close();
               query.release();
            }

            return (CustomJourneyPurpose)result;
         }
      }, continuation);
   }
}
