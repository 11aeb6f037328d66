/*
 * Reads, writes and deletes NoteinFirebaseUserEntity rows through the shared database field. The
 * two one-shot lookups run their query once through CoroutinesRoom.execute and release the
 * statement in a finally block. observeById instead hands its statement to
 * FirebaseUserByIdCallable so that a Flow can run it again. upsertAll writes through
 * FirebaseUserInsertionAdapter inside one transaction. deleteById is a blocking call that borrows
 * the shared compiled statement from FirebaseUserDeleteStatement.
 */
package app.db.query;

import androidx.room.CoroutinesRoom;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

public final class FirebaseUserDaoImpl implements FirebaseUserDao {
    public final RoomDatabase database;
    public final FirebaseUserDeleteStatement deleteAdapter;
    public final FirebaseUserInsertionAdapter insertionAdapter;

    public FirebaseUserDaoImpl(RoomDatabase transactionRunner) {
        this.database = transactionRunner;
        this.insertionAdapter = new FirebaseUserInsertionAdapter(transactionRunner);
        new AtomicBoolean(false);
        this.deleteAdapter = new FirebaseUserDeleteStatement(transactionRunner);
    }

    @Override
    public Object getByFirebaseUid(final String str, Continuation<? super NoteinFirebaseUserEntity> continuation2) {
        // A null uid is bound as NULL, and firebase_uid = NULL never matches in SQL, so the lookup
        // returns null.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from NoteinFirebaseUserEntity where firebase_uid = ?", 1);
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        // This is a read outside a transaction. The CancellationSignal lets Room abort the query
        // if the coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<NoteinFirebaseUserEntity>() {
            @Override
            public NoteinFirebaseUserEntity call() throws Exception {
                NoteinFirebaseUserEntity noteinFirebaseUserEntity = null;
                String string = null;
                Cursor cursor = FirebaseUserDaoImpl.this.database.query(statement);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int firebaseUidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firebase_uid");
                    int concatEmailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "concat_email");
                    int creationTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "creation_time");
                    // No row gives null, and with several matches only the first is mapped.
                    if (cursor.moveToFirst()) {
                        String string2 = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String string3 = cursor.isNull(firebaseUidIndex) ? null : cursor.getString(firebaseUidIndex);
                        if (!cursor.isNull(concatEmailIndex)) {
                            string = cursor.getString(concatEmailIndex);
                        }
                        noteinFirebaseUserEntity = new NoteinFirebaseUserEntity(string2, string3, string, cursor.getLong(creationTimeIndex));
                    }
                    return noteinFirebaseUserEntity;
                } finally {
                    cursor.close();
                    // The statement is released straight after the single run, because this
                    // callable is used once.
                    statement.release();
                }
            }
        }, continuation2);
    }

    @Override
    public Object upsertAll(final NoteinFirebaseUserEntity[] noteinFirebaseUserEntityArr, Continuation<? super Unit> continuation2) {
        // The whole array commits together. An exception from any insert skips
        // setTransactionSuccessful, so endTransaction rolls back the lot.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                FirebaseUserDaoImpl.this.database.beginTransaction();
                try {
                    // The adapter's INSERT OR REPLACE turns this into an upsert, so a conflicting
                    // stored row is replaced.
                    FirebaseUserDaoImpl.this.insertionAdapter.insert(noteinFirebaseUserEntityArr);
                    FirebaseUserDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FirebaseUserDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation2);
    }

    @Override
    public Object getById(final String str, Continuation<? super NoteinFirebaseUserEntity> continuation2) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from NoteinFirebaseUserEntity where id = ?", 1);
        statement.bindString(1, str);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<NoteinFirebaseUserEntity>() {
            @Override
            public NoteinFirebaseUserEntity call() throws Exception {
                NoteinFirebaseUserEntity noteinFirebaseUserEntity = null;
                String string = null;
                Cursor cursor = FirebaseUserDaoImpl.this.database.query(statement);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int firebaseUidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firebase_uid");
                    int concatEmailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "concat_email");
                    int creationTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "creation_time");
                    if (cursor.moveToFirst()) {
                        String string2 = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String string3 = cursor.isNull(firebaseUidIndex) ? null : cursor.getString(firebaseUidIndex);
                        if (!cursor.isNull(concatEmailIndex)) {
                            string = cursor.getString(concatEmailIndex);
                        }
                        noteinFirebaseUserEntity = new NoteinFirebaseUserEntity(string2, string3, string, cursor.getLong(creationTimeIndex));
                    }
                    return noteinFirebaseUserEntity;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation2);
    }

    @Override
    public Flow observeById(String str) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from NoteinFirebaseUserEntity where id = ?", 1);
        statement.bindString(1, str);
        // The flow emits the current row for the id, or null, and runs again each time the
        // NoteinFirebaseUserEntity table changes.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"NoteinFirebaseUserEntity"}, new FirebaseUserByIdCallable(this, statement));
    }

    @Override
    public void deleteById(String str) {
        // Room throws here if the calling thread is inside a suspending transaction, since this
        // method blocks the thread.
        this.database.assertNotSuspendingTransaction();
        SharedSQLiteStatement fileProviderHelper = this.deleteAdapter;
        // acquire lends out the single compiled DELETE, so it must be handed back with release.
        // The finally block does that even when the delete throws.
        SupportSQLiteStatement statement = fileProviderHelper.acquire();
        // A null id binds NULL and deletes nothing, because id = NULL never matches.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        // The delete runs in its own transaction, committed only if executeUpdateDelete returns
        // normally.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            fileProviderHelper.release(statement);
        }
    }
}
