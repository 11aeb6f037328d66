/*
 * Refreshes the user's AI quota records by passing productId to the view model's vertexAiRepo.
 */
package app.billing2

import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel

/**
 * 通知用户配额已变更
 */
class QuotaChangedAction (
  private val model: AiQuotaPayViewModel,
  private val productId: String
) {

  suspend fun run() {
    model.vertexAiRepo.fetchUserAiQuotaRecords(productId)
  }

}
