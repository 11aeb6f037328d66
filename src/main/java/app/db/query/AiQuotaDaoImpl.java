/*
 * Keeps a signed-amount quota ledger in NoteinAiQuotaRecordEntity for each user. The three observe
 * methods each bind a user id into a SUM query over that table. Used counts only negative amounts,
 * granted counts only positive amounts, and balance counts all of them. Each is returned as a Room
 * Flow that runs again whenever the table changes. insertRecords writes a batch through
 * AiQuotaInsertionAdapter inside one transaction, and getRecordsByUser reads every row for a user
 * once. Each query statement is released from the finalize method of the callable that runs it.
 */
package app.db.query;

import kotlinx.coroutines.flow.Flow;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;

import androidx.room.CoroutinesRoom;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;

public final class AiQuotaDaoImpl implements QuotaRecordDao {
    public final RoomDatabase database;
    public final AiQuotaInsertionAdapter insertionAdapter;

    public AiQuotaDaoImpl(RoomDatabase transactionRunner) {
        this.database = transactionRunner;
        this.insertionAdapter = new AiQuotaInsertionAdapter(transactionRunner);
        Boolean bool = Boolean.FALSE;
        new AtomicBoolean(bool);
        new AtomicBoolean(bool);
    }

    @Override
    public Flow observeUsedAmount(String str) {
        // SUM over no matching rows gives NULL in SQL, so a user with no negative rows makes the
        // flow emit null, not 0. Example: amounts +100, -30 and -20 give -50 here.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT SUM(amount) FROM NoteinAiQuotaRecordEntity where user_id= ? and amount < 0", 1);
        statement.bindString(1, str);
        // Room calls the callable again each time the named table is reported changed, so the same
        // bound statement is reused and cannot be released after the first call.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"NoteinAiQuotaRecordEntity"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor cursor = AiQuotaDaoImpl.this.database.query(statement);
                try {
                    // An aggregate query yields a single row, so the isNull check is what
                    // separates "nothing summed" from a real total.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                }
            }

            // Release waits until the callable is garbage-collected, because the flow may run it
            // again at any point before that.
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public Flow observeGrantedAmount(String str) {
        // Only positive amounts count here, so the example amounts +100, -30 and -20 give 100.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT SUM(amount) FROM NoteinAiQuotaRecordEntity where user_id= ? and amount > 0", 1);
        statement.bindString(1, str);
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"NoteinAiQuotaRecordEntity"}, new AiQuotaSumCallable(this, statement));
    }

    @Override
    public Flow observeBalance(String str) {
        // With no sign filter this equals granted plus used: +100, -30 and -20 give 50. It is
        // still null when the user has no rows at all.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT SUM(amount) FROM NoteinAiQuotaRecordEntity where user_id= ?", 1);
        statement.bindString(1, str);
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"NoteinAiQuotaRecordEntity"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor cursor = AiQuotaDaoImpl.this.database.query(statement);
                try {
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public Object insertRecords(final NoteinAiQuotaRecordEntity[] noteinAiQuotaRecordEntityArr, Continuation<? super Unit> continuation) {
        // The batch is all-or-nothing. If any insert throws, setTransactionSuccessful is skipped
        // and endTransaction rolls back every row of the array. An empty array commits with
        // nothing written.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                AiQuotaDaoImpl.this.database.beginTransaction();
                try {
                    AiQuotaDaoImpl.this.insertionAdapter.insert(noteinAiQuotaRecordEntityArr);
                    AiQuotaDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AiQuotaDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getRecordsByUser(final String str, Continuation<? super List<NoteinAiQuotaRecordEntity>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM NoteinAiQuotaRecordEntity where user_id= ?", 1);
        // A null id is bound as NULL, and user_id = NULL is never true in SQL, so the result is an
        // empty list rather than an error.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        // The CancellationSignal lets Room abort the query when the calling coroutine is
        // cancelled.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<List<NoteinAiQuotaRecordEntity>>() {
            @Override
            public List<NoteinAiQuotaRecordEntity> call() throws Exception {
                Cursor cursor = AiQuotaDaoImpl.this.database.query(statement);
                try {
                    // Indexes are resolved by name once, before the loop. getColumnIndexOrThrow
                    // throws if the table lacks a column, so a schema mismatch fails before any
                    // row is mapped.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                    int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
                    int sourceTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source_type");
                    int linkPurchaseTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link_purchase_token");
                    int usageMetadataJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "usage_metadata_json");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    ArrayList<NoteinAiQuotaRecordEntity> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // String columns map SQL NULL to Java null, while amount and created_at
                        // are read as primitives with no null check.
                        arrayList.add(new NoteinAiQuotaRecordEntity(cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex), cursor.getInt(amountIndex), cursor.isNull(sourceTypeIndex) ? null : cursor.getString(sourceTypeIndex), cursor.isNull(linkPurchaseTokenIndex) ? null : cursor.getString(linkPurchaseTokenIndex), cursor.isNull(usageMetadataJsonIndex) ? null : cursor.getString(usageMetadataJsonIndex), cursor.getLong(createdAtIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // The statement is tied to this callable's lifetime rather than released at the end of
            // call.
            @Override
            protected void finalize() {
                statement.release();
            }
        }, continuation);
    }
}
