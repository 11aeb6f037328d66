/*
 * Fetches details for every id in the view model's eligible product map, first as subscriptions
 * and then as in-app products, and publishes the merged list to productDetailsState.
 */
package app.billing2

import app.logging.Logger
import com.android.billingclient.api.ProductDetails
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel

suspend fun queryAndUpdateProductDetails(model: AiQuotaPayViewModel) {
    val productIdList = model.eligibleProductMap.keys.toList()
    val subProductDetailsList = model.googleBillingRepo.queryProductDetails(
        productIdList,
        "subs"
    )
    val inAppProductDetailsList = model.googleBillingRepo.queryProductDetails(
        productIdList,
        "inapp"
    )
    // An error is logged only when both lists are null or empty, and the published state is then
    // left unchanged.
    if (subProductDetailsList.isNullOrEmpty() && inAppProductDetailsList.isNullOrEmpty()) {
        Logger.ROOT.setTagOnAllTrees("AiQuotaPayViewModel")
        Logger.ROOT.logError("subProductDetails and inAppProductDetails is empty")
    } else {
        // Subscription details come before in-app ones, and a null list is skipped, so one failed
        // query still publishes the other's results.
        val productDetailsList = buildList<ProductDetails> {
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
