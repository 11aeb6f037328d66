/*
 * Reads the scanned-page select dialog's navigation arguments out of a Bundle into a data class
 * holding the input source and a starting page index.
 */
package app.ocr.dialog

import android.os.Bundle
import android.os.Parcelable
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import java.io.Serializable

data class ScannedPageSelectDialogFragmentArgs(
    val input: AiOcrSessionInputSource,
    val defaultPageIndex: Int
) : androidx.navigation.NavArgs {
    /** The input source, under the name the dialog reads it by. */
    val source: AiOcrSessionInputSource get() = input

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): ScannedPageSelectDialogFragmentArgs {
            bundle.classLoader = ScannedPageSelectDialogFragmentArgs::class.java.classLoader
            // The input is required; its absence throws IllegalArgumentException instead of
            // falling back to a default.
            if (!bundle.containsKey("input")) {
                throw IllegalArgumentException("Required argument \"input\" is missing and does not have an android:defaultValue")
            }
            // The type check decides whether the value can be read at all: only a Parcelable or
            // Serializable type can be cast back out of bundle.get, and a stored null throws.
            val input: AiOcrSessionInputSource = if (Parcelable::class.java.isAssignableFrom(AiOcrSessionInputSource::class.java) || Serializable::class.java.isAssignableFrom(AiOcrSessionInputSource::class.java)) {
                bundle.get("input") as AiOcrSessionInputSource?
                    ?: throw IllegalArgumentException("Argument \"input\" is marked as non-null but was passed a null value.")
            } else {
                throw UnsupportedOperationException(AiOcrSessionInputSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // The default_page_index key is optional and falls back to 0 when it is absent.
            var defaultPageIndex = 0
            if (bundle.containsKey("default_page_index")) {
                defaultPageIndex = bundle.getInt("default_page_index") as Int
            }
            return ScannedPageSelectDialogFragmentArgs(input, defaultPageIndex)
        }
    }
}
