/*
 * Colours the replace dialog's inputPageNum as the user types. The text is shown in primary_text
 * when it parses to a page in 1..pageCountRef, and in red_pastel otherwise. Only onTextChanged
 * does any work.
 */
package app.ocr.dialog

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat as ContextColors
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.ocr.dialog.ReplacePageSelectorDialogFragment

class ReplacePageInputColorWatcher(
    val fragment: ReplacePageSelectorDialogFragment,
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) {
        try {
            // Text that is not a plain integer throws and is swallowed, so the colour keeps
            // whatever it was last set to; with pageCount 5, "7" turns red, "3" turns back to
            // primary, and "" leaves it as is.
            val page = s.toString().toInt()
            val pageCount =
                fragment.scannedViewModel.pageCountRef.value
            // The page count is read again on each keystroke, so the colour follows the view
            // model's current count.
            if (page in 1..pageCount) {
                fragment.inputPageNum.setTextColor(
                    ContextColors.getColor(
                        fragment.inputPageNum.getContext(),
                        R.color.primary_text,
                    ),
                )
            } else {
                fragment.inputPageNum.setTextColor(
                    ContextColors.getColor(
                        fragment.inputPageNum.getContext(),
                        R.color.red_pastel,
                    ),
                )
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
