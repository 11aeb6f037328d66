package app.db.query;

import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity;

import app.repo.FetchQuotaRecordsContinuation;

import app.ocr.datasource.AddQuotaRecordsContinuation;

import flow.Flow;

/**
 * Access to quota records. The insert and delete methods complete through a completion argument,
 * while each observe method returns a Flow filtered by one string.
 */
public interface QuotaRecordDao {
  Object insertRecords(final NoteinAiQuotaRecordEntity[] records,final AddQuotaRecordsContinuation $completion);

  Flow observeRecordsByUser(final String userId);

  Flow observeRecordsByType(final String consumptionType);

  Flow observeRecordsByDate(final String date);

  Object deleteRecordsByUser(final String userId,final FetchQuotaRecordsContinuation $completion);
}
