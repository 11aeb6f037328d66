/*
 * Lets the user rename a session in a dialog reached through Navigation, starting from the
 * suggested name in its arguments. A text watcher enables confirm and shows the clear button only
 * while the field has text. Clear, cancel and confirm clicks go to
 * SessionRenameDialogClickListener with action codes 0, 1 and 2. The view model, the arguments and
 * the input field are public, so code outside the class can reach them.
 */
package com.pelvimex.aiocr.ui.ocr.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.navArgs
import com.pelvimex.aiocr.R
import app.ocr.dialog.SessionRenameDialogClickListener
import app.ocr.dialog.SessionRenameDialogFragmentArgs
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * 세션 이름 변경 다이얼로그
 */
@AndroidEntryPoint
class SessionRenameDialogFragment : Hilt_SessionRenameDialogFragment() {

    companion object {
        const val DEFAULT_STATE = 0
        const val DEFAULT_MODE = DEFAULT_STATE
    }

    override val layoutId: Int get() = R.layout.dialog_session_rename

    private val args: SessionRenameDialogFragmentArgs by navArgs()
    /**
     * Public read-only access to the private navArgs delegate.
     */
    val navArgs get() = args
    /**
     * Scoped to the nav_graph back-stack entry, so this dialog shares one instance with the other
     * destinations in that graph.
     */
    val viewModel: AiOcrViewModel by hiltNavGraphViewModels(R.id.nav_graph)

    lateinit var inputName: EditText
    private lateinit var btnConfirm: View
    private lateinit var btnClear: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inputName = view.findViewById(R.id.input_name)
        inputName.apply {
            // Wrap long names instead of scrolling horizontally
            setHorizontallyScrolling(false)
            maxLines = Int.MAX_VALUE

            // The text is set before the reacting watcher below is added, so setting it does not
            // trigger that watcher.
            setText(args.suggestedName)
            addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
            })
            // btnConfirm and btnClear are assigned only further down. This watcher depends on that
            // text being set before it is added, since a call now would hit uninitialized lateinit
            // fields.
            addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val text = s?.toString() ?: ""
                    btnConfirm.isEnabled = text.isNotEmpty()
                    btnClear.setVisibility(if (text.isNotEmpty()) View.VISIBLE else View.GONE)
                    // For example, if the suggested name is Scan 1 and the user deletes all text,
                    // confirm is disabled, clear is hidden and Scan 1 shows as a hint.
                    if (text.isEmpty()) {
                        hint = args.suggestedName
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
            })
            // Together with SOFT_INPUT_STATE_VISIBLE below, this opens the keyboard on the field
            // when the dialog appears.
            requestFocus()
        }
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        btnClear = view.findViewById(R.id.btn_clear)
        btnClear.setOnClickListener(SessionRenameDialogClickListener(fragment = this, action = DEFAULT_STATE))

        val btnCancel = view.findViewById<View>(R.id.btn_cancel)
        btnCancel.setOnClickListener(SessionRenameDialogClickListener(fragment = this, action = DEFAULT_STATE + 1))

        btnConfirm = view.findViewById<View>(R.id.btn_confirm)
        btnConfirm.setOnClickListener(SessionRenameDialogClickListener(fragment = this, action = DEFAULT_STATE + 2))
    }
}
