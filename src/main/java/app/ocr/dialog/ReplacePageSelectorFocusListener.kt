/*
 * Focus listener for the dialog's two page-number fields: index 0 is the input page field, and any
 * other index is the destination field. When either field gains focus, it is filled from
 * scannedViewModel. The destination field also moves its cursor to the end and asks for the soft
 * keyboard. When the destination field loses focus, it is reset to destPageNum.
 */
package app.ocr.dialog

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.pelvimex.aiocr.ui.ocr.dialog.ReplacePageSelectorDialogFragment

class ReplacePageSelectorFocusListener(
    private val dialogFragment: ReplacePageSelectorDialogFragment,
    private val index: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(
        view: View,
        hasFocus: Boolean
    ) {
        when (index) {
            0 -> {
                if (hasFocus) {
                    // This runs only on focus gain, so text typed into inputPageNum is kept when
                    // focus leaves.
                    dialogFragment.inputPageNum.setText(dialogFragment.scannedViewModel.dstPageRef.value.toString())
                }
            }
            else -> {
                if (hasFocus) {
                    dialogFragment.dstPageNum.setText(dialogFragment.scannedViewModel.sourcePageIndexRef.value.toString())
                    // Placing the cursor after the last character makes typing append to the
                    // prefilled number.
                    dialogFragment.dstPageNum.setSelection(dialogFragment.dstPageNum.text.length)
                    // The keyboard is requested only if requestFocus returns true.
                    if (dialogFragment.dstPageNum.requestFocus()) {
                        ContextCompat
                            .getSystemService(
                                dialogFragment.requireContext(),
                                InputMethodManager::class.java
                            )
                            ?.showSoftInput(
                                dialogFragment.dstPageNum,
                                InputMethodManager.SHOW_IMPLICIT
                            )
                    }
                } else {
                    // Losing focus replaces whatever was typed with the view model's destPageNum
                    // value.
                    dialogFragment.dstPageNum.setText(dialogFragment.scannedViewModel.destPageNum.value)
                }
            }
        }
    }
}
