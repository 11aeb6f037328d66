/*
 * Handles the keyboard's action key for page-number fields in two dialog fragments, choosing the
 * behaviour by the kind passed in at construction. Kinds 0 and 1 cast the fragment to
 * ReplacePageSelectorDialogFragment and use its scannedViewModel. Any other kind casts it to
 * ScannedPageSelectDialogFragment and uses pageSelectorViewModel. Each branch parses the typed
 * number and checks it against a bound held in the view model. It then either stores the page or,
 * when it equals the current page, rewrites the field as "page/count", and hides the keyboard. The
 * kind must match the fragment's real type, or the cast throws.
 */
package app.ocr.dialog

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.text.parsePageNumber
import util.ToastUtils
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.BaseDialogFragment
import com.pelvimex.aiocr.ui.ocr.dialog.ReplacePageSelectorDialogFragment
import com.pelvimex.aiocr.ui.ocr.dialog.ScannedPageSelectDialogFragment

/**
 * kind selects the branch in onEditorAction: 0 for the replace dialog's inputPageNum, 1 for its
 * dstPageNum, and any other value for the scanned-page dialog's inputPageNum.
 */
class PageEditorActionListener(
    val fragment: BaseDialogFragment,
    val kind: Int,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        when (kind) {
            0 -> {
                val f = fragment as ReplacePageSelectorDialogFragment
                // Only IME_ACTION_GO is handled here; any other action id skips straight to
                // returning true.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    try {
                        // Any text that is not a plain integer, including an empty field, makes
                        // toInt throw and lands in the catch, which shows a toast.
                        val inputPage: Int = f.inputPageNum.getText().toString().toInt()
                        val pageCount =
                            f.scannedViewModel.pageCountRef.value
                        // Numbers outside 1..pageCount are ignored without a toast and the
                        // keyboard stays open; with pageCount 10, typing 11 or 0 does nothing.
                        if (inputPage in 1..pageCount) {
                            val dstPage: Int =
                                f.scannedViewModel.dstPageRef.value
                            // Re-entering the current page stores no value; the field is rewritten
                            // instead, e.g. input 3 with pageCount 10 shows "3/10".
                            if (inputPage == dstPage) {
                                f.inputPageNum.setText("$inputPage/$pageCount")
                            } else {
                                f.scannedViewModel.dstPage.value = inputPage
                            }
                            // Hides the soft keyboard using the edited view's window token, once a
                            // valid page has been accepted.
                            val imm = view.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE,
                            ) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)

                            // Moves focus off the edit field onto the preview.
                            f.preview.requestFocus()
                        }
                    } catch (e: Exception) {
                        // The catch covers every exception in the block, not only failed parsing.
                        ToastUtils.showToast(f.requireContext(), f.getString(R.string.toast_enter_a_pdf_page_number))
                    }
                }
                // Returning true consumes the action in every case, even when nothing was
                // accepted.
                return true
            }

            1 -> {
                val f2 = fragment as ReplacePageSelectorDialogFragment
                // This branch reacts to IME_ACTION_DONE rather than GO.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The upper bound comes from destPageIndexRef, and the accepted page is
                    // compared with and written to the source page index, not to dstPage.
                    val pageCount =
                        f2.scannedViewModel.destPageIndexRef.value
                    val inputPage: Int? =
                        parsePageNumber(f2.dstPageNum.getText().toString())
                    if (inputPage != null && inputPage in 1..pageCount) {
                        val dstPage: Int =
                            f2.scannedViewModel.sourcePageIndexRef.value
                        if (inputPage == dstPage) {
                            f2.dstPageNum.setText("$inputPage/$pageCount")
                        } else {
                            f2.scannedViewModel.sourcePageIndex.value = inputPage
                        }
                        val imm = view.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE,
                        ) as InputMethodManager
                        // Unlike kinds 0 and 2, focus is not moved to a preview after hiding the
                        // keyboard.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
                    }
                }
                return true
            }

            else -> {
                // Same flow as kind 0, but against ScannedPageSelectDialogFragment and its
                // pageSelectorViewModel.
                val f3 = fragment as ScannedPageSelectDialogFragment
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    try {
                        val inputPage: Int = f3.inputPageNum.getText().toString().toInt()
                        val pageCount =
                            f3.pageSelectorViewModel.pageCountRef.value
                        if (inputPage in 1..pageCount) {
                            val dstPage: Int =
                                f3.pageSelectorViewModel.dstPageRef.value
                            if (inputPage == dstPage) {
                                f3.inputPageNum.setText("$inputPage/$pageCount")
                            } else {
                                f3.pageSelectorViewModel.dstPage.value = inputPage
                            }
                            val imm = view.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE,
                            ) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)

                            f3.preview.requestFocus()
                        }
                    } catch (e: Exception) {
                        ToastUtils.showToast(f3.requireContext(), f3.getString(R.string.toast_enter_a_pdf_page_number))
                    }
                }
                return true
            }
        }
    }
}
