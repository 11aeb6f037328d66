/*
 * Reads, observes, inserts and deletes in-app and subscription purchase rows for one user, with a
 * parallel set of methods for each purchase kind over its own table. Inserts are suspending: they
 * run through Room's coroutine executor inside a transaction and pass binding to the two insertion
 * adapters built in the constructor. The get methods run a blocking query and map rows directly,
 * the observe methods return flows that re-query when their table changes, and the delete methods
 * build an IN clause sized to the token list. All of them share the one database passed in.
 */
package app.db.query;

import androidx.room.util.StringUtil;

import androidx.room.CoroutinesRoom;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity;
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class PurchaseDao implements PurchaseDao2 {

    /**
     * Every query, statement and transaction in this class runs on this database, which both
     * insertion adapters also wrap.
     */
    public final RoomDatabase database;
    public final InAppPurchaseInsertAdapter inAppInsertAdapter;
    public final SubscriptionPurchaseInsertAdapter subscriptionInsertAdapter;

    public PurchaseDao(RoomDatabase db) {
        this.database = db;
        this.inAppInsertAdapter = new InAppPurchaseInsertAdapter(db);
        this.subscriptionInsertAdapter = new SubscriptionPurchaseInsertAdapter(db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override
    public Object insertInAppPurchases(NoteinGoogleInAppPurchaseEntity[] entities, Continuation<? super Unit> continuation) {
        // The true flag makes Room run the callable on its transaction executor; the result comes
        // back through the continuation, so the Object returned is either the suspension marker or
        // Unit.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PurchaseDao.this.database.beginTransaction();
                try {
                    // If any entity fails, setTransactionSuccessful is skipped and endTransaction
                    // rolls back every row from this call.
                    PurchaseDao.this.inAppInsertAdapter.insert(entities);
                    PurchaseDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PurchaseDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public ArrayList getInAppPurchases(String userId) {
        // The acquired query has one argument slot and goes back to Room's pool in the finally
        // block.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from NoteinGoogleInAppPurchaseEntity where user_id = ?", 1);
        // A null user id binds SQL NULL, and since user_id = NULL is never true, the result is
        // then an empty list.
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        // Throws when called inside a suspending transaction, because this read blocks the calling
        // thread.
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(acquire);
        try {
            int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "purchase_token");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "product_id");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "acknowledgement_state");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "purchase_state");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(query, "consumption_state");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // The three state columns are read as ints with no null check; the text columns
                // map SQL NULL to null.
                arrayList.add(new NoteinGoogleInAppPurchaseEntity(query.isNull(columnIndex) ? null : query.getString(columnIndex),
                        query.isNull(columnIndex2) ? null : query.getString(columnIndex2),
                        query.isNull(columnIndex3) ? null : query.getString(columnIndex3),
                        query.getInt(columnIndex4),
                        query.getInt(columnIndex5),
                        query.isNull(columnIndex6) ? null : query.getString(columnIndex6),
                        query.getInt(columnIndex7)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public Flow observeInAppPurchases(String userId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from NoteinGoogleInAppPurchaseEntity where user_id = ?", 1);
        acquire.bindString(1, userId);
        // false runs each re-query outside a transaction, and the table name array tells Room
        // which table's changes re-run the callable and emit a fresh list.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"NoteinGoogleInAppPurchaseEntity"}, new GoogleInAppPurchaseListCallable(this, acquire));
    }

    @Override
    public void deleteInAppPurchases(String userId, List purchaseTokens) {
        this.database.assertNotSuspendingTransaction();
        // Example with tokens [a, b] and user u: the SQL becomes DELETE ... WHERE purchase_token
        // in (?,?) and user_id = ?, with a bound at 1, b at 2 and u at 3.
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM NoteinGoogleInAppPurchaseEntity WHERE purchase_token in (");
        int size = purchaseTokens.size();
        StringUtil.appendPlaceholders(sb, size);
        sb.append(") and user_id = ?");
        SupportSQLiteStatement compileStatement = database.compileStatement(sb.toString());
        int i9 = 1;
        // i9 counts up from 1 alongside the iterator, so each token lands in the placeholder for
        // its list position; a null token binds NULL, which matches nothing in an IN test.
        for (Iterator it = purchaseTokens.iterator(); it.hasNext(); i9++) {
            String str = (String) it.next();
            if (str == null) {
                compileStatement.bindNull(i9);
            } else {
                compileStatement.bindString(i9, str);
            }
        }
        // The user id placeholder follows the token placeholders, so its index is the token count
        // plus one, which is 1 for an empty list.
        int i10 = size + 1;
        if (userId == null) {
            compileStatement.bindNull(i10);
        } else {
            compileStatement.bindString(i10, userId);
        }
        // The delete commits only if executeUpdateDelete returns without throwing.
        database.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override // app.db.query.PurchaseDao2
    public Object insertSubscriptionPurchases(NoteinGoogleSubscriptionPurchaseEntity[] entities, Continuation<? super Unit> continuation) {
        // Same pattern as insertInAppPurchases, except that endTransaction is called once in the
        // try and once in the catch, which rethrows; either way the transaction ends exactly once.
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override // java.util.concurrent.Callable
            public final Object call() throws Exception {
                PurchaseDao.this.database.beginTransaction();
                try {
                    PurchaseDao.this.subscriptionInsertAdapter.insert(entities);
                    PurchaseDao.this.database.setTransactionSuccessful();
                    PurchaseDao.this.database.endTransaction();
                    return Unit.INSTANCE;
                } catch (Throwable th) {
                    PurchaseDao.this.database.endTransaction();
                    throw th;
                }
            }
        }, continuation);
    }

    @Override // app.db.query.PurchaseDao2
    public ArrayList getSubscriptionPurchases(String userId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from NoteinGoogleSubscriptionPurchaseEntity where user_id = ?", 1);
        // As with in-app purchases, a null user id matches no rows.
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        database.assertNotSuspendingTransaction();
        Cursor query = database.query(acquire);
        try {
            int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "purchase_token");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "line_items_json");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "acknowledgement_state");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "subscription_state");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "status");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Every subscription column, both state columns included, is read as a nullable
                // string, matching how the subscription adapter writes them.
                arrayList.add(new NoteinGoogleSubscriptionPurchaseEntity(query.isNull(columnIndex) ? null : query.getString(columnIndex),
                        query.isNull(columnIndex2) ? null : query.getString(columnIndex2),
                        query.isNull(columnIndex3) ? null : query.getString(columnIndex3),
                        query.isNull(columnIndex4) ? null : query.getString(columnIndex4),
                        query.isNull(columnIndex5) ? null : query.getString(columnIndex5),
                        query.isNull(columnIndex6) ? null : query.getString(columnIndex6)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // app.db.query.PurchaseDao2
    public Flow observeSubscriptionPurchases(String userId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from NoteinGoogleSubscriptionPurchaseEntity where user_id = ?", 1);
        acquire.bindString(1, userId);
        // Emits again whenever the subscription table is invalidated, for example after an insert
        // or delete on it commits.
        return CoroutinesRoom.createFlow(database, false, new String[]{"NoteinGoogleSubscriptionPurchaseEntity"}, new SubscriptionPurchaseQuery(this, acquire));
    }

    @Override // app.db.query.PurchaseDao2
    public void deleteSubscriptionPurchases(String userId, List purchaseTokens) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM NoteinGoogleSubscriptionPurchaseEntity WHERE purchase_token in (");
        // Placeholders and binding match deleteInAppPurchases: n tokens fill indices 1 to n and
        // the user id takes n+1.
        int size = purchaseTokens.size();
        StringUtil.appendPlaceholders(sb, size);
        sb.append(") and user_id = ?");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(sb.toString());
        int i9 = 1;
        for (Iterator it = purchaseTokens.iterator(); it.hasNext(); i9++) {
            String str = (String) it.next();
            if (str == null) {
                compileStatement.bindNull(i9);
            } else {
                compileStatement.bindString(i9, str);
            }
        }
        int i10 = size + 1;
        if (userId == null) {
            compileStatement.bindNull(i10);
        } else {
            compileStatement.bindString(i10, userId);
        }
        this.database.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
