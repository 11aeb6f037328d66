package app.ocr.editor

import android.widget.PopupWindow
import com.pelvimex.aiocr.ui.ocr.view.AiOcrEditorListContainer

class EditorPopupDismissListener(
    private val container: AiOcrEditorListContainer,
    private val actionIndex: Int,
) : PopupWindow.OnDismissListener
{
    // Clears the activated state of this popup's button; every index other than 0 or 1 maps to
    // btnTextColor.
    override fun onDismiss()
    {
        when (actionIndex) {
            0 -> {
                container.btnTextAlign?.isActivated = false
            }

            1 -> {
                container.btnTextStyle.isActivated = false
            }

            else -> {
                container.btnTextColor?.isActivated = false
            }
        }
    }
}
