/*
 * Holds the PDF password dialog's navigation argument, read from a Bundle where a missing "id" key
 * yields a null id instead of an error.
 */
package app.notelist.dialog

import android.os.Bundle

data class PdfPasswordDialogFragmentArgs(
    val id: String? = null
) : androidx.navigation.NavArgs {
    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): PdfPasswordDialogFragmentArgs {
            bundle.classLoader = PdfPasswordDialogFragmentArgs::class.java.classLoader
            if (bundle.containsKey("id")) {
                return PdfPasswordDialogFragmentArgs(bundle.getString("id"))
            }
            return PdfPasswordDialogFragmentArgs()
        }
    }
}
