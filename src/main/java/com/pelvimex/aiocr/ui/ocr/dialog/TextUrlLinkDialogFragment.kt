package com.pelvimex.aiocr.ui.ocr.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import app.ocr.dialog.TextUrlLinkDialogClickListener
import com.pelvimex.aiocr.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * The link dialog of the editor's toolbar: the URL to link the selected text to. The existing
 * link, if any, is the hint; the text is sent as typed (an empty one too).
 */
@AndroidEntryPoint
class TextUrlLinkDialogFragment : Hilt_TextUrlLinkDialogFragment() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    interface LinkInputListener {
        fun onConfirm(url: String)
        fun onCancel()
    }

    /** Set before the dialog is shown. */
    var defaultHint: String = ""
    var listener: LinkInputListener? = null

    lateinit var inputName: EditText
    private lateinit var btnClear: View

    override val layoutId: Int
        get() = R.layout.dialog_text_url_link

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shown with show(), not navigation: a dialog recreated by the system has lost its listener.
        if (listener == null) {
            dismiss()
            return
        }
        inputName = view.findViewById(R.id.input_name)
        btnClear = view.findViewById(R.id.btn_clear)
        inputName.hint = defaultHint
        inputName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                btnClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        btnClear.visibility = View.GONE
        inputName.requestFocus()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // Action codes: clear 0, cancel 1, confirm 2.
        btnClear.setOnClickListener(TextUrlLinkDialogClickListener(this, DEFAULT_MODE))
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(TextUrlLinkDialogClickListener(this, DEFAULT_MODE + 1))
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener(TextUrlLinkDialogClickListener(this, DEFAULT_MODE + 2))
    }
}
