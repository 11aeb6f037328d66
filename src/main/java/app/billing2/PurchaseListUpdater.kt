/*
 * Sets a default subscription product. In mode 0, when the list is not empty and no item is
 * selected, the first item becomes the view model's subscriptionProduct. Any other mode does
 * nothing.
 */
package app.billing2

import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayDialogFragment
import app.ocr.model.GoogleProductVO

/**
 * 刷新产品状态：列表中没有已选中的产品时，设置默认产品
 */
class PurchaseListUpdater (
  private val mode: Int,
  private val items: List<GoogleProductVO>,
  private val fragment: AiQuotaPayDialogFragment
): Runnable {

  override fun run() {
    when (mode) {
      0 -> {
        var hasSelected = false
        for (item in items) {
          if (item.isSelected) {
            hasSelected = true
            break
          }
        }

        if (!hasSelected && items.isNotEmpty()) {
          val viewModel = fragment.viewModel
          viewModel.subscriptionProduct.value = items.first()
        }
      }
    }
  }

}
