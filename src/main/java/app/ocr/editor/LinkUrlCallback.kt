/*
 * Receives the link dialog's result: a confirmed url is applied to the rich editor as a LINK
 * effect when the editor exists, and cancelling changes nothing.
 */
package app.ocr.editor

import com.pelvimex.aiocr.richeditor.effects.Effects
import com.pelvimex.aiocr.ui.ocr.dialog.TextUrlLinkDialogFragment
import com.pelvimex.aiocr.ui.ocr.view.AiOcrEditorListContainer

class LinkUrlCallback(
    private val container: AiOcrEditorListContainer,
) : TextUrlLinkDialogFragment.LinkInputListener
{
    override fun onConfirm(url: String)
    {
        container.richEditor?.applyEffect(
            Effects.LINK,
            url,
            false,
        )
    }

    override fun onCancel()
    {
    }
}
