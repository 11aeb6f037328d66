/*
 * Handles clicks in a PDF password dialog, where the action code fixed at construction picks what
 * the attached button does. Giving up and submitting both post a fragment result under
 * "pdf_password" on the activity's fragment manager, holding the dialog's id argument and a
 * password or null, then dismiss the dialog.
 */
package app.notelist.dialog

import android.view.View
import com.pelvimex.aiocr.ui.notelist.PdfPasswordDialogFragment
import androidx.core.os.bundleOf
import util.ToastUtils
import com.pelvimex.aiocr.R

class PdfPasswordDialogClickListener(
    private val `fragment`: PdfPasswordDialogFragment,
    private val action: Int
) : View.OnClickListener {
    // 0: clear the input, 1: report no password, else: report the entered password
    override fun onClick(it: View) {
        when(action) {
            0 ->  {
                val id = PdfPasswordDialogFragment.DEFAULT_MODE
                `fragment`.inputPassword.setText("")
            }
            1 ->  {
                val id = PdfPasswordDialogFragment.DEFAULT_MODE
                val supportFragmentManager = `fragment`.requireActivity().getSupportFragmentManager()
                val second = `fragment`.navArgs.id
                // A null password tells the result receiver that no password was supplied for this
                // id.
                supportFragmentManager.setFragmentResult("pdf_password", bundleOf("id" to `second`, "password" to null))
                `fragment`.getDialog()?.dismiss()
            }
            else ->  {
                val id = PdfPasswordDialogFragment.DEFAULT_MODE
                val editable = `fragment`.inputPassword.getText()
                // An empty field only shows a toast and leaves the dialog open, so no result is
                // posted.
                if (editable.isEmpty()) {
                    // R.string.please_input_password
                    ToastUtils.showToast(`fragment`.requireContext(), `fragment`.getString(R.string.please_input_password))
                } else {
                    val supportFragmentManager = `fragment`.requireActivity().getSupportFragmentManager()
                    val second = `fragment`.navArgs.id
                    val password = editable.toString()
                    supportFragmentManager.setFragmentResult("pdf_password", bundleOf("id" to `second`, "password" to password))
                    `fragment`.getDialog()?.dismiss()
                }
            }
        }
    }
}
