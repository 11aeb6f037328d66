/*
 * Handles a successful order. It starts a background quota refresh, shows a success toast and
 * waits one second. It then posts the "refresh_purchases_server" fragment result and pops the pay
 * dialog.
 */
package app.billing2

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import util.ToastUtils

/**
 * 订单成功状态处理
 */
class OrderSuccessAction (
  private val fragment: AiQuotaPayDialogFragment
) {

  suspend fun run() {
    val fragment = this.fragment
    val viewModel = fragment.viewModel
    // productId takes the user id, and no quota refresh starts when it is null.
    val productId = viewModel.userId.value
    if (productId != null) {
      // The refresh runs in its own IO scope, so it is not awaited and may outlive the popped
      // dialog.
      CoroutineScope(Dispatchers.IO).launch {
        QuotaChangedAction (
          model = viewModel,
          productId = productId
        ).run()
      }
    }

    val context = fragment.context
    if (context != null) {
      ToastUtils.showToast(context, fragment.getString(R.string.pay_success))
    }

    delay(1000)

    fragment.setFragmentResult(
      "refresh_purchases_server",
      Bundle.EMPTY
    )

    // inclusive = true removes AiQuotaPayDialogFragment itself as well.
    fragment.findNavController().popBackStack(R.id.AiQuotaPayDialogFragment, true)
  }

}
