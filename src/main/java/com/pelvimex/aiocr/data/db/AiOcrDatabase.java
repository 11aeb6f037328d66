package com.pelvimex.aiocr.data.db;

import app.db.query.AiOcrTextPageDao;
import app.db.query.QuotaRecordDao;
import app.db.query.SessionDao;
import app.db.query.TextSessionDao;

import androidx.room.RoomDatabase;

/**
 * Abstract Room database of the AI OCR data. AiOcrDatabase_Impl supplies the four DAO getters.
 */
public abstract class AiOcrDatabase extends RoomDatabase {
    public abstract TextSessionDao getTextSessionDao();

    public abstract SessionDao getSessionDao();

    public abstract AiOcrTextPageDao getTextPageDao();

    public abstract QuotaRecordDao getQuotaDao();
}
