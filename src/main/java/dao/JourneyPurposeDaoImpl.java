/*
 * Stores and reads LocalizedText rows in the joruney_purpose table of a RoomDatabase. The
 * constructor builds an insert-or-replace adapter, a delete-by-id adapter, an update-by-id adapter
 * and one shared increment statement, all bound to __db. insert, delete, update and
 * updateNumberOfUses run these inside a transaction that commits only once
 * setTransactionSuccessful is reached; endTransaction in the finally block rolls back if anything
 * throws. Reads come as a suspend lookup by id, a blocking list and a LiveData list. All reads map
 * columns by name: order is kept in jp_number_of_uses, and updatedAt in jp_last_used_at through
 * __longValueConverter.
 */
package dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import app.convert.LongValueConverter;
import app.model.LocalizedText;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class JourneyPurposeDaoImpl implements JourneyPurposeDao {
    // Database that every adapter, statement and query in this class runs against; the transaction
    // and thread assertions below are also checked on it.
    public final RoomDatabase __db;

    // Uses INSERT OR REPLACE, so inserting an item whose id already exists overwrites that row
    // instead of failing on the key.
    public final EntityInsertionAdapter __insertionAdapterOfLocalizedText;

    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocalizedText;

    public final EntityDeletionOrUpdateAdapter __updateAdapterOfLocalizedText;

    // One statement object that is reused across calls, so each use must acquire it and release it
    // again afterwards.
    public final SharedSQLiteStatement __preparedStmtOfIncrementUsage;

    // Single converter shared by the write adapters and the read paths, so a DateTime turned into
    // a Long on write comes back through fromLong on read.
    public final LongValueConverter __longValueConverter = new LongValueConverter();

    public JourneyPurposeDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocalizedText = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // The column order here sets the parameter indexes used in bind: 1 is jp_id and 8
                // is jp_text_hu.
                return "INSERT OR REPLACE INTO `joruney_purpose` (`jp_id`,`jp_text_cs`,`jp_text_en`,`jp_number_of_uses`,`jp_last_used_at`,`jp_text_sk`,`jp_text_pl`,`jp_text_hu`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                LocalizedText value = (LocalizedText) o;
                // The id and the order count are primitives and are always bound as numbers; the
                // text fields are bound as NULL when null rather than as empty strings.
                stmt.bindLong(1, value.id);
                if (value.textCs == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.textCs);
                }
                if (value.textEn == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.textEn);
                }
                stmt.bindLong(4, value.order);
                // A null updatedAt, or any value the converter maps to null, is stored as SQL NULL
                // in jp_last_used_at.
                final Long _tmp = __longValueConverter.toLong(value.updatedAt);
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
                if (value.textSk == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.textSk);
                }
                if (value.textPl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.textPl);
                }
                if (value.textHu == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.textHu);
                }
            }
        };
        this.__deletionAdapterOfLocalizedText = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Only the primary key decides which row goes, so the other fields of the passed
                // item have no effect on the delete.
                return "DELETE FROM `joruney_purpose` WHERE `jp_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                stmt.bindLong(1, ((LocalizedText) o).id);
            }
        };
        this.__updateAdapterOfLocalizedText = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // SET writes all eight columns, and the WHERE clause takes the same id, so this
                // call rewrites an existing row in full but cannot move it to a new id. When no
                // row has that id, nothing changes and handle returns 0.
                return "UPDATE OR REPLACE `joruney_purpose` SET `jp_id` = ?,`jp_text_cs` = ?,`jp_text_en` = ?,`jp_number_of_uses` = ?,`jp_last_used_at` = ?,`jp_text_sk` = ?,`jp_text_pl` = ?,`jp_text_hu` = ? WHERE `jp_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                LocalizedText value = (LocalizedText) o;
                stmt.bindLong(1, value.id);
                if (value.textCs == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.textCs);
                }
                if (value.textEn == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.textEn);
                }
                stmt.bindLong(4, value.order);
                final Long _tmp = __longValueConverter.toLong(value.updatedAt);
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
                if (value.textSk == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.textSk);
                }
                if (value.textPl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.textPl);
                }
                if (value.textHu == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.textHu);
                }
                // Parameter 9 feeds the WHERE clause. It reuses value.id, which is why the first
                // eight parameters match the insert binding exactly.
                stmt.bindLong(9, value.id);
            }
        };
        this.__preparedStmtOfIncrementUsage = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Adds one to the use count and sets the last-used time to the current moment in
                // milliseconds since the Unix epoch. julianday('now') gives fractional days;
                // subtracting 2440587.5, the Julian day at the epoch, and multiplying by 86400000
                // ms per day converts it. For example, julianday 2440588.5 gives 1.0 × 86400000 =
                // 86400000.
                final String _query = "UPDATE joruney_purpose SET jp_number_of_uses = jp_number_of_uses + 1, jp_last_used_at = CAST(ROUND((julianday('now') - 2440587.5)*86400000) AS INTEGER) WHERE jp_id = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final LocalizedText item) {
        // Refuses to run on the main thread or inside a suspending transaction. The returned long
        // is the row id that insertAndReturnId reports for the written row.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfLocalizedText.insertAndReturnId((LocalizedText) item);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final LocalizedText item) {
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // handle returns the number of rows removed, so 0 means no row had that id. The item's
            // other fields are ignored.
            final int _total = __deletionAdapterOfLocalizedText.handle((LocalizedText) item) + 0;
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final LocalizedText item) {
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // Returns the number of rows changed; 0 when the id is not in the table.
            final int _total = __updateAdapterOfLocalizedText.handle((LocalizedText) item) + 0;
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateNumberOfUses(final int id) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction starts, then handed
        // back in the finally block, so it is returned even if the update throws. An id with no
        // row changes nothing and raises no error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementUsage.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Hand the shared statement back if it is the cached one
            __preparedStmtOfIncrementUsage.release(_stmt);
        }
    }

    @Override
    public Object findById(int id, Continuation<? super LocalizedText> continuation) {
        // The query is acquired and bound on the calling thread, but it is released in the finally
        // block of the callable once the lookup has run.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM joruney_purpose WHERE jp_id = ?", 1);
        query.bindLong(1, id);
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // Runs the callable outside a transaction and returns the suspend result through
        // continuation; cancellationSignal is passed along so that cancelling the coroutine can
        // cancel the query.
        return CoroutinesRoom.execute(__db, false, cancellationSignal, new Callable<LocalizedText>() {
            @Override
            public LocalizedText call() {
                final Cursor cursor = DBUtil.query(__db, query, false, null);
                try {
                    // Column indexes are looked up by name, so the column order that SELECT *
                    // returns does not matter; a missing column throws instead of reading the
                    // wrong field.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "jp_id");
                    int _cursorIndexOfTextCs = CursorUtil.getColumnIndexOrThrow(cursor, "jp_text_cs");
                    int _cursorIndexOfTextEn = CursorUtil.getColumnIndexOrThrow(cursor, "jp_text_en");
                    int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(cursor, "jp_number_of_uses");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "jp_last_used_at");
                    int _cursorIndexOfTextSk = CursorUtil.getColumnIndexOrThrow(cursor, "jp_text_sk");
                    int _cursorIndexOfTextPl = CursorUtil.getColumnIndexOrThrow(cursor, "jp_text_pl");
                    int _cursorIndexOfTextHu = CursorUtil.getColumnIndexOrThrow(cursor, "jp_text_hu");
                    LocalizedText _result = null;
                    // Reads only the first row, which is enough because jp_id is the key the row
                    // is looked up by. With no match, _result stays null.
                    if (cursor.moveToFirst()) {
                        int _tmpId = cursor.getInt(_cursorIndexOfId);
                        String _tmpTextCs = cursor.isNull(_cursorIndexOfTextCs) ? null : cursor.getString(_cursorIndexOfTextCs);
                        String _tmpTextEn = cursor.isNull(_cursorIndexOfTextEn) ? null : cursor.getString(_cursorIndexOfTextEn);
                        int _tmpOrder = cursor.getInt(_cursorIndexOfOrder);
                        Long _tmp;
                        if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getLong(_cursorIndexOfUpdatedAt);
                        }

                        // A NULL timestamp reaches the converter as a null Long, and whatever
                        // fromLong returns for null becomes updatedAt.
                        DateTime _tmpUpdatedAt = __longValueConverter.fromLong(_tmp);
                        String _tmpTextSk = cursor.isNull(_cursorIndexOfTextSk) ? null : cursor.getString(_cursorIndexOfTextSk);
                        String _tmpTextPl = cursor.isNull(_cursorIndexOfTextPl) ? null : cursor.getString(_cursorIndexOfTextPl);

                        String _tmpTextHu = null;
                        if (!cursor.isNull(_cursorIndexOfTextHu)) {
                            _tmpTextHu = cursor.getString(_cursorIndexOfTextHu);
                        }

                        _result = new LocalizedText(_tmpId, _tmpTextCs, _tmpTextEn, _tmpOrder, _tmpUpdatedAt, _tmpTextSk, _tmpTextPl, _tmpTextHu);
                    }
                    return _result;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public List<LocalizedText> getAll() {
        final String _sql = "SELECT * FROM joruney_purpose";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs the query synchronously on the caller's thread. Unlike the write methods, it makes
        // no main-thread assertion.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_id");
            final int _cursorIndexOfTextCs = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_text_cs");
            final int _cursorIndexOfTextEn = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_text_en");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_number_of_uses");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_last_used_at");
            final int _cursorIndexOfTextSk = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_text_sk");
            final int _cursorIndexOfTextPl = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_text_pl");
            final int _cursorIndexOfTextHu = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_text_hu");
            // The list is sized from the row count up front; an empty table yields an empty list,
            // never null.
            final List<LocalizedText> _result = new ArrayList<LocalizedText>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LocalizedText _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTextCs;
                if (_cursor.isNull(_cursorIndexOfTextCs)) {
                    _tmpTextCs = null;
                } else {
                    _tmpTextCs = _cursor.getString(_cursorIndexOfTextCs);
                }
                final String _tmpTextEn;
                if (_cursor.isNull(_cursorIndexOfTextEn)) {
                    _tmpTextEn = null;
                } else {
                    _tmpTextEn = _cursor.getString(_cursorIndexOfTextEn);
                }
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final DateTime _tmpUpdatedAt;
                _tmpUpdatedAt = __longValueConverter.fromLong(_tmp);

                final String _tmpTextSk;
                if (_cursor.isNull(_cursorIndexOfTextSk)) {
                    _tmpTextSk = null;
                } else {
                    _tmpTextSk = _cursor.getString(_cursorIndexOfTextSk);
                }
                final String _tmpTextPl;
                if (_cursor.isNull(_cursorIndexOfTextPl)) {
                    _tmpTextPl = null;
                } else {
                    _tmpTextPl = _cursor.getString(_cursorIndexOfTextPl);
                }
                final String _tmpTextHu;
                if (_cursor.isNull(_cursorIndexOfTextHu)) {
                    _tmpTextHu = null;
                } else {
                    _tmpTextHu = _cursor.getString(_cursorIndexOfTextHu);
                }

                _item = new LocalizedText(_tmpId, _tmpTextCs, _tmpTextEn, _tmpOrder, _tmpUpdatedAt, _tmpTextSk, _tmpTextPl, _tmpTextHu);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<LocalizedText>> observeAll() {
        final String _sql = "SELECT * FROM joruney_purpose";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The returned LiveData runs the callable again whenever joruney_purpose is invalidated,
        // so writes made through this class reach observers. The false argument means each run
        // happens outside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"joruney_purpose"}, false, new Callable<List<LocalizedText>>() {
            @Override
            public List<LocalizedText> call() {
                // _statement is reused on every run, so only the cursor is closed at the end of
                // each run.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_id");
                    final int _cursorIndexOfTextCs = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_text_cs");
                    final int _cursorIndexOfTextEn = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_text_en");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_number_of_uses");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_last_used_at");
                    final int _cursorIndexOfTextSk = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_text_sk");
                    final int _cursorIndexOfTextPl = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_text_pl");
                    final int _cursorIndexOfTextHu = CursorUtil.getColumnIndexOrThrow(_cursor, "jp_text_hu");
                    final List<LocalizedText> _result = new ArrayList<LocalizedText>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LocalizedText _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpTextCs;
                        if (_cursor.isNull(_cursorIndexOfTextCs)) {
                            _tmpTextCs = null;
                        } else {
                            _tmpTextCs = _cursor.getString(_cursorIndexOfTextCs);
                        }
                        final String _tmpTextEn;
                        if (_cursor.isNull(_cursorIndexOfTextEn)) {
                            _tmpTextEn = null;
                        } else {
                            _tmpTextEn = _cursor.getString(_cursorIndexOfTextEn);
                        }
                        final int _tmpOrder;
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        }
                        final DateTime _tmpUpdatedAt;
                        _tmpUpdatedAt = __longValueConverter.fromLong(_tmp);

                        final String _tmpTextSk;
                        if (_cursor.isNull(_cursorIndexOfTextSk)) {
                            _tmpTextSk = null;
                        } else {
                            _tmpTextSk = _cursor.getString(_cursorIndexOfTextSk);
                        }
                        final String _tmpTextPl;
                        if (_cursor.isNull(_cursorIndexOfTextPl)) {
                            _tmpTextPl = null;
                        } else {
                            _tmpTextPl = _cursor.getString(_cursorIndexOfTextPl);
                        }
                        final String _tmpTextHu;
                        if (_cursor.isNull(_cursorIndexOfTextHu)) {
                            _tmpTextHu = null;
                        } else {
                            _tmpTextHu = _cursor.getString(_cursorIndexOfTextHu);
                        }

                        _item = new LocalizedText(_tmpId, _tmpTextCs, _tmpTextEn, _tmpOrder, _tmpUpdatedAt, _tmpTextSk, _tmpTextPl, _tmpTextHu);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Releases the reused query only when the callable itself is finalized, not after
                // each run.
                _statement.release();
            }
        });
    }
}
