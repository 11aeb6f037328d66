/*
 * Acknowledges or restores a Google Play purchase through the view model's billing repository,
 * then moves the model's payment state by the result. A null response, or any response other than
 * success with code "0", leads to Event.Timeout. Success leads to Event.Acknowledged with a
 * purchase copy marked acknowledged.
 */
package app.billing2

import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelvimex.aiocr.ui.pay.Event
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel
import app.logging.Logger

/**
 * 确认购买，并根据结果切换支付状态
 */
class AcknowledgePurchaseAction (
  private val model: AiQuotaPayViewModel,
  private val purchase: Purchase,
  private val orderId: String
) {

  suspend fun run() {
    // Throws if no user id is set; the user id is sent as the activity id to both repository
    // calls.
    val activityId = model.userId.value!!

    val response =
      if (!purchase.isAcknowledged) {
        // 处理未确认的商品
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
          // The offer id comes from the selected product's extras. It is null when no product or
          // extras are set, and it is passed on unchanged.
          val offerId = model.subscriptionProduct.value?.extras?.getString(
            "notein_offer_id"
          )
          model.googleBillingRepo.acknowledgePurchase(
            orderId, purchase, offerId, activityId
          )
        } else {
          // Purchases that are not in the PURCHASED state get no server call, and the null check
          // below turns this into a Timeout.
          null
        }
      } else {
        // 处理已确认的商品
        model.googleBillingRepo.restorePurchases(
          orderId, purchase, activityId
        )
      }

    if (response == null) {
      val logger = Logger.ROOT
      logger.setTagOnAllTrees("AiQuotaPayViewModel")
      logger.logError("acknowledgePurchase response is null. $purchase")
      model.transitionToState(Event.Timeout, null)
      return
    }

    if (response.success && "0" == response.code) {
      val gson = Gson()

      // The Purchase is rebuilt from the edited JSON with the original signature, so the copy
      // passed on reports isAcknowledged as true.
      val jsonObject = gson.fromJson(purchase.originalJson, JsonObject::class.java)
      jsonObject.addProperty("acknowledged", true)

      val acknowledgedPurchase = Purchase(
        gson.toJson(jsonObject), purchase.signature
      )

      model.transitionToState(Event.Acknowledged, acknowledgedPurchase)
    } else {
      val logger = Logger.ROOT
      logger.setTagOnAllTrees("AiQuotaPayViewModel")
      logger.logInfo("acknowledgePurchase error. $response")
      model.transitionToState(Event.Timeout, null)
    }
  }

}
