/*
 * Passes the billing client's connection callbacks to the pay view model. A successful setup sends
 * the Load event to its state machine. A lost connection schedules a reconnect one second later on
 * the main looper, reusing this same listener.
 */
package app.billing2

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.pelvimex.aiocr.ui.pay.Event
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel

class BillingSetupListener(private val model: AiQuotaPayViewModel) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any result other than OK is ignored, so the model stays in its current state.
        if (billingResult.responseCode ==
            BillingResponseCode.OK
        ) {
            model.transitionToState(Event.Load, null)
        }
    }

    override fun onBillingServiceDisconnected() {
        Handler(
            Looper.getMainLooper()
        ).postDelayed({
            model.billingClient.startConnection(this)
        }, 1000)
    }
}
