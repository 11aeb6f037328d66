/*
 * Inserts an array of text-page entities through TextPageDaoImpl's insert adapter inside one
 * transaction and returns Unit.
 */
package app.db.query;

import com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class TextPageBatchWrite implements Callable<Unit> {
  public TextPageBatchWrite(final TextPageDaoImpl dao,
      final AiOcrTextPageEntity[] entities) {
    this.dao = dao;
    this.entities = entities;
  }

  @Override
  public Unit call() throws Exception {
    // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
    // whole array.
    dao.database.beginTransaction();
    try {
      dao.insertAdapter.insert(entities);
      dao.database.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      dao.database.endTransaction();
    }
  }

  public final AiOcrTextPageEntity[] entities;

  public final TextPageDaoImpl dao;
}
