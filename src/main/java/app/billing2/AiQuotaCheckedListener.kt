/*
 * Refreshes the pay dialog's create-order button on every checked change of the bound button,
 * whichever state it now has.
 */
package app.billing2

import android.widget.CompoundButton
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayDialogFragment

class AiQuotaCheckedListener(private val fragment: AiQuotaPayDialogFragment) : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
    fragment.updateCreateOrderButton()
  }
}
