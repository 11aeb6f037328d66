package app.billing2

import app.logging.Logger
import app.ocr.model.GoogleProductVO
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel

/**
 * The same ids are queried as subscriptions and as in-app products; every id comes from the
 * eligibleProductMap keys.
 */
suspend fun queryAndUpdateProductDetails(model: AiQuotaPayViewModel) {
    val productIdList = model.eligibleProductMap.value.keys.toList()
    val subProductDetailsList = model.billingRepository.queryProductDetails(
        productIdList,
        "subs"
    )
    val inAppProductDetailsList = model.billingRepository.queryProductDetails(
        productIdList,
        "inapp"
    )
    // When both lists are null or empty, only an error is logged, and productDetailsState keeps
    // its previous value.
    if (subProductDetailsList.isNullOrEmpty() && inAppProductDetailsList.isNullOrEmpty()) {
        Logger.ROOT.setTagOnAllTrees("AiQuotaPayViewModel")
        Logger.ROOT.logError("subProductDetails and inAppProductDetails is empty")
    } else {
        // Subscriptions come first, then in-app products.
        val productDetailsList = buildList<GoogleProductVO> {
            subProductDetailsList?.let {
                addAll(it)
            }

            inAppProductDetailsList?.let {
                addAll(it)
            }
        }
        model.productDetailsState.value = productDetailsList
    }
}
