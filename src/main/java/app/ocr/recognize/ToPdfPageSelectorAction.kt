/*
 * Navigation action to the PDF page selector dialog. It carries the input source and the page
 * index to preselect, and it builds a new Bundle each time arguments is read. How the input is
 * stored depends on what AiOcrSessionInputSource implements, and that check runs only when
 * arguments is read.
 */
package app.ocr.recognize

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import java.io.Serializable

data class ToPdfPageSelectorAction(
    val input: AiOcrSessionInputSource,
    val defaultPageIndex: Int
) : NavDirections {
    override val actionId: Int = R.id.to_pdf_page_selector_dialog

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Parcelable is tested first, so a type implementing both is stored as Parcelable. If
            // neither matches, reading arguments throws.
            if (Parcelable::class.java.isAssignableFrom(AiOcrSessionInputSource::class.java)) {
                result.putParcelable("input", this.input as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(AiOcrSessionInputSource::class.java)) {
                result.putSerializable("input", this.input as Serializable)
            } else {
                throw UnsupportedOperationException(
                    AiOcrSessionInputSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // Written only after the input branch succeeds; a throw leaves no partial Bundle
            // returned.
            result.putInt("default_page_index", this.defaultPageIndex)
            return result
        }

    override fun toString(): String =
        "ActionTextRecognizeFragmentToPdfPageSelectorDialogFragment(input=$input, defaultPageIndex=$defaultPageIndex)"
}
