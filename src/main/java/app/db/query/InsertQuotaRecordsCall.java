package app.db.query;

import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity;

import java.util.concurrent.Callable;

import o0OOO0o.RoomDatabase;

import o00OOOoO.Unit;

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
        // OooOOOO is reached only if the insert returns normally, while OooOO0O runs on both the
        // success and the failure path, so every OooO0OO is matched.
        database.OooO0OO();
        try {
            aiQuotaDaoImpl.insertionAdapter.OooO0o(this.records);
            database.OooOOOO();
            Unit unit = Unit.OooO00o;
            database.OooOO0O();
            return unit;
        } catch (Throwable th) {
            database.OooOO0O();
            throw th;
        }
    }
}
