/*
 * Shows a dialog for entering a PDF password. onViewCreated focuses a wrapping input and asks the
 * window to show the keyboard. It binds clear, cancel and confirm to
 * PdfPasswordDialogClickListener instances, told apart by index 0, 1 and 2. A text watcher keeps
 * confirm enabled and clear visible only while the field holds text.
 */
package com.pelvimex.aiocr.ui.notelist

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.navigation.fragment.navArgs
import com.pelvimex.aiocr.R
import dagger.hilt.android.AndroidEntryPoint
import app.notelist.dialog.PdfPasswordDialogClickListener
import app.notelist.dialog.PdfPasswordDialogFragmentArgs

/**
 * PDF password dialog fragment.
 */
@AndroidEntryPoint
class PdfPasswordDialogFragment : Hilt_PdfPasswordDialogFragment() {

    /**
     * Holds the navigation arguments as PdfPasswordDialogFragmentArgs, built by the navArgs
     * delegate on first read; navArgs returns this same object.
     */
    private val viewModel: PdfPasswordDialogFragmentArgs by navArgs()
    val navArgs get() = viewModel

    lateinit var inputPassword: EditText
    lateinit var btnClear: View
    lateinit var btnConfirm: View


    override val layoutId: Int get() = R.layout.dialog_pdf_password

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputPassword = view.findViewById<EditText>(R.id.input_password).apply {
            setHorizontallyScrolling(false)
            setMaxLines(Int.MAX_VALUE)
            addTextChangedListener(
                beforeTextChanged = { text, start, count, after -> },
                onTextChanged = { text, start, before, count -> }
            )
            // This watcher reads btnConfirm and btnClear, which are assigned later in this method,
            // so no text change may fire before then. Null text counts as empty. Typing "a" gives
            // length 1, which enables confirm and shows clear; deleting it disables confirm and
            // hides clear.
            addTextChangedListener(
                beforeTextChanged = { text, start, count, after -> },
                onTextChanged = { text, start, before, count ->
                    val t = text ?: ""
                    val length = t.length
                    btnConfirm.isEnabled = length > 0
                    btnClear.isVisible = t.isNotEmpty()
                }
            )
            requestFocus()
        }
        // dialog is null when the fragment is not shown as a dialog, and the safe calls then skip
        // the keyboard request.
        dialog?.window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        btnClear = view.findViewById<View>(R.id.btn_clear).apply {
            setOnClickListener(PdfPasswordDialogClickListener(this@PdfPasswordDialogFragment,
                    0))
        }
        view.findViewById<View>(R.id.btn_cancel).apply {
            setOnClickListener(PdfPasswordDialogClickListener(this@PdfPasswordDialogFragment,
                    1))
        }
        btnConfirm = view.findViewById<View>(R.id.btn_confirm).apply {
            setOnClickListener(PdfPasswordDialogClickListener(this@PdfPasswordDialogFragment,
                    2))
        }
    }

    companion object {

        const val DEFAULT_MODE = 0
    }
}
