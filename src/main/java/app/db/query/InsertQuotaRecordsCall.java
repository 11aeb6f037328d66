package app.db.query;

import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity;

import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;

import kotlin.Unit;

public final class InsertQuotaRecordsCall implements Callable {
    public final AiQuotaDaoImpl owner;
    public final NoteinAiQuotaRecordEntity[] records;

    public InsertQuotaRecordsCall(AiQuotaDaoImpl aiQuotaDaoImpl, NoteinAiQuotaRecordEntity[] noteinAiQuotaRecordEntityArr) {
        this.owner = aiQuotaDaoImpl;
        this.records = noteinAiQuotaRecordEntityArr;
    }

    public final Object call() throws Exception {
        AiQuotaDaoImpl aiQuotaDaoImpl = this.owner;
        RoomDatabase database = aiQuotaDaoImpl.database;
        // setTransactionSuccessful is reached only if the insert returns normally, while
        // endTransaction runs on both the success and the failure path, so every beginTransaction
        // is matched.
        database.beginTransaction();
        try {
            aiQuotaDaoImpl.insertionAdapter.insert(this.records);
            database.setTransactionSuccessful();
            Unit unit = Unit.INSTANCE;
            database.endTransaction();
            return unit;
        } catch (Throwable th) {
            database.endTransaction();
            throw th;
        }
    }
}
