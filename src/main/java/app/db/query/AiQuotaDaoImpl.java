package app.db.query;

import o00OoOo0.o000O000_2;

import dbcore.CollectionUtils;
import dbcore.TransactionRunner;

import dbexec.ComparatorUtil;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import o00OOOoO.Oooo0_2;

import o0OO00O.OooO0O0_2;

import app.repo.FetchQuotaRecordsContinuation;

import app.ocr.datasource.AddQuotaRecordsContinuation;

public final class AiQuotaDaoImpl implements QuotaRecordDao {
    public final TransactionRunner database;
    public final AiQuotaInsertionAdapter insertionAdapter;

    public AiQuotaDaoImpl(TransactionRunner transactionRunner) {
        this.database = transactionRunner;
        this.insertionAdapter = new AiQuotaInsertionAdapter(transactionRunner);
        Boolean bool = Boolean.FALSE;
        new AtomicBoolean(bool);
        new AtomicBoolean(bool);
    }

    @Override
    public o000O000_2 observeRecordsByUser(String str) {
        // Sums only negative amounts. For rows 10, -3, -2 this gives -5. SUM over no matching rows
        // is NULL, so the result is null rather than 0.
        final CollectionUtils statement = CollectionUtils.acquire(1, "SELECT SUM(amount) FROM NoteinAiQuotaRecordEntity where user_id= ? and amount < 0");
        statement.bindString(1, str);
        // The same bound statement is used on every run of the callable, so it is released in
        // finalize and not after each query.
        return ComparatorUtil.createFlow(this.database, new String[]{"NoteinAiQuotaRecordEntity"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor cursor = AiQuotaDaoImpl.this.database.query(statement);
                try {
                    // Only the first row is read; a NULL sum becomes a null Integer.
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
    public o000O000_2 observeRecordsByType(String str) {
        // Sums only positive amounts. For rows 10, -3, -2 this gives 10.
        final CollectionUtils statement = CollectionUtils.acquire(1, "SELECT SUM(amount) FROM NoteinAiQuotaRecordEntity where user_id= ? and amount > 0");
        statement.bindString(1, str);
        return ComparatorUtil.createFlow(this.database, new String[]{"NoteinAiQuotaRecordEntity"}, new AiQuotaSumCallable(this, statement));
    }

    @Override
    public o000O000_2 observeRecordsByDate(String str) {
        // Sums all amounts for the user. For rows 10, -3, -2 this gives 5; null when the user has
        // no rows.
        final CollectionUtils statement = CollectionUtils.acquire(1, "SELECT SUM(amount) FROM NoteinAiQuotaRecordEntity where user_id= ?");
        statement.bindString(1, str);
        return ComparatorUtil.createFlow(this.database, new String[]{"NoteinAiQuotaRecordEntity"}, new Callable<Integer>() {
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
    public Object insertRecords(final NoteinAiQuotaRecordEntity[] noteinAiQuotaRecordEntityArr, AddQuotaRecordsContinuation continuation) {
        return ComparatorUtil.execute(this.database, new Callable<Oooo0_2>() {
            @Override
            public Oooo0_2 call() throws Exception {
                // All entities are written in one transaction. If any insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back the whole
                // batch.
                AiQuotaDaoImpl.this.database.beginTransaction();
                try {
                    AiQuotaDaoImpl.this.insertionAdapter.insert(noteinAiQuotaRecordEntityArr);
                    AiQuotaDaoImpl.this.database.setTransactionSuccessful();
                    return Oooo0_2.OooO00o;
                } finally {
                    AiQuotaDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteRecordsByUser(final String str, FetchQuotaRecordsContinuation continuation) {
        // Despite the method name, this only selects; it returns every row for the user and
        // changes nothing.
        final CollectionUtils statement = CollectionUtils.acquire(1, "SELECT * FROM NoteinAiQuotaRecordEntity where user_id= ?");
        if (str == null) {
            // A null user binds NULL, and "user_id = NULL" is never true in SQL, so the result is
            // an empty list.
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        return ComparatorUtil.executeCancellable(this.database, new CancellationSignal(), new Callable<List<NoteinAiQuotaRecordEntity>>() {
            @Override
            public List<NoteinAiQuotaRecordEntity> call() throws Exception {
                Cursor cursor = AiQuotaDaoImpl.this.database.query(statement);
                try {
                    // Column indexes are looked up by name, so the mapping does not depend on the
                    // column order of SELECT *.
                    int idIndex = OooO0O0_2.OooO00o("id", cursor);
                    int userIdIndex = OooO0O0_2.OooO00o("user_id", cursor);
                    int amountIndex = OooO0O0_2.OooO00o("amount", cursor);
                    int sourceTypeIndex = OooO0O0_2.OooO00o("source_type", cursor);
                    int linkPurchaseTokenIndex = OooO0O0_2.OooO00o("link_purchase_token", cursor);
                    int usageMetadataJsonIndex = OooO0O0_2.OooO00o("usage_metadata_json", cursor);
                    int createdAtIndex = OooO0O0_2.OooO00o("created_at", cursor);
                    // The list is sized to the row count; no rows gives an empty list, never null.
                    ArrayList<NoteinAiQuotaRecordEntity> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // amount and created_at are read without a null check, unlike the string
                        // columns.
                        arrayList.add(new NoteinAiQuotaRecordEntity(cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex), cursor.getInt(amountIndex), cursor.isNull(sourceTypeIndex) ? null : cursor.getString(sourceTypeIndex), cursor.isNull(linkPurchaseTokenIndex) ? null : cursor.getString(linkPurchaseTokenIndex), cursor.isNull(usageMetadataJsonIndex) ? null : cursor.getString(usageMetadataJsonIndex), cursor.getLong(createdAtIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        }, continuation);
    }
}
