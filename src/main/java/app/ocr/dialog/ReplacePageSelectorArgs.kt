/*
 * Holds the navigation arguments for the replace-page selector and rebuilds them from a Bundle.
 * fromBundle requires a non-null input source and fills each missing int with a fixed default.
 * equals, hashCode and toString all cover the same four fields.
 */
package app.ocr.dialog

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs as DestinationArgs
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource

import java.io.Serializable

class ReplacePageSelectorArgs(
    val input: AiOcrSessionInputSource,
    val defaultPageIndex: Int,
    val dstTextPageIndex: Int,
    val dstTextPageCount: Int,
) : DestinationArgs {
    /** The text page to replace and the source, under the names the confirm listener reads them by. */
    val pageIndex: Int get() = dstTextPageIndex
    val inputSource: AiOcrSessionInputSource get() = input

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ReplacePageSelectorArgs {
            // Sets the class loader before reading so the stored input object can be unmarshalled
            // with the app's own classes.
            bundle.setClassLoader(ReplacePageSelectorArgs::class.java.getClassLoader())
            // "input" is the only required key; its absence throws IllegalArgumentException.
            if (!bundle.containsKey("input")) {
                throw IllegalArgumentException("Required argument \"input\" is missing and does not have an android:defaultValue")
            } else if (!Parcelable::class.java.isAssignableFrom(AiOcrSessionInputSource::class.java) &&
                !Serializable::class.java.isAssignableFrom(AiOcrSessionInputSource::class.java)
            ) {
                // This check depends only on the class, not on the bundle, so it gives the same
                // answer on every call.
                throw UnsupportedOperationException(
                    AiOcrSessionInputSource::class.java.getName() +
                        " must implement Parcelable or Serializable or must be an Enum.",
                )
            }
            // The key can be present with a null value, which is rejected just below.
            val input = bundle.get("input") as AiOcrSessionInputSource?
            if (input == null) {
                throw IllegalArgumentException("Argument \"input\" is marked as non-null but was passed a null value.")
            }
            // The defaults are defaultPageIndex 0, dstTextPageIndex -1 and dstTextPageCount 1. A
            // bundle holding only "input" therefore yields (input, 0, -1, 1), and pageIndex then
            // reads -1.
            val defaultPageIndex = if (bundle.containsKey("default_page_index")) bundle.getInt("default_page_index") else 0
            val dstTextPageIndex = if (bundle.containsKey("dst_text_page_index")) bundle.getInt("dst_text_page_index") else -1
            val dstTextPageCount = if (bundle.containsKey("dst_text_page_count")) bundle.getInt("dst_text_page_count") else 1
            return ReplacePageSelectorArgs(input, defaultPageIndex, dstTextPageIndex, dstTextPageCount)
        }
    }

    /**
     * Two instances are equal only when all four fields match, with input compared through its own
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReplacePageSelectorArgs) return false
        val that: ReplacePageSelectorArgs = other
        if (input != that.input) return false
        if (defaultPageIndex != that.defaultPageIndex) return false
        if (dstTextPageIndex != that.dstTextPageIndex) return false
        return dstTextPageCount == that.dstTextPageCount
    }

    /**
     * Combines the same four fields that equals compares, using the usual multiply-by-31 scheme,
     * so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result: Int
        result = input.hashCode()
        result = 31 * result + defaultPageIndex.hashCode()
        result = 31 * result + dstTextPageIndex.hashCode()
        result = 31 * result + dstTextPageCount.hashCode()
        return result
    }

    override fun toString(): String =
        StringBuilder("ReplacePageSelectorDialogFragmentArgs(")
            .append("input=")
            .append(input)
            .append(", defaultPageIndex=")
            .append(defaultPageIndex)
            .append(", dstTextPageIndex=")
            .append(dstTextPageIndex)
            .append(", dstTextPageCount=")
            .append(dstTextPageCount)
            .append(")")
            .toString()
}
