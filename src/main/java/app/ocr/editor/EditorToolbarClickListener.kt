/*
 * Handles clicks on the OCR editor's toolbar buttons; each listener instance holds one action
 * index that decides what a click does. Clipboard actions go through the rich editor's text
 * context menu. Style buttons call container.applyStyle with a style code and a flag, usually
 * taken from the button's activated state. Color buttons read a TextColor from the view tag. Image
 * insertion starts the container's picker launcher, and link insertion opens
 * TextUrlLinkDialogFragment with LinkUrlCallback as its listener. Every branch that reads
 * richEditor or the launcher does nothing when it is null.
 */
package app.ocr.editor

import android.graphics.Color
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import app.ocr.model.TextColor
import androidx.fragment.app.FragmentManager.findFragment
import app.util.SpanListUtils
import util.ToastUtils
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.richeditor.effects.Effects
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import com.pelvimex.aiocr.ui.ocr.dialog.TextUrlLinkDialogFragment
import com.pelvimex.aiocr.ui.ocr.view.AiOcrEditorListContainer

class EditorToolbarClickListener(
    private val container: AiOcrEditorListContainer,
    private val actionIndex: Int,
) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        // actionIndex is fixed for each instance, so a button always takes the same branch; any
        // index above 10 falls to the color branch.
        when (actionIndex) {

            // Cut text
            0 ->
            {
                container.richEditor?.let { editor ->
                    val success = editor.onTextContextMenuItem(android.R.id.cut)
                    // onTextContextMenuItem returns whether the editor handled the cut, and the
                    // toast reports that result.
                    if (success) {
                        ToastUtils.showToast(
                            container.context,
                            container.context.getString(R.string.success_to_copy_to_clipboard),
                        )
                    } else {
                        ToastUtils.showToast(
                            container.context,
                            container.context.getString(R.string.failed_to_copy_to_clipboard),
                        )
                    }
                }
            }

            // Paste text
            1 ->
            {
                // The paste result is ignored, so no toast is shown either way.
                container.richEditor?.onTextContextMenuItem(android.R.id.paste)
            }

            // Toggle style 0
            2 ->
            {
                // The flag is the inverse of the button's current activated state, so clicking an
                // active button turns the style off and clicking an inactive one turns it on.
                container.applyStyle(
                    0,
                    !view.isActivated,
                )
            }

            // Toggle style 1
            3 ->
            {
                container.applyStyle(
                    1,
                    !view.isActivated,
                )
            }

            // Toggle style 2
            4 ->
            {
                container.applyStyle(
                    2,
                    !view.isActivated,
                )
            }

            // Toggle style 14
            5 ->
            {
                container.applyStyle(
                    14,
                    !view.isActivated,
                )
            }

            // Insert image
            6 ->
            {
                // With no launcher set, the click does nothing.
                container.activityResultLauncher?.let { launcher ->
                    val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    launcher.launch(request)
                }
            }

            // Insert link
            7 ->
            {
                container.richEditor?.let { editor ->
                    val fragmentManager = (findFragment<TextRecognizeFragment>(container))
                        .childFragmentManager
                    val tag = "TextUrlLinkDialogFragment"
                    // A second dialog is not shown while one with this tag is still attached, for
                    // example after a quick double tap.
                    if (fragmentManager.findFragmentByTag(tag) == null) {
                        val fragment = TextUrlLinkDialogFragment()

                        val spans = Effects.LINK
                            .spansInSelection(editor)
                        // With no link spans in the selection, the dialog opens with an empty
                        // hint. Otherwise it is prefilled with the first span's value when that
                        // value is a String, and with an empty hint when it is not.
                        if (spans.isNullOrEmpty()) {
                            fragment.defaultHint = ""
                        } else {
                            val spanData = SpanListUtils
                                .getFirstSpan(spans).value
                            fragment.defaultHint = spanData as? String ?: ""
                        }

                        // Confirming the dialog applies the entered url as a LINK effect through
                        // LinkUrlCallback.
                        fragment.listener = LinkUrlCallback(container)
                        fragment.show(fragmentManager, tag)
                    }
                }
            }

            // Copy text
            8 ->
            {
                container.richEditor?.let { editor ->
                    val success = editor.onTextContextMenuItem(android.R.id.copy)
                    if (success) {
                        ToastUtils.showToast(
                            container.context,
                            container.context.getString(R.string.success_to_copy_to_clipboard),
                        )
                    } else {
                        ToastUtils.showToast(
                            container.context,
                            container.context.getString(R.string.failed_to_copy_to_clipboard),
                        )
                    }
                }
            }

            // One of three exclusive styles; deactivating falls back to style 7
            9 ->
            {
                // Maps the pressed button to its style: the center button gives 8, the end button
                // gives 9, and any other id gives 7.
                val style = when (view.id) {
                    R.id.btn_text_align_center -> 8
                    R.id.btn_text_align_end -> 9
                    else -> 7
                }
                // An active button always resets to applyStyle(7, false), whichever of the three
                // was pressed. For example, clicking the inactive end button calls applyStyle(9,
                // true), and clicking it again while it is active calls applyStyle(7, false).
                if (view.isActivated) {
                    container.applyStyle(
                        7,
                        false,
                    )
                } else {
                    container.applyStyle(
                        style,
                        true,
                    )
                }
            }

            // Dispatch by the id of the pressed button
            10 ->
            {
                // Raw view ids select the action here. For the first and third ids, an active
                // button falls back to applyStyle(7, true) and an inactive one applies 8 or 9; the
                // second id always applies 7. Unmatched ids do nothing.
                when (view.id) {
                    2131296437 ->
                        if (view.isActivated) {
                            container.applyStyle(7, true)
                        } else {
                            container.applyStyle(8, true)
                        }
                    2131296438 -> container.applyStyle(7, true)
                    2131296440 ->
                        if (view.isActivated) {
                            container.applyStyle(7, true)
                        } else {
                            container.applyStyle(9, true)
                        }
                    2131296441 -> container.applyStyle(0, !view.isActivated)
                    2131296442 -> container.applyStyle(3, !view.isActivated)
                    // These three ids share style 19 with the values 1, 2 and 3. Clicking one that
                    // is already active passes 0, and the id after them always passes 0.
                    2131296446 ->
                        if (view.isActivated) {
                            container.applyStyle(19, 0)
                        } else {
                            container.applyStyle(19, 1)
                        }
                    2131296447 ->
                        if (view.isActivated) {
                            container.applyStyle(19, 0)
                        } else {
                            container.applyStyle(19, 2)
                        }
                    2131296448 ->
                        if (view.isActivated) {
                            container.applyStyle(19, 0)
                        } else {
                            container.applyStyle(19, 3)
                        }
                    2131296449 -> container.applyStyle(19, 0)
                    2131296451 -> container.applyStyle(1, !view.isActivated)
                    2131296453 -> container.applyStyle(4, !view.isActivated)
                    2131296455 -> container.applyStyle(14, !view.isActivated)
                    2131296457 -> container.applyStyle(2, !view.isActivated)
                    else -> {}
                }
            }

            // Text or background color
            else ->
            {
                // A view without a TextColor tag ends the click without any change.
                val textColor =
                    view.tag as? TextColor ?: return
                val isForeground = textColor.isForegroundColor
                val colorInt = textColor.color

                if (isForeground) {
                    container.richEditor?.let { editor ->
                        if (colorInt == Color.BLACK) {
                            editor.removeEffect(Effects.FOREGROUND_COLOR, false)
                        } else {
                            editor.applyEffect(Effects.FOREGROUND_COLOR, colorInt, false)
                        }
                    }
                } else {
                    container.richEditor?.let { editor ->
                        if (colorInt == Color.TRANSPARENT) {
                            editor.removeEffect(Effects.BACKGROUND_COLOR, false)
                        } else {
                            editor.applyEffect(Effects.BACKGROUND_COLOR, colorInt, false)
                        }
                    }
                }
            }
        }
    }
}
