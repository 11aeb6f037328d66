package app.ocr.dialog

import android.view.View
import com.pelvimex.aiocr.ui.ocr.dialog.TextUrlLinkDialogFragment

/**
 * action selects what the click does. Any value other than 0 or 1 confirms.
 */
class TextUrlLinkDialogClickListener(
    private val `fragment`: TextUrlLinkDialogFragment,
    private val action: Int
) : View.OnClickListener {
    // 0: clear the input, 1: cancel, else: confirm the entered text
    override fun onClick(it: View) {
        when(action) {
            0 ->  {
                val id = TextUrlLinkDialogFragment.DEFAULT_MODE
                `fragment`.inputName.setText("")
            }
            1 ->  {
                val id = TextUrlLinkDialogFragment.DEFAULT_MODE
                `fragment`.listener?.onCancel()
                `fragment`.getDialog()?.dismiss()
            }
            else ->  {
                val id = TextUrlLinkDialogFragment.DEFAULT_MODE
                val content = `fragment`.inputName.getText().toString()
                // Unlike the rename dialog, this sends the text even when empty. If the listener
                // is null, nothing is reported, but the dialog still closes.
                `fragment`.listener?.onConfirm(content)
                `fragment`.getDialog()?.dismiss()
            }
        }
    }
}
