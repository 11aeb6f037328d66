/*
 * Makes a text span that opens the service agreement when tapped and draws as a link with no
 * underline, in the deepSkyBlue3 color taken from the host fragment's context.
 */
package app.billing2

import app.web.openServiceAgreement
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayDialogFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 设置超链接去掉下划线
 */
class ClickableLinkSpan(
  private val fragment: AiQuotaPayDialogFragment
) : ClickableSpan() {

  override fun onClick(widget: View) {
    val context = fragment.requireContext()

    // onClick is not a suspend function, so the call is launched in a new MainScope that nothing
    // here cancels.
    MainScope().launch {
      openServiceAgreement(context)
    }
  }

  override fun updateDrawState(ds: TextPaint) {
    super.updateDrawState(ds)
    ds.isUnderlineText = false
    ds.color = fragment.requireContext().getColor(R.color.deepSkyBlue3)
  }

}
