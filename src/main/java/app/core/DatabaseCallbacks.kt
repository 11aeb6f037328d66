/*
 * Adds the four tables and one index of schema version 2 to a version 1 database, leaving the
 * existing table as it is. Room runs migrate when it opens a version 1 database at version 2.
 */
package app.core

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration of the AI OCR database from version 1, which holds only the legacy
 * TextRecognizeSessionEntity table, to version 2. The statements are those of
 * AiOcrDatabase_Impl.createAllTables, so the migrated schema validates.
 */
object DatabaseCallbacks : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS skips a table that is already there instead of failing. The key on (id,
        // type) allows one row per pair, so one id with two types gives two rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserAiQuotaEntity` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `amount` INTEGER NOT NULL, PRIMARY KEY(`id`, `type`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `AiOcrSessionEntity` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `user_id` TEXT NOT NULL, `page_ids` TEXT NOT NULL, `input_source_json` TEXT, `creation_time` INTEGER NOT NULL, `last_modification_time` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `AiOcrTextPageEntity` (`id` TEXT NOT NULL, `source_type` INTEGER NOT NULL, `source_uri` TEXT NOT NULL, `content` TEXT NOT NULL, `creation_time` INTEGER NOT NULL, `last_modification_time` INTEGER NOT NULL, `extras` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `NoteinAiQuotaRecordEntity` (`id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `amount` INTEGER NOT NULL, `source_type` TEXT NOT NULL, `link_purchase_token` TEXT NOT NULL, `usage_metadata_json` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The index comes after its table, because CREATE INDEX on a missing table fails.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_NoteinAiQuotaRecordEntity_user_id` ON `NoteinAiQuotaRecordEntity` (`user_id`)")
    }
}
