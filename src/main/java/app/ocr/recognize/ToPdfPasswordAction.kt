/*
 * Navigation action to the PDF password dialog. The optional id defaults to null and is stored
 * under "id" even when null.
 */
package app.ocr.recognize

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelvimex.aiocr.R

data class ToPdfPasswordAction(val id: String? = null) : NavDirections {
    override val actionId: Int = R.id.to_pdf_password_dialog

    override val arguments: Bundle
        get() {
            val result = Bundle()
            result.putString("id", id)
            return result
        }

    override fun toString(): String =
        "ActionTextRecognizeFragmentToPdfPasswordDialogFragment(id=$id)"
}
