package app.data.purpose;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import app.convert.LongValueConverter;
import app.model.CustomJourneyPurpose;

import room.coroutines.g_2;
import room.coroutines.j_2;
import room.coroutines.r_2;
import room.coroutines.w_2;
import room.coroutines.z_2;

import h1.e_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import ye.d_2;

/**
 * Reads and writes rows of the custom_purpose table. Null text and null timestamps are bound and
 * read back as SQL NULL.
 */
public final class CustomPurposeDaoImpl implements CustomPurposeDao {
   public final r_2 database;
   public final j_2 insertAdapter;
   public final LongValueConverter converter = new LongValueConverter();
   public final z_2 incrementQuery;

   public CustomPurposeDaoImpl(r_2 database) {
      this.database = database;
      // Binds text to parameter 1, use count to 2 and the converted last-used time to 3. A null
      // text or a null converted time binds NULL.
      this.insertAdapter = new j_2(database) {
         @Override
         public void d(e_2 statement, Object item) {
            CustomJourneyPurpose purpose = (CustomJourneyPurpose) item;
            String text = purpose.text;
            if (text == null) {
               statement.I(1);
            } else {
               statement.s(1, text);
            }

            statement.h0(2, purpose.numberOfUses);
            Long lastUsed = CustomPurposeDaoImpl.this.converter.toLong(purpose.lastUsedAt);
            if (lastUsed == null) {
               statement.I(3);
            } else {
               statement.h0(3, lastUsed);
            }

         }

         @Override
         public String b() {
            // A row that conflicts with a unique constraint is replaced rather than rejected.
            return "INSERT OR REPLACE INTO `custom_purpose` (`cp_text`,`cp_number_of_uses`,`cp_last_used_at`) VALUES (?,?,?)";
         }
      };
      new AtomicBoolean(false);
      new AtomicBoolean(false);
      this.incrementQuery = new z_2(database) {
         @Override
         public String b() {
            // 2440587.5 is the Julian day of the Unix epoch, so this stores milliseconds since the
            // epoch. For example, julianday 2440588.5 gives 1.0 × 86400000 = 86400000.
            return "UPDATE custom_purpose SET cp_number_of_uses = cp_number_of_uses + 1, cp_last_used_at = CAST(ROUND((julianday('now') - 2440587.5)*86400000) As INTEGER) WHERE cp_text = ?";
         }
      };
   }

   @Override
   public void incrementUses(String text) {
      this.database.b();
      e_2 statement = this.incrementQuery.a();
      if (text == null) {
         statement.I(1);
      } else {
         statement.s(1, text);
      }

      r_2 db = this.database;
      db.a();
      db.h();

      try {
         statement.A();
         this.database.m();
      } catch (Throwable error) {
         this.database.i();
         this.incrementQuery.c(statement);
         throw error;
      }

      this.database.i();
      // Release the shared statement so it can be acquired again
      z_2 sharedStatement = this.incrementQuery;
      if (statement == sharedStatement.c) {
         sharedStatement.a.set(false);
      }

   }

   @Override
   public Object getRecent(int limit, d_2<? super List<CustomJourneyPurpose>> continuation) {
      // SQLite treats a negative limit as no limit. NULL cp_last_used_at values sort last under
      // DESC.
      w_2 query = w_2.a("SELECT * FROM custom_purpose ORDER BY cp_last_used_at DESC LIMIT ?", 1);
      query.h0(1, limit);
      CancellationSignal signal = new CancellationSignal();
      return g_2.a(this.database, false, signal, new Callable<List<CustomJourneyPurpose>>() {
         @Override
         public List<CustomJourneyPurpose> call() {
            Cursor cursor = g1.c_2.b(CustomPurposeDaoImpl.this.database, query, false, null);

            List result;
            try {
               int textIndex = g1.b_2.a(cursor, "cp_text");
               int usesIndex = g1.b_2.a(cursor, "cp_number_of_uses");
               int lastUsedIndex = g1.b_2.a(cursor, "cp_last_used_at");
               result = new ArrayList<>(cursor.getCount());

               while(cursor.moveToNext()) {
                  String text;
                  // NULL columns stay null here, and the converter receives a null Long for a NULL
                  // time.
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

                  se.a_2 lastUsedAt = CustomPurposeDaoImpl.this.converter.fromLong(lastUsed);
                  result.add(new CustomJourneyPurpose(text, uses, lastUsedAt));
               }
            } finally {
               cursor.close();
               // Each call builds its own query, so it is released after this single read.
               query.k();
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public long insert(Object item) {
      CustomJourneyPurpose purpose = (CustomJourneyPurpose)item;
      this.database.b();
      r_2 db = this.database;
      db.a();
      db.h();

      long rowId;
      try {
         rowId = this.insertAdapter.h(purpose);
         this.database.m();
      } finally {
         this.database.i();
      }

      return rowId;
   }

   @Override
   public void insertAll(List<? extends CustomJourneyPurpose> items) {
      this.database.b();
      r_2 db = this.database;
      db.a();
      db.h();

      try {
         this.insertAdapter.f(items);
         this.database.m();
      } finally {
         this.database.i();
      }

   }

   @Override
   public LiveData<List<CustomJourneyPurpose>> observeRecent(int limit) {
      final w_2 query = w_2.a("SELECT * FROM custom_purpose ORDER BY cp_last_used_at DESC LIMIT ?", 1);
      query.h0(1, limit);
      // The result is tied to the custom_purpose table.
      return this.database.e.b(new String[] {"custom_purpose"}, false, new Callable<List<CustomJourneyPurpose>>() {
         @Override
         public List<CustomJourneyPurpose> call() {
            Cursor cursor = g1.c_2.b(CustomPurposeDaoImpl.this.database, query, false, null);

            List result;
            try {
               int textIndex = g1.b_2.a(cursor, "cp_text");
               int usesIndex = g1.b_2.a(cursor, "cp_number_of_uses");
               int lastUsedIndex = g1.b_2.a(cursor, "cp_last_used_at");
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

                  se.a_2 lastUsedAt = CustomPurposeDaoImpl.this.converter.fromLong(lastUsed);
                  result.add(new CustomJourneyPurpose(text, uses, lastUsedAt));
               }
            } finally {
               // The query is not released after each run. It is kept until finalize, so later
               // runs of this callable still have the bound limit.
               cursor.close();
            }

            return result;
         }

         @Override
         public void finalize() {
            query.k();
         }
      });
   }

   @Override
   public Object findByText(String text, d_2<? super CustomJourneyPurpose> continuation) {
      final w_2 query = w_2.a("SELECT * FROM custom_purpose WHERE cp_text = ?", 1);
      if (text == null) {
         query.I(1);
      } else {
         query.s(1, text);
      }

      CancellationSignal signal = new CancellationSignal();
      return g_2.a(this.database, false, signal, new Callable<CustomJourneyPurpose>() {
         @Override
         public CustomJourneyPurpose call() {
            Cursor cursor = g1.c_2.b(CustomPurposeDaoImpl.this.database, query, false, null);

            Object result;
            try {
               int textIndex = g1.b_2.a(cursor, "cp_text");
               int usesIndex = g1.b_2.a(cursor, "cp_number_of_uses");
               int lastUsedIndex = g1.b_2.a(cursor, "cp_last_used_at");
               Object lastUsedValue = null;
               // Only the first row is used. With no match, or with null text, the result is null.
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

                  // lastUsedValue is set only for a non-NULL column, so a NULL column still yields
                  // null here.
                  lastUsed = (Long)lastUsedValue;
                  se.a_2 lastUsedAt = CustomPurposeDaoImpl.this.converter.fromLong(lastUsed);
                  result = new CustomJourneyPurpose(foundText, uses, lastUsedAt);
               } else {
                  result = null;
               }
            } finally {
               cursor.close();
               query.k();
            }

            return (CustomJourneyPurpose)result;
         }
      }, continuation);
   }
}
