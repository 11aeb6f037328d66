package app.billing2

import com.android.billingclient.api.Purchase
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Finds each purchase's product type among the loaded products and hands it to
 * AcknowledgePurchaseAction in the view model's scope; the body is VerifyPurchasesContinuation.
 */
suspend fun verifyPurchases(purchases: List<Purchase>, model: AiQuotaPayViewModel) = coroutineScope {
    @Suppress("UNCHECKED_CAST")
    (VerifyPurchasesContinuation(purchases, model, null) as suspend CoroutineScope.() -> Unit)(this)
}
