/*
 * Handles clicks in a session rename dialog, where the action code fixed at construction picks
 * what the attached button does. A non-empty submitted name is written by an IO coroutine in the
 * view model's scope, while the dialog is dismissed at once without waiting for that write.
 */
package app.ocr.dialog

import android.view.View
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.ocr.dialog.SessionRenameDialogFragment
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.ToastUtils
import ocr.viewmodel.coroutines.UpdateSessionTitleCoroutine

class SessionRenameDialogClickListener(
    private val `fragment`: SessionRenameDialogFragment,
    private val action: Int
) : View.OnClickListener {
    // 0: clear the input, 1: cancel, else: rename the session
    override fun onClick(it: View) {
        when(action) {
            0 ->  {
                val id = SessionRenameDialogFragment.DEFAULT_MODE
                `fragment`.inputName.setText("")
            }
            1 ->  {
                val id = SessionRenameDialogFragment.DEFAULT_MODE
                `fragment`.getDialog()?.dismiss()
            }
            else ->  {
                val id = SessionRenameDialogFragment.DEFAULT_MODE
                val editable = `fragment`.inputName.getText()
                // An empty name only shows a toast and leaves the dialog open.
                if (editable.isEmpty()) {
                    // R.string.toast_enter_a_filename
                    ToastUtils.showToast(`fragment`.requireContext(), `fragment`.getString(R.string.toast_enter_a_filename))
                } else {
                    val viewModel: AiOcrViewModel = `fragment`.viewModel
                    val navArgs = `fragment`.navArgs
                    val content = editable.toString()
                    // Launching in viewModelScope instead of the dialog's lifecycle lets the title
                    // update keep running after the dialog is dismissed below; the session id
                    // comes from the dialog's navigation arguments.
                    viewModel.viewModelScope.launch(Dispatchers.IO) { UpdateSessionTitleCoroutine(viewModel, navArgs.sessionId, content).execute() }
                    `fragment`.getDialog()?.dismiss()
                }
            }
        }
    }
}
