/*
 * Runs the password step of account creation and decides which password-rule rows show a check or
 * a cross. On every edit, the trimmed text goes to validatePassword, which refreshes all three
 * requirement rows. Taps go to FirebaseSignUpClickListener with an index from 0 to 6, and focus
 * changes go to FragmentFocusListener. Both receive this fragment and read the public views and
 * view models it exposes. The views are looked up only in onViewCreated, so the lateinit fields
 * and the !! getters throw if they are read earlier.
 */
package com.pelvimex.aiocr.ui.login.firebase

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.login.FirebaseCreateUserPasswordFragmentArgs
import app.login.FirebaseSignUpClickListener
import app.login.FragmentFocusListener
import app.login.PasswordFragmentLaunchAction
import app.login.PasswordFragmentLaunchAction2
import app.logging.Logger
import androidx.core.content.ContextCompat as ContextDrawables
import app.login.isDisallowedPasswordChar
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.UserViewModel
import dagger.hilt.android.AndroidEntryPoint
import util.dpToPx
import util.setOnThrottledClickListener
import util.ToastUtils

@AndroidEntryPoint
class FirebaseCreateUserPasswordFragment : Hilt_FirebaseCreateUserPasswordFragment() {

    companion object {
        /**
         * Index handed to FragmentFocusListener when it is attached to the password field.
         */
        const val defaultIndex = 0
    }

    override val layoutId: Int = R.layout.layout_firebase_create_user_password
    val args by navArgs<FirebaseCreateUserPasswordFragmentArgs>()
    val userViewModel: UserViewModel by activityViewModels()
    /**
     * This view model is scoped to the nav_graph_auth navigation graph, so it is shared
     * by the destinations in that graph.
     */
    val firebaseLoginViewModel: FirebaseLoginViewModel by hiltNavGraphViewModels(R.id.nav_graph_auth)

    var passwordWrapper: ViewGroup? = null
    lateinit var btnAgree: CheckBox
    var visibilityButton: ImageView? = null
    lateinit var etPassword: EditText
    lateinit var btnContinue: TextView
    var continueProgress: CircularProgressIndicator? = null
    var passwordRequirementsWrapper: ViewGroup? = null
    lateinit var agreeContent: TextView
    lateinit var passwordRequirement1: TextView
    lateinit var passwordRequirement2: TextView
    lateinit var passwordRequirement3: TextView
    /**
     * Both icons get 24dp-square bounds in onViewCreated, because setCompoundDrawables draws a
     * drawable at the bounds it already has.
     */
    var checkIcon: Drawable? = null
    var crossIcon: Drawable? = null

    // The views and the view model as the listeners name them; set in onViewCreated.
    val btnPasswordVisibility: ImageView get() = visibilityButton!!
    /**
     * Throws a NullPointerException if read before onViewCreated assigns continueProgress.
     */
    val cpiBtnContinue: CircularProgressIndicator get() = continueProgress!!
    val passwordRequirements: ViewGroup get() = passwordRequirementsWrapper!!
    val loginViewModel: FirebaseLoginViewModel get() = firebaseLoginViewModel


    /**
     * With a positive delay, the toast waits inside lifecycleScope: launchWhenStarted suspends
     * below STARTED, and the job is cancelled when the lifecycle is destroyed. The context is read
     * again after waiting, so no toast appears once the fragment is detached. A delay of zero or
     * less shows the toast at once.
     */
    fun showToast(message: String, delay: Long) {
        if (delay > 0) {
            lifecycleScope.launchWhenStarted {
                kotlinx.coroutines.delay(delay)
                context?.let { ToastUtils.showToast(it, message) }
            }
        } else {
            context?.let { ToastUtils.showToast(it, message) }
        }
    }

    /**
     * Every row is updated on each call; there is no early exit, so a failing rule never leaves a
     * stale icon on a later row. The result is true only if all three rules pass. For example,
     * "abcdefg1" passes length (8), has a letter and a digit, and is true. "abcdefgh" fails only
     * the combination rule.
     */
    fun validatePassword(password: String): Boolean {
        val isLengthValid = password.length >= 8
        if (isLengthValid) {
            passwordRequirement1.setCompoundDrawables(checkIcon, null, null, null)
        } else {
            passwordRequirement1.setCompoundDrawables(crossIcon, null, null, null)
        }

        val hasLetter = password.any { it.isLetter() }
        // Any character that is not a letter or digit counts here, so a letter plus punctuation
        // such as "abcdefg!" also satisfies the combination rule.
        val hasDigitOrSpecial = password.any { it.isDigit() || !it.isLetterOrDigit() }
        val isCombinationValid = hasLetter && hasDigitOrSpecial
        if (isCombinationValid) {
            passwordRequirement2.setCompoundDrawables(checkIcon, null, null, null)
        } else {
            passwordRequirement2.setCompoundDrawables(crossIcon, null, null, null)
        }

        // Rejects CJK ideographs and any character flagged by isDisallowedPasswordChar
        val isValidCharacters = !password.any { char ->
            isDisallowedPasswordChar(char) || char in '\u4E00'..'\u9FFF'
        }
        if (isValidCharacters) {
            passwordRequirement3.setCompoundDrawables(checkIcon, null, null, null)
        } else {
            passwordRequirement3.setCompoundDrawables(crossIcon, null, null, null)
        }
        return isLengthValid && isCombinationValid && isValidCharacters
    }

    /**
     * Only swaps the background drawable between the enable and disable resources; the button
     * stays clickable either way.
     */
    fun updateContinueButton(isChecked: Boolean) {
        if (isChecked) {
            btnContinue.background = ContextDrawables.getDrawable(requireContext(), R.drawable.bg_firebase_continue_enable)
        } else {
            btnContinue.background = ContextDrawables.getDrawable(requireContext(), R.drawable.bg_firebase_continue_disable)
        }
    }

    /**
     * Code 1000 produces no message. Every other code is turned into text by loginErrorMessage and
     * shown through showToast after a 1000 ms delay.
     */
    fun handleLoginResult(statusCode: Int) {
        Logger.tag("FirebasePasswordFragment")
        Logger.log("handleLoginResult: $statusCode")
        return when (statusCode) {
            1000 -> {
                // no message for this code
            }

            else -> {
                val message = requireContext().loginErrorMessage(statusCode)
                showToast(message, 1000L)
            }
        }
    }

    /**
     * The SpannableString constructor copies spans that are already on the text. This lets a
     * second call keep the link added by the first call. Only the first occurrence of
     * clickableText becomes clickable.
     */
    fun setClickableLink(textView: TextView, clickableText: String, action: () -> Unit) {
        val spannableString = SpannableString(textView.text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                action.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The link keeps the view's current text color and is drawn bold without an
                // underline, so it blends into the sentence.
                ds.isUnderlineText = false
                ds.color = textView.currentTextColor
                ds.typeface = Typeface.create(textView.typeface, Typeface.BOLD)
            }
        }
        // clickableText must appear in the text; otherwise indexOf returns -1 and setSpan rejects
        // the negative start.
        val startIndex = spannableString.indexOf(clickableText)
        val endIndex = startIndex + clickableText.length
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Applies only when the fragment is shown as a dialog; it resizes the window so the
        // keyboard does not cover the fields.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val icon= ContextDrawables.getDrawable(requireContext(), R.drawable.ic_check_padding)
        checkIcon = icon?.apply { setBounds(0, 0, 24.dpToPx(), 24.dpToPx()) }
        val icon2=ContextDrawables.getDrawable(requireContext(), R.drawable.ic_cross_padding)
        crossIcon = icon2?.apply { setBounds(0, 0, 24.dpToPx(), 24.dpToPx()) }

        view.findViewById<View>(R.id.btn_close).setOnThrottledClickListener(500L, FirebaseSignUpClickListener(this, 0))
        view.findViewById<View>(R.id.btn_back).setOnThrottledClickListener(500L, FirebaseSignUpClickListener(this, 1))

        passwordWrapper = view.findViewById(R.id.cl_password_wrapper)
        etPassword = view.findViewById<EditText>(R.id.et_password).apply {
            // TEXT_VARIATION_PASSWORD masks the typed characters.
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            setOnFocusChangeListener(FragmentFocusListener(this@FirebaseCreateUserPasswordFragment, defaultIndex))

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(text: Editable?) {
                    text?.let {
                        // Leading and trailing spaces are trimmed before validation, so they count
                        // toward neither the length nor the character rules.
                        val password = it.toString().trim()
                        validatePassword(password)
                    }
                }
            })
        }
        visibilityButton = view.findViewById(R.id.btn_visibility)
        visibilityButton?.setOnClickListener(FirebaseSignUpClickListener(this, 2))
        btnContinue = view.findViewById(R.id.btn_continue)
        btnContinue.setOnThrottledClickListener(500L, FirebaseSignUpClickListener(this, 3))

        continueProgress = view.findViewById(R.id.cpi_btn_continue)

        btnAgree = view.findViewById(R.id.cb_agree)
        btnAgree.setOnThrottledClickListener(500L, FirebaseSignUpClickListener(this,4))
        // Sets the button background to match the checkbox's initial state before any tap.
        updateContinueButton(btnAgree.isChecked)

        agreeContent = view.findViewById(R.id.tv_agreement)
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        agreeContent.movementMethod = LinkMovementMethod.getInstance()
        // The text must be set before setClickableLink, which reads the current text and searches
        // it for these same two strings.
        agreeContent.text = getString(R.string.agree_to_createAiOCRAccount, getString(R.string.terms_and_conditions), getString(R.string.privacy_policy))
        setClickableLink(agreeContent, getString(R.string.terms_and_conditions),PasswordFragmentLaunchAction(this))
        setClickableLink(agreeContent, getString(R.string.privacy_policy),PasswordFragmentLaunchAction2(this))

        passwordRequirementsWrapper = view.findViewById(R.id.cl_password_requirements)
        // The requirement rows start hidden.
        passwordRequirementsWrapper?.visibility = View.GONE
        passwordRequirement1 = view.findViewById(R.id.tv_password_requirement_1)
        passwordRequirement2 = view.findViewById(R.id.tv_password_requirement_2)
        passwordRequirement3 = view.findViewById(R.id.tv_password_requirement_3)

        // Separate terms and privacy buttons use indices 5 and 6, alongside the inline links
        // handled by the launch actions.
        view.findViewById<View>(R.id.btn_terms).setOnThrottledClickListener(500L, FirebaseSignUpClickListener(this, 5))
        view.findViewById<View>(R.id.btn_privacy).setOnThrottledClickListener(500L, FirebaseSignUpClickListener(this, 6))
    }
}
