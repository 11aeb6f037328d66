/*
 * Rebuilds the text-recognize screen's arguments from a Bundle. noteId is null when "note_id" is
 * absent, and pageIndex falls back to 0.
 */
package app.ocr.recognize

import android.os.Bundle
import androidx.navigation.NavArgs

data class TextRecognizeFragmentArgs(
    val noteId: String? = null,
    val pageIndex: Int = 0
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TextRecognizeFragmentArgs {
            // Parcelled values in the bundle are resolved with this class's loader.
            bundle.classLoader = TextRecognizeFragmentArgs::class.java.classLoader
            val noteId: String? = if (bundle.containsKey("note_id")) bundle.getString("note_id") else null
            val pageIndex: Int = bundle.getInt("page_index", 0)
            return TextRecognizeFragmentArgs(noteId, pageIndex)
        }
    }
}
