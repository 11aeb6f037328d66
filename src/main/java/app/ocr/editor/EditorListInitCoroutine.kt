/*
 * Collects loadingStateFlow and mirrors each emitted map onto the editor container. It updates the
 * format buttons' activated state, a source-type icon, the text colour and the text background.
 * Keys are integer codes and each value is cast according to its key, so a known key carrying the
 * wrong value type throws inside the collector. After the direct updates, the whole map is handed
 * to the three popup holders. collectLatest drops work on an older map when a newer one arrives.
 */
package app.ocr.editor

import android.content.res.ColorStateList
import android.graphics.Color
import com.pelvimex.aiocr.ui.ocr.view.AiOcrEditorListContainer
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class EditorListInitCoroutine(
    private val viewModel: AiOcrViewModel, private
    val container: AiOcrEditorListContainer
) {
    /**
     * The returned Job lives as long as the given scope, so the caller should pass a scope that
     * ends with the container.
     */
    fun launchIn(coroutineScope: CoroutineScope) = coroutineScope.launch {
        // If container.context is null, an emitted map is skipped entirely, including the popup
        // holder updates.
        viewModel.loadingStateFlow.collectLatest { stateMap ->
            container.context?.let { context ->
                // Each key identifies a toolbar state; the value is its new state
                stateMap.forEach { (key, v) ->
                    when (key) {
                        0 -> container.btnTextBold?.isActivated = v as Boolean
                        1 -> container.btnTextItalic?.isActivated = v as Boolean
                        2 -> container.btnTextUnderline?.isActivated = v as Boolean
                        // Keys 7, 8 and 9 change the icon only when the value is true; false
                        // leaves the previous icon. If several are true in one map, the last one
                        // in the map's iteration order wins.
                        7 -> if (v == true) container.ocrImageView?.setImageResource(com.pelvimex.aiocr.ui.R.drawable.frg_ocr_scanned_page_source_type_photo)
                        8 -> if (v == true) container.ocrImageView?.setImageResource(com.pelvimex.aiocr.ui.R.drawable.frg_ocr_scanned_page_source_type_pdf)
                        9 -> if (v == true) container.ocrImageView?.setImageResource(com.pelvimex.aiocr.ui.R.drawable.frg_ocr_scanned_page_source_type_text)
                        12 -> {
                            val v2 = v as Int
                            // Plain black is swapped for the normal text colour resource, while
                            // any other colour is applied as given.
                            if (v2 == Color.BLACK) {
                                container.textView?.setTextColor(
                                    context.getColor(
                                        com.pelvimex.aiocr.ui.R.color.frg_ocr_scanned_page_item_text_normal
                                    )
                                )
                            } else {
                                container.textView?.setTextColor(v2)
                            }
                        }
                        14 -> container.btnTextStrikethrough?.isActivated = v as Boolean
                        16 -> {
                            val v2 = v as Int
                            // Transparent sets a flat background colour. Any other colour sets the
                            // item background drawable and tints it with that colour, so the
                            // drawable's shape is kept.
                            if (v2 == Color.TRANSPARENT) {
                                container.textView?.setBackgroundColor(v2)
                            } else {
                                container.textView?.background =
                                    context.getDrawable(com.pelvimex.aiocr.ui.R.drawable.frg_ocr_scanned_page_item_text_background)
                                container.textView?.backgroundTintList = ColorStateList.valueOf(v2)
                            }
                        }
                        else -> { }
                    }
                }
                // The popup holders receive the full map, including keys that the when block above
                // ignores.
                container.menuPopupHolder?.updateStyles(stateMap)
                container.sizePopupHolder?.applyStyles(stateMap)
                container.colorPopupHolder?.updateColors(stateMap)
            }
        }
    }
}
