/*
 * Navigation action to the replace page selector dialog. It carries the input source, the page to
 * preselect, and the destination text page's index and total count. A fresh Bundle is built on
 * each read of arguments, and the input's storage form is chosen from what AiOcrSessionInputSource
 * implements.
 */
package app.ocr.recognize

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import java.io.Serializable

data class ToReplacePageSelectorAction(
    val input: AiOcrSessionInputSource,
    val defaultPageIndex: Int,
    val dstTextPageIndex: Int,
    val dstTextPageCount: Int
) : NavDirections {
    override val actionId: Int = R.id.to_replace_page_selector_dialog

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Parcelable wins over Serializable. A type implementing neither makes reading
            // arguments throw UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(AiOcrSessionInputSource::class.java)) {
                result.putParcelable("input", this.input as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(AiOcrSessionInputSource::class.java)) {
                result.putSerializable("input", this.input as Serializable)
            } else {
                throw UnsupportedOperationException(
                    AiOcrSessionInputSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // The three ints are written unchanged, with no range check; for example, an index of
            // 3 and a count of 2 pass through as they are.
            result.putInt("default_page_index", this.defaultPageIndex)
            result.putInt("dst_text_page_index", this.dstTextPageIndex)
            result.putInt("dst_text_page_count", this.dstTextPageCount)
            return result
        }

    override fun toString(): String =
        "ActionTextRecognizeFragmentToReplacePageSelectorDialogFragment(input=$input, defaultPageIndex=$defaultPageIndex, dstTextPageIndex=$dstTextPageIndex, dstTextPageCount=$dstTextPageCount)"
}
