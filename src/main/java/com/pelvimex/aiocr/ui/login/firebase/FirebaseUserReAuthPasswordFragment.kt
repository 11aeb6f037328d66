/*
 * Builds a re-authentication dialog with email and password fields, a password show/hide button, a
 * close button and a continue button. Focus changes go to AuthEmailFocusListener and clicks to
 * ReAuthClickListener, each given this fragment and an integer. The listeners read the views
 * through the public fields and aliases, so they depend on onViewCreated having assigned them.
 */
package com.pelvimex.aiocr.ui.login.firebase

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.pelvimex.aiocr.R
import app.login.AuthEmailFocusListener
import app.login.ReAuthClickListener
import util.setDebouncedClickListener

class FirebaseUserReAuthPasswordFragment : Hilt_FirebaseUserReAuthPasswordFragment() {
    override val layoutId: Int = R.layout.fragment_user_reauthenticate_password

    lateinit var emailWrapper: ViewGroup
    lateinit var passwordWrapper: ViewGroup
    lateinit var emailInput: EditText
    lateinit var etPassword: EditText
    lateinit var passwordVisibilityButton: ImageView

    // The views as the click listener names them.
    val btnPasswordVisibility: ImageView get() = passwordVisibilityButton
    val etEmail: EditText get() = emailInput

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resizing the window for the soft keyboard keeps the lower fields and the continue button
        // reachable while typing.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Close (0) and continue (2) go through the 500 ms debounced listener, while the eye
        // button (1) uses a plain click listener.
        view.findViewById<View>(R.id.btn_close).setDebouncedClickListener(interval = 500L, onTap = ReAuthClickListener(this, 0))
        emailWrapper = view.findViewById(R.id.cl_email_wrapper)
        emailInput = view.findViewById(R.id.et_email)
        // The same focus listener class serves both fields, told apart by 0 for email and 1 for
        // password.
        emailInput.onFocusChangeListener = AuthEmailFocusListener(this, 0)
        passwordWrapper = view.findViewById(R.id.cl_password_wrapper)
        etPassword = view.findViewById(R.id.et_password)
        etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        etPassword.onFocusChangeListener = AuthEmailFocusListener(this, 1)
        passwordVisibilityButton = view.findViewById(R.id.btn_visibility)
        passwordVisibilityButton.setOnClickListener(ReAuthClickListener(this, 1))
        val continueButton = view.findViewById<TextView>(R.id.btn_continue)
        continueButton.setDebouncedClickListener(interval = 500L, onTap = ReAuthClickListener(this, 2))
        val continueProgress = view.findViewById<CircularProgressIndicator>(R.id.cpi_btn_continue)
    }
}
