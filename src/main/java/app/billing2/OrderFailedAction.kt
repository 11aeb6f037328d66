/*
 * Shows the pay-error toast for a failed order, and does nothing when the fragment has no context.
 */
package app.billing2

import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayDialogFragment
import util.ToastUtils

/**
 * 订单失败状态处理
 */
class OrderFailedAction (
  private val fragment: AiQuotaPayDialogFragment
) {

  fun run() {
    val context = fragment.context
    if (context != null) {
      ToastUtils.showToast(context, fragment.getString(R.string.pay_error))
    }
  }

}
