/*
 * Builds a tips dialog on BaseDialogFragment with a title, a message, and either cancel and
 * confirm buttons or a single acknowledgement button. The constructors only fill fields;
 * onViewCreated reads them to pick visible buttons, labels and colours. Each button gets a
 * DialogButtonListener carrying its index. Visibility depends only on whether cancelListener and
 * confirmListener are null, while type picks the confirm label. Type -1, set only by the
 * no-argument constructor, makes the dialog dismiss itself on resume.
 */
package com.pelvimex.aiocr.ui

import android.view.View.OnClickListener as DeleteTextsRecognizeClickListener
import android.view.View.OnClickListener as EmailOcrClickListener
import androidx.core.content.ContextCompat as ContextUtils
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pelvimex.aiocr.richeditor.R
import ui.dialog.DialogButtonListener

class TipsDialogFragment : BaseDialogFragment {

    companion object {

        const val DEFAULT_MODE = 0

    }

    /**
     * The framework uses this constructor when it recreates a fragment; the type -1 it sets makes
     * onResume close such an instance.
     */
    constructor() : super() {
        title = ""
        message = ""
        cancelText = null
        confirmText = null
        type = -1
        confirmTextColor = null
        cancelTextColor = null
        cancelListener = null
        confirmListener = null
        knownListener = null
    }

    /**
     * Setting both listeners makes cancel and confirm visible; a non-empty confirmText replaces
     * the default confirm label.
     */
    constructor(
        title: String, message: String,
        cancelListener: DeleteTextsRecognizeClickListener,
        confirmListener: EmailOcrClickListener,
        confirmText: String?
    ) : super() {
        this.title = title
        this.message = message
        cancelText = null
        this.confirmText = confirmText
        confirmTextColor = null
        cancelTextColor = null
        this.cancelListener = cancelListener
        this.confirmListener = confirmListener
        knownListener = null
        type = DEFAULT_MODE
    }

    /** An information only: its one button ("I know") closes it; the texts override the buttons'. */
    constructor(
        title: String, message: String,
        positiveButtonText: String?,
        negativeButtonText: String?,
        linkUrl: String?
    ) : super() {
        // Both listeners stay null, so onViewCreated makes btn_i_known the only visible button.
        this.title = title
        this.message = message
        cancelText = negativeButtonText
        confirmText = positiveButtonText
        confirmTextColor = null
        cancelTextColor = null
        cancelListener = null
        confirmListener = null
        knownListener = null
        type = DEFAULT_MODE
    }

    /** A confirmation of the given [type] (1: the confirm button reads "delete"). */
    constructor(
        title: String, message: String,
        cancelListener: DeleteTextsRecognizeClickListener,
        confirmListener: EmailOcrClickListener,
        type: Int
    ) : super() {
        this.title = title
        this.message = message
        cancelText = null
        confirmText = null
        confirmTextColor = null
        cancelTextColor = null
        this.cancelListener = cancelListener
        this.confirmListener = confirmListener
        knownListener = null
        // Stored as given; onViewCreated has labels only for 0 and 1, so other values keep the
        // layout's confirm text.
        this.type = type
    }

    override val layoutId: Int
        get() = R.layout.ui_ocr_tips

    private val title: String
    private val message: String
    private val cancelText: String?
    private val confirmText: String?
    private val type: Int
    /**
     * Colour resource ids for the button texts; every constructor sets them to null, so the
     * layout's colours apply.
     */
    private val confirmTextColor: Int?
    private val cancelTextColor: Int?
    var cancelListener: View.OnClickListener?
    var confirmListener: View.OnClickListener?
    var knownListener: View.OnClickListener?

    override fun onResume() {
        super.onResume()
        // Only type -1 reacts here, closing the dialog as soon as it resumes.
        when (type) {
            -1 -> dialog?.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.apply {
            // The dialog ignores the back key and touches outside it.
            setCancelable(false)
        }
        view.findViewById<TextView>(R.id.dialog_title).setText(title)
        btnCancel = view.findViewById(R.id.btn_cancel)
        btnCancel.visibility = if (cancelListener != null) View.VISIBLE else View.GONE
        // Button indexes: 0 for cancel, 1 for confirm, 2 for the acknowledgement button.
        btnCancel.setOnClickListener(DialogButtonListener(this, 0))
        btnConfirm = view.findViewById(R.id.btn_confirm)
        btnConfirm.visibility = if (confirmListener != null) View.VISIBLE else View.GONE
        btnConfirm.setOnClickListener(DialogButtonListener(this, 1))
        btnIKnown = view.findViewById(R.id.btn_i_known)
        // Shown only when neither listener is set, so it never appears together with cancel or
        // confirm.
        btnIKnown.visibility =
            if (cancelListener == null && confirmListener == null) View.VISIBLE else View.GONE
        btnIKnown.setOnClickListener(DialogButtonListener(this, 2))
        view.findViewById<TextView>(R.id.dialog_info).setText(message)
        // The type sets a default confirm label first, and the non-empty custom texts below then
        // override it, so the order matters.
        when (type) {
            DEFAULT_MODE -> {
                btnConfirm.text = getString(R.string.btn_confirm_text)
            }

            1 -> {
                btnConfirm.text = getString(2131755120)
            }
        }
        if (!cancelText.isNullOrEmpty()) {
            btnCancel.text = cancelText
        }
        if (!confirmText.isNullOrEmpty()) {
            btnConfirm.text = confirmText
        }
        // Colours are resource ids resolved against the current context; null keeps the layout's
        // colour.
        if (confirmTextColor != null) btnConfirm.setTextColor(
            ContextUtils.getColor(
                requireContext(), confirmTextColor
            )
        )
        if (cancelTextColor != null) btnCancel.setTextColor(
            ContextUtils.getColor(
                requireContext(), cancelTextColor
            )
        )
    }

    /**
     * Bound in onViewCreated; reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var btnCancel: TextView
    lateinit var btnConfirm: TextView
    lateinit var btnIKnown: TextView

}
