/*
 * Runs the restore-purchase flow for the pay dialog. It swaps the restore button for its progress
 * indicator, asks the view model to restore, then brings the button back and shows a message. Code
 * "0" gives the success string. Any other code is logged and becomes the formatted
 * restore_purchase_failed string, built from the code and a message.
 */
package app.billing2

import android.view.View
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayDialogFragment
import app.logging.Logger
import util.ToastUtils

/**
 * 点击“Restore Purchase”按钮时恢复已购买的产品，并提示结果
 */
class RestorePurchaseAction (
  private val fragment: AiQuotaPayDialogFragment
) {

  suspend fun run() {
    // While the request runs, the button is hidden with INVISIBLE, so it keeps its layout space.
    // Afterwards the indicator is removed with GONE.
    fragment.cpiBtnRestorePurchase.visibility = View.VISIBLE
    fragment.btnRestorePurchase.visibility = View.INVISIBLE

    val viewModel = fragment.viewModel
    val response = viewModel.restorePurchase()
    fragment.btnRestorePurchase.visibility = View.VISIBLE
    fragment.cpiBtnRestorePurchase.visibility = View.GONE

    val msg = if ("0" == response.code) {
      fragment.getString(R.string.notein_purchase_restore_successful)
    } else {
      val logger = Logger.ROOT
      logger.setTagOnAllTrees("GooglePayDialogFragment")
      logger.logError("restorePurchases failed. response: $response")

      val restoreCode = response.code
      var errorMsg = response.message
      // Known codes replace the server message with a localized string; any other code keeps
      // response.message.
      when (restoreCode) {
        "310001" -> {
          errorMsg = fragment.getString(R.string.networkInvalid)
        }
        "310002" -> {
          errorMsg = fragment.getString(R.string.notein_product_query_ability_none)
        }
        "310003" -> {
          errorMsg = fragment.getString(R.string.notein_product_not_support)
        }
        "310005" -> {
          errorMsg = fragment.getString(R.string.notein_server_abnormal)
        }
        "310006" -> {
          errorMsg = fragment.getString(R.string.notein_purchase_prompt_gp_version)
        }
        "300001" -> {
          errorMsg = fragment.getString(R.string.notein_billing_service_unavailable)
        }
        "300002" -> {
          errorMsg = fragment.getString(R.string.notein_billing_service_timeout)
        }
        "199999" -> {
          errorMsg = fragment.getString(R.string.notein_purchase_error_unknown)
        }
        "199998" -> {
          errorMsg = fragment.getString(R.string.notein_purchase_not_fully_initialized)
        }
      }

      // A null code shows as "399999" and a null message as an empty string. For example, code
      // "310001" gives the networkInvalid text alongside code 310001.
      fragment.getString(R.string.restore_purchase_failed, restoreCode ?: "399999", errorMsg ?: "")
    }

    // A fragment with no context drops the message instead of showing it.
    val context = fragment.context
    if (context != null) {
      ToastUtils.showMessage(context, msg)
    }
  }

}
