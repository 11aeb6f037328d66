/*
 * Runs the side effect for a new pay state, then emits the state and its value on the view model's
 * event channel. Loading and Verifying start IO jobs in viewModelScope without waiting for them.
 * The emit therefore happens before those jobs finish. The remaining states only pass through to
 * the emit.
 */
package app.billing2

import androidx.lifecycle.viewModelScope
import app.ocr.model.GoogleProductVO
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.pelvimex.aiocr.ui.pay.State
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun postProcessTransactionsStateChange(
    state: State,
    model: AiQuotaPayViewModel,
    value: Any?
) {
    when (state) {
        State.Idle -> {
        }

        State.Loading -> {
            model.viewModelScope.launch(Dispatchers.IO) {
                queryAndUpdateProductDetails(model)
            }
        }

        State.Paying -> {
            @Suppress("UNCHECKED_CAST")
            val purchaseProductInfo = value as Pair<GoogleProductVO, BillingFlowParams>
            purchaseProductInfo.first.hasFreeTrial
        }

        State.Verifying -> {
            @Suppress("UNCHECKED_CAST")
            val purchases = value as List<Purchase>
            model.viewModelScope.launch(Dispatchers.IO) {
                verifyPurchases(purchases, model)
            }
        }

        State.Failed -> {
        }

        State.Done -> {
        }

        State.Confirming -> {
            // Intentionally left blank
        }
    }
    // post state change
    model.eventChannel.emit(Pair(state, value))

}
