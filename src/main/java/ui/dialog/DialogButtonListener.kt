package ui.dialog

import android.view.View
import com.pelvimex.aiocr.ui.TipsDialogFragment

// kind picks which of the fragment's button listeners receives the click before the dialog is dismissed.
class DialogButtonListener(
    val fragment: TipsDialogFragment,
    val kind: Int
) : View.OnClickListener {
    /**
     * Every kind dismisses the dialog after its listener runs, even when that listener is null.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> { fragment.cancelListener?.onClick(view);  fragment.dialog?.dismiss() }
            1 -> { fragment.confirmListener?.onClick(view); fragment.dialog?.dismiss() }
            else -> { fragment.knownListener?.onClick(view); fragment.dialog?.dismiss() }
        }
    }
}
