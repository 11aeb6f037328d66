/*
 * Drives a password-change dialog with two masked password fields, their eye buttons, a continue
 * button with a spinner, and a three-row checklist that validatePassword refreshes on every edit
 * of the new password. Clicks and focus changes go to ModifyPasswordClickListener and
 * ModifyPasswordFocusListener, each built with this fragment and an integer that tells the views
 * apart. Those listeners reach the views through the public fields, so onViewCreated must have run
 * before any of them fires. handleLoginResult and showToast turn integer results into delayed
 * toasts.
 */
package com.pelvimex.aiocr.ui.login.firebase

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.pelvimex.aiocr.R
import app.login.isDisallowedPasswordChar
import kotlinx.coroutines.delay
import app.logging.Logger
import app.login.ModifyPasswordClickListener
import app.login.ModifyPasswordFocusListener
import util.ToastUtils
import util.DimensionUtils
import util.setDebouncedClickListener

class FirebaseUserModifyPasswordFragment : Hilt_FirebaseUserModifyPasswordFragment() {

    override val layoutId = R.layout.fragment_user_reset_password

    /**
     * Null until onViewCreated; a null icon leaves the checklist row without an icon.
     */
    var metIcon: Drawable? = null
    var unmetIcon: Drawable? = null

    lateinit var passwordWrapper: ViewGroup
    lateinit var newPasswordWrapper: ViewGroup
    lateinit var passwordRequirements: ViewGroup
    lateinit var passwordRequirement1: TextView
    lateinit var passwordRequirement2: TextView
    lateinit var passwordRequirement3: TextView
    lateinit var etPassword: EditText
    lateinit var passwordVisibilityButton: ImageView
    lateinit var etNewPassword: EditText
    lateinit var newPasswordVisibilityButton: ImageView
    lateinit var btnContinue: TextView
    lateinit var cpiBtnContinue: CircularProgressIndicator

    // The eye buttons as the click listener names them.
    val btnPasswordVisibility: ImageView get() = passwordVisibilityButton
    val btnNewPasswordVisibility: ImageView get() = newPasswordVisibilityButton

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // setCompoundDrawables uses each drawable's existing bounds, so both icons are sized to 24
        // dp once here rather than on every call.
        metIcon = ContextCompat.getDrawable(requireContext(), R.drawable.check_pc)?.apply {
            setBounds(0, 0, DimensionUtils.dpToPx(24), DimensionUtils.dpToPx(24))
        }
        unmetIcon = ContextCompat.getDrawable(requireContext(), R.drawable.cancel_24px)?.apply {
            setBounds(0, 0, DimensionUtils.dpToPx(24), DimensionUtils.dpToPx(24))
        }

        // Close and continue taps go through setDebouncedClickListener with a 500 ms interval,
        // unlike the plain listeners on the eye buttons.
        view.findViewById<View>(R.id.btn_close).setDebouncedClickListener(interval = 500L, onTap = ModifyPasswordClickListener(this, 0))

        passwordWrapper = view.findViewById(R.id.cl_password_wrapper)
        etPassword = view.findViewById(R.id.et_password)
        etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        etPassword.onFocusChangeListener = ModifyPasswordFocusListener(this, 0)

        passwordVisibilityButton = view.findViewById(R.id.btn_visibility)
        passwordVisibilityButton.setOnClickListener(ModifyPasswordClickListener(this, 1))

        newPasswordWrapper = view.findViewById(R.id.cl_new_password_wrapper)
        etNewPassword = view.findViewById(R.id.et_new_password)
        etNewPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        etNewPassword.onFocusChangeListener = ModifyPasswordFocusListener(this, 1)
        etNewPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                // Leading and trailing whitespace is trimmed before checking, so " abc1234 " is
                // judged as the 7-character "abc1234" and fails the length row.
                val v = s?.toString()?.trim() ?: return
                validatePassword(v)
            }
        })

        newPasswordVisibilityButton = view.findViewById(R.id.btn_new_visibility)
        newPasswordVisibilityButton.setOnClickListener(
            ModifyPasswordClickListener(this, 2)
        )

        btnContinue = view.findViewById(R.id.btn_continue)
        btnContinue.setDebouncedClickListener(interval = 500L, onTap = ModifyPasswordClickListener(this, 3))

        cpiBtnContinue = view.findViewById(R.id.cpi_btn_continue)
        passwordRequirements = view.findViewById(R.id.cl_password_requirements)
        // Starts hidden and is never made visible by this class itself; validatePassword updates
        // its rows whether or not it is shown.
        passwordRequirements.visibility = View.GONE
        passwordRequirement1 = view.findViewById(R.id.tv_password_requirement_1)
        passwordRequirement2 = view.findViewById(R.id.tv_password_requirement_2)
        passwordRequirement3 = view.findViewById(R.id.tv_password_requirement_3)
    }

    /**
     * Returns the continue button to enabled with its normal label and hides the spinner beside
     * it.
     */
    fun resetContinueButton() {
        btnContinue.isEnabled = true
        btnContinue.text = getString(R.string.continue_str)
        cpiBtnContinue.visibility = View.GONE
    }

    /**
     * Refreshes all three checklist icons on every call and returns true only when all three rules
     * hold. For example "abcdefgh" meets the length rule but not the second, since it has no digit
     * and no non-alphanumeric character, so it returns false.
     */
    fun validatePassword(password: String): Boolean {
        val condition1 = password.length >= 8
        passwordRequirement1.setCompoundDrawables(if (condition1) metIcon else unmetIcon, null, null, null)

        val hasAlphabet = password.any { it.isLetter() }
        // Any character that is neither letter nor digit, such as '!' or an inner space, counts
        // toward this rule.
        val hasNumberOrSpecial = password.any { it.isDigit() } || password.any { !it.isLetterOrDigit() }
        val condition2 = hasAlphabet && hasNumberOrSpecial
        passwordRequirement2.setCompoundDrawables(if (condition2) metIcon else unmetIcon, null, null, null)
        // Met only when no character satisfies isDisallowedPasswordChar and none falls in
        // U+4E00..U+9FFF, the CJK Unified Ideographs block.
        val condition3 = password.none { isDisallowedPasswordChar(it) || it.code in 0x4E00..0x9FFF }
        passwordRequirement3.setCompoundDrawables(if (condition3) metIcon else unmetIcon, null, null, null)
        if (condition1 && condition2 && condition3) return true else return false
    }

    fun handleLoginResult(result: Int) {
        Logger.tag("FirebasePasswordFragment")
        Logger.i("handleLoginResult: $result")
        // Result 1000 is only logged; any other value is turned into a message by
        // loginErrorMessage and toasted after one second.
        if (result == 1000) {
            return
        }
        showToast(requireContext().loginErrorMessage(result), 1000L)
    }

    // Shows a toast, after the given delay when it is positive
    fun showToast(resId: String, delay: Long = 0L) {
        if (delay > 0L) {
            // launchWhenStarted holds the coroutine while the fragment is below STARTED, and
            // context?.let skips the toast if the fragment has been detached by the time the delay
            // ends.
            lifecycleScope.launchWhenStarted {
                delay(delay)
                context?.let { ctx ->
                    ToastUtils.show(ctx, resId)
                }
            }
        } else {
            context?.let { ctx ->
                ToastUtils.show(ctx, resId)
            }
        }
    }
}
