/*
 * Click listener for the public testing dialog. Index 0 dismisses the dialog and then reports a
 * cancel, and any other index runs saveTestingShownAndDismiss in a coroutine.
 */
package app.ocr.dialog

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.pelvimex.aiocr.ui.ocr.dialog.AiFeaturePublicTestingDialogFragment
import kotlinx.coroutines.launch

class TestingDialogClickListener(
    private val dialogFragment: AiFeaturePublicTestingDialogFragment,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                dialogFragment.dismiss()
                // The callback is optional and is told of the cancel only after dismiss has been
                // called.
                dialogFragment.callback?.onCancel()
            }
            else -> {
                // The coroutine is bound to the view lifecycle, so it is cancelled if the dialog's
                // view is destroyed first.
                dialogFragment.viewLifecycleOwner.lifecycleScope.launch {
                    dialogFragment.saveTestingShownAndDismiss()
                }
            }
        }
    }
}
