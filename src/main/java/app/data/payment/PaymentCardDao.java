/*
 * Stores payment cards in the payment_cards SQLite table through Room and reads them back as
 * PaymentCard objects. The constructor prepares an insert-or-replace adapter, an update adapter
 * keyed by pc_id and a shared delete-all statement. insertAll and updateAll use those adapters
 * synchronously, each inside one transaction, while refreshCards, deleteCards and loadCards run as
 * suspending calls through CoroutinesRoom. Both write binders and both read loops rely on the same
 * nine columns and on the two converter fields, so a column change must be made in each of them.
 * observeCards returns LiveData that re-runs a filtered join with the vehicle table whenever
 * either table changes.
 */
package app.data.payment;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import app.convert.LongValueConverter;
import app.convert.UserTypeMapper;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import kotlin.coroutines.Continuation;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.PaymentCard;
import app.model.PaymentCardWithVehicle;

import hirondelle.date4j.DateTime;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements PaymentCardsStore over the single RoomDatabase handed to the constructor; the class
 * holds no cached rows, so every read goes to the database.
 */
public final class PaymentCardDao implements PaymentCardsStore {
     /**
      * Every query, transaction and statement in this class runs against this database, and all
      * three adapters are bound to it in the constructor.
      */
     public final RoomDatabase database;
     /**
      * Writes whole PaymentCard rows with INSERT OR REPLACE, so a card whose pc_id already exists
      * overwrites the stored row instead of failing with a constraint error.
      */
     public final EntityInsertionAdapter insertAdapter;
     /**
      * Updates rows matched by pc_id; with OR REPLACE a uniqueness conflict deletes the
      * conflicting row instead of aborting the statement.
      */
     public final EntityDeletionOrUpdateAdapter updateAdapter;
     /**
      * Reusable DELETE of every row; each acquire must be paired with a release, as refreshCards
      * does in its finally block.
      */
     public final SharedSQLiteStatement deleteAllAdapter;
      /**
       * Turns the integer in pc_assigned_to back into PaymentCard.AssignedTo on reads through
       * toUserType; the write binders store assignedTo.code directly and do not use this
       * converter.
       */
      public final UserTypeMapper assignmentConverter = new UserTypeMapper();
      /**
       * Converts expDate to and from the nullable Long kept in pc_exp_date; a null Long is written
       * as SQL NULL and a NULL column reaches fromLong as null.
       */
      public final LongValueConverter dateConverter = new LongValueConverter();
    /**
     * Only builds the adapters and runs no SQL; the anonymous classes capture __db and
     * dateConverter, so this field must be set before any bind runs.
     */
    public PaymentCardDao(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // The nine placeholders follow the column order that bind fills, indexes 1 through
                // 9, so adding a column means changing both this list and bind.
                return "INSERT OR REPLACE INTO `payment_cards` (`pc_id`,`pc_card_no`,`pc_pin`,`pc_type`,`pc_assigned_to`,`pc_assigned_to_id`,`pc_is_inactive`,`pc_exp_date`,`pc_note`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object obj) {
                final PaymentCard value = (PaymentCard) obj;
                stmt.bindLong(1, (long)(value.id));
                if (value.cardNumber == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.cardNumber);
                }
                if (value.pin == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.pin);
                }
                if (value.type == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.type);
                }
                final int _tmp = value.assignedTo.code;
                stmt.bindLong(5, (long)(_tmp));
                stmt.bindLong(6, (long)(value.assignedToId));
                // isInactive is stored as 1 or 0; the read loops turn it back with != 0 and
                // observeCards keeps only rows where it is 0.
                final int _tmp_1 = (value.isInactive == true ? 1 : 0);
                stmt.bindLong(7, (long)(_tmp_1));
                // When toLong returns null the column is stored as NULL, which observeCards treats
                // as a card that never expires.
                final Long _tmp_2 = dateConverter.toLong(value.expDate);
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, (long)(_tmp_2));
                }
                if (value.note == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.note);
                }
            }
        };
        final AtomicBoolean _stmtLock = new AtomicBoolean(false);
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // The tenth placeholder is the WHERE key; bind fills it with the same id as column
                // 1, so pc_id itself never changes through this statement.
                return "UPDATE OR REPLACE `payment_cards` SET `pc_id` = ?,`pc_card_no` = ?,`pc_pin` = ?,`pc_type` = ?,`pc_assigned_to` = ?,`pc_assigned_to_id` = ?,`pc_is_inactive` = ?,`pc_exp_date` = ?,`pc_note` = ? WHERE `pc_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object obj) {
                final PaymentCard value = (PaymentCard) obj;
                stmt.bindLong(1, (long)(value.id));
                if (value.cardNumber == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.cardNumber);
                }
                if (value.pin == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.pin);
                }
                if (value.type == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.type);
                }
                final int _tmp = value.assignedTo.code;
                stmt.bindLong(5, (long)(_tmp));
                stmt.bindLong(6, (long)(value.assignedToId));
                final int _tmp_1 = (value.isInactive == true ? 1 : 0);
                stmt.bindLong(7, (long)(_tmp_1));
                final Long _tmp_2 = dateConverter.toLong(value.expDate);
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, (long)(_tmp_2));
                }
                if (value.note == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.note);
                }
                // Must equal the id bound at index 1; a card whose id has no row in the table
                // matches nothing and counts 0 toward updateAll's total.
                stmt.bindLong(10, (long)(value.id));
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM payment_cards";
                return _query;
            }
        };
    }
    
    @Override
    public void insertAll(final List<? extends PaymentCard> payment_cards) {
        // Rejects calls made from inside a suspending Room transaction, where this blocking
        // transaction would clash with the coroutine one.
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(payment_cards);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
    
    @Override
    public int updateAll(final List<? extends PaymentCard> cards) {
        int _total = 0;
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // One statement is rebound for every card and handed back before the outer finally runs.
            _total += this.updateAdapter.handleMultiple(cards);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return _total;
    }
    
    @Override
    public Object refreshCards(final Continuation<? super Unit> $completion) {
        // The true argument tells CoroutinesRoom this callable is a transaction, so Room runs it
        // on its transaction executor rather than the query one.
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Object call() {
                final SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
                database.assertNotMainThread();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Released in finally so the shared statement is handed back even when the
                    // delete throws, letting later calls reuse it.
                    deleteAllAdapter.release(_stmt);
                }
            }
        }, $completion);
    }
    
    @Override
    public Object deleteCards(final List<Integer> ids, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Object call() {
                final StringBuilder _stringBuilder = new StringBuilder();
                _stringBuilder.append("DELETE FROM payment_cards WHERE pc_id IN (");
                final int _inputSize = ids.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // Compiled fresh on every call rather than shared, because the number of
                // placeholders depends on the size of the list.
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                for (Integer _item: ids) {
                    // A null id is bound as NULL, and NULL never compares equal in an IN list, so
                    // that entry deletes nothing.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, (long)(_item));
                    }
                    _argIndex++;
                }
                database.assertNotMainThread();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }
    
    @Override
    public Object loadCards(final Continuation<? super List<PaymentCard>> $completion) {
        final String _sql = "SELECT * FROM payment_cards";
        // The 0 is the number of bind arguments, since this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal lets CoroutinesRoom cancel the running query when the calling coroutine is
        // cancelled.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable() {
            @Override
            public Object call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are looked up by name once per query, so the column order of SELECT
                    // * does not matter; a column missing from the table throws instead of reading
                    // the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_id");
                    final int _cursorIndexOfCardNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_card_no");
                    final int _cursorIndexOfPin = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_pin");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_type");
                    final int _cursorIndexOfAssignedTo = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_assigned_to");
                    final int _cursorIndexOfAssignedToId = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_assigned_to_id");
                    final int _cursorIndexOfIsInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_is_inactive");
                    final int _cursorIndexOfExpDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_exp_date");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_note");
                    // Sized from the row count up front so the list does not have to grow while
                    // the loop fills it.
                    final List<PaymentCard> _result = new ArrayList<PaymentCard>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PaymentCard _item;
                        final int _tmpId;
                        // pc_id, pc_assigned_to, pc_assigned_to_id and pc_is_inactive are read
                        // with getInt and no null check, unlike the text and date columns.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpCardNumber;
                        if (_cursor.isNull(_cursorIndexOfCardNumber)) {
                            _tmpCardNumber = null;
                        } else {
                            _tmpCardNumber = _cursor.getString(_cursorIndexOfCardNumber);
                        }
                        final String _tmpPin;
                        if (_cursor.isNull(_cursorIndexOfPin)) {
                            _tmpPin = null;
                        } else {
                            _tmpPin = _cursor.getString(_cursorIndexOfPin);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final PaymentCard.AssignedTo _tmpAssignedTo;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfAssignedTo);
                        // The stored integer goes back through the converter, the reverse of
                        // binding assignedTo.code on write.
                        _tmpAssignedTo = assignmentConverter.toUserType(_tmp);
                        final int _tmpAssignedToId;
                        _tmpAssignedToId = _cursor.getInt(_cursorIndexOfAssignedToId);
                        final boolean _tmpIsInactive;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsInactive);
                        // Any non-zero value counts as inactive, so a stored 1 and also a stored 5
                        // both read as true.
                        _tmpIsInactive = _tmp_1 != 0;
                        final Long _tmpExpDate;
                        if (_cursor.isNull(_cursorIndexOfExpDate)) {
                            _tmpExpDate = null;
                        } else {
                            _tmpExpDate = _cursor.getLong(_cursorIndexOfExpDate);
                        }
                        // The nullable Long is passed on as is, so a NULL expiry reaches the
                        // converter as null rather than 0.
                        final DateTime _tmpLocalDateTime = dateConverter.fromLong(_tmpExpDate);
                        final String _tmpNote;
                        if (_cursor.isNull(_cursorIndexOfNote)) {
                            _tmpNote = null;
                        } else {
                            _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        }
                        _item = new PaymentCard(_tmpId,_tmpCardNumber,_tmpPin,_tmpType,_tmpAssignedTo,_tmpAssignedToId,_tmpIsInactive,_tmpLocalDateTime,_tmpNote);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The finally block closes the cursor and releases the pooled query on success
                    // and on exceptions alike; because the query is released here, each loadCards
                    // call acquires its own.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
    
    @Override
    public LiveData<List<PaymentCardWithVehicle>> observeCards() {
        // Keeps active cards whose pc_exp_date is NULL or later than now, where now is
        // milliseconds since the Unix epoch: julianday('now') minus 2440587.5, the Julian day of
        // that epoch, times 86400000 ms per day. The comparison is strict, so a card expiring at
        // this exact millisecond is dropped. Only cards with pc_assigned_to = 1 are joined to
        // vehicle, the rest get a NULL v_identifier. The boolean pc_type = '...' is 1 for that one
        // type, so those cards sort first, then by pc_id.
        final String _sql = "SELECT payment_cards.*, vehicle.v_identifier FROM payment_cards LEFT JOIN vehicle ON v_id = pc_assigned_to_id AND pc_assigned_to = 1 WHERE ((pc_exp_date IS NULL) OR (CAST((julianday('now') - 2440587.5)*86400000 AS INTEGER) < pc_exp_date)) AND pc_is_inactive = 0 ORDER BY pc_type = 'Eurowag' DESC, pc_id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The false argument runs the query outside a transaction; the array names the tables
        // whose changes trigger a re-query.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"payment_cards","vehicle"}, false, new Callable<List<PaymentCardWithVehicle>>() {
            @Override
            public List<PaymentCardWithVehicle> call() {
                // Unlike loadCards, the statement is not released after the query, because the
                // LiveData runs this callable again on every change.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_id");
                    final int _cursorIndexOfCardNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_card_no");
                    final int _cursorIndexOfPin = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_pin");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_type");
                    final int _cursorIndexOfAssignedTo = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_assigned_to");
                    final int _cursorIndexOfAssignedToId = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_assigned_to_id");
                    final int _cursorIndexOfIsInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_is_inactive");
                    final int _cursorIndexOfExpDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_exp_date");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_note");
                    // v_identifier comes from the LEFT JOIN and is NULL whenever no vehicle row
                    // matched the card.
                    final int _cursorIndexOfVIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "v_identifier");
                    final List<PaymentCardWithVehicle> _result = new ArrayList<PaymentCardWithVehicle>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PaymentCardWithVehicle _item;
                        final PaymentCard _tmpCard;
                        // A row whose card columns are all null carries no card.
                        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCardNumber) && _cursor.isNull(_cursorIndexOfPin) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfAssignedTo) && _cursor.isNull(_cursorIndexOfAssignedToId) && _cursor.isNull(_cursorIndexOfIsInactive) && _cursor.isNull(_cursorIndexOfExpDate) && _cursor.isNull(_cursorIndexOfNote))) {
                            final int _tmpId;
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                            final String _tmpCardNumber;
                            if (_cursor.isNull(_cursorIndexOfCardNumber)) {
                                _tmpCardNumber = null;
                            } else {
                                _tmpCardNumber = _cursor.getString(_cursorIndexOfCardNumber);
                            }
                            final String _tmpPin;
                            if (_cursor.isNull(_cursorIndexOfPin)) {
                                _tmpPin = null;
                            } else {
                                _tmpPin = _cursor.getString(_cursorIndexOfPin);
                            }
                            final String _tmpType;
                            if (_cursor.isNull(_cursorIndexOfType)) {
                                _tmpType = null;
                            } else {
                                _tmpType = _cursor.getString(_cursorIndexOfType);
                            }
                            final PaymentCard.AssignedTo _tmpAssignedTo;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfAssignedTo);
                            _tmpAssignedTo = assignmentConverter.toUserType(_tmp);
                            final int _tmpAssignedToId;
                            _tmpAssignedToId = _cursor.getInt(_cursorIndexOfAssignedToId);
                            final boolean _tmpIsInactive;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsInactive);
                            _tmpIsInactive = _tmp_1 != 0;
                            final Long _tmpExpDate;
                            if (_cursor.isNull(_cursorIndexOfExpDate)) {
                                _tmpExpDate = null;
                            } else {
                                _tmpExpDate = _cursor.getLong(_cursorIndexOfExpDate);
                            }
                            final DateTime _tmpLocalDateTime = dateConverter.fromLong(_tmpExpDate);
                            final String _tmpNote;
                            if (_cursor.isNull(_cursorIndexOfNote)) {
                                _tmpNote = null;
                            } else {
                                _tmpNote = _cursor.getString(_cursorIndexOfNote);
                            }
                            _tmpCard = new PaymentCard(_tmpId,_tmpCardNumber,_tmpPin,_tmpType,_tmpAssignedTo,_tmpAssignedToId,_tmpIsInactive,_tmpLocalDateTime,_tmpNote);
                        }  else  {
                            _tmpCard = null;
                        }
                        final String _tmpVehicleNo;
                        if (_cursor.isNull(_cursorIndexOfVIdentifier)) {
                            _tmpVehicleNo = null;
                        } else {
                            _tmpVehicleNo = _cursor.getString(_cursorIndexOfVIdentifier);
                        }
                        // Each result row yields one pair of card and vehicle identifier, with the
                        // identifier null when no vehicle matched.
                        _item = new PaymentCardWithVehicle(_tmpCard,_tmpVehicleNo);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The shared query is released only when this callable is finalized, because every
                // refresh of the LiveData reuses it.
                _statement.release();
            }
        });
    }
}
