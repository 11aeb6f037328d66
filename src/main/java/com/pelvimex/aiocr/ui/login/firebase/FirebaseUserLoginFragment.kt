/*
 * Drives a login screen that signs users in with Google through the Credential Manager, or with
 * email and password fields whose clicks and focus changes go to separate listener objects. The
 * Google path runs signInWithGoogle, then handleCredentialResult, then confirmLoginWithGoogle,
 * which navigates to a confirm screen carrying the ID token. Any failure on that path ends in
 * handleLoginResult with a numeric code. Results emitted by FirebaseLoginViewModel go to the same
 * handleLoginResult, which re-enables the Google button and then either shows a welcome-back toast
 * or resets the continue button and shows an error toast. onViewCreated assigns every view field,
 * so it must run before any of them is read.
 */
package com.pelvimex.aiocr.ui.login.firebase

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.firebase.auth.FirebaseAuth
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.UserViewModel
import app.config2.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.login.FirebaseUserLoginClickListener
import app.login.FocusChangeListener
import app.login.UserLoginLaunchLambda as PrivacyLinkAction
import app.login.UserLoginLaunchAltLambda as TermsLinkAction
import app.login.UserLoginFragmentDirections
import app.login.userLoginExitToast
import timber.log.Timber
import util.setOnClickListener
import util.showToast

@AndroidEntryPoint
class FirebaseUserLoginFragment : Hilt_FirebaseUserLoginFragment() {

    /**
     * Shared with the host activity, so every fragment of that activity gets the same
     * UserViewModel instance.
     */
    val userViewModel: UserViewModel by activityViewModels()
    val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * Scoped to this fragment; onViewCreated collects its results flow into handleLoginResult.
     */
    private val firebaseLoginViewModel: FirebaseLoginViewModel by viewModels()

    /* views */
    lateinit var btnContinue: TextView
    /**
     * All view fields are assigned in onViewCreated; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clEmailWrapper: ViewGroup
    private lateinit var btnGoogle: View
    lateinit var cpiBtnContinue: CircularProgressIndicator
    private lateinit var cbAgree: CheckBox
    private lateinit var agreeContent: TextView
    private lateinit var clPasswordWrapper: ViewGroup
    lateinit var etEmail: EditText
    lateinit var etPassword: EditText
    private lateinit var btnVisibility: ImageView

    // The views and the view model as the listeners name them.
    val btnPasswordVisibility: ImageView get() = btnVisibility
    val btnAgree: CheckBox get() = cbAgree
    val emailWrapper: ViewGroup get() = clEmailWrapper
    val passwordWrapper: ViewGroup get() = clPasswordWrapper
    val auth: FirebaseAuth get() = firebaseAuth
    val viewModel: FirebaseLoginViewModel get() = firebaseLoginViewModel

    override val layoutId: Int = R.layout.fragment_user_login

    /**
     * Accepts only a CustomCredential whose type is the Google ID token type; such a credential is
     * parsed and handed to confirmLoginWithGoogle.
     */
    private fun handleCredentialResult(result: GetCredentialResponse) {
        val credential = result.credential
        if (credential is CustomCredential) {
            if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                try {
                    confirmLoginWithGoogle(GoogleIdTokenCredential.createFrom(credential.data))
                    return
                } catch (e: GoogleIdTokenParsingException) {
                    Timber.tag(TAG).e(e, "Received an invalid google id token response")
                }
            } else {
                Timber.tag(TAG).e("Unexpected type of credential")
            }
        } else {
            Timber.tag(TAG).e("Unexpected type of credential")
        }
        // Reached for a non-custom credential, another custom type, or a token that fails to
        // parse, since a successful parse returns before this line.
        handleLoginResult(1007)
    }

    /**
     * Replaces the view's text with a copy that makes target clickable, running click when it is
     * tapped.
     */
    private fun setLinkSpan(view: TextView, target: String, click: () -> Unit) {
        val span = LinkClickSpan(click, view)
        // SpannableString copies the spans of Spanned text, so a second call on the same view
        // keeps the link added by the first.
        val spannable = SpannableString(view.text)
        // Only the first occurrence of target gets the span.
        val start = spannable.indexOf(target)
        spannable.setSpan(span, start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    /**
     * Builds a Sign in with Google request for the configured client ID and asks the Credential
     * Manager for a credential.
     */
    fun signInWithGoogle(includeAllAccounts: Boolean) {
        val googleId = AppConfig.googleClientId

        val googleIdOption = GetSignInWithGoogleOption
            .Builder(googleId)
            .build()
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        lifecycleScope.launch {
            // Blocks repeat taps until handleLoginResult or confirmLoginWithGoogle makes the
            // button clickable again.
            setGoogleButtonUnclickable(true)
            try {
                val credentialManager = CredentialManager.create(requireActivity())
                val credential = credentialManager.getCredential(requireActivity(), request)
                handleCredentialResult(credential)
            } catch (e: GetCredentialException) {
                Timber.tag(TAG).e("Error getting credential. type=${e.type}, message=${e.message}")
                // includeAllAccounts is read only here and the retry passes false, so a
                // NoCredentialException causes at most one retry before code 1006 is reported.
                if (includeAllAccounts && e is NoCredentialException) {
                    signInWithGoogle(false)
                } else {
                    handleLoginResult(1006)
                }
            }
        }
    }

    /**
     * Every outcome ends here, whether from the Google path or from the view model's results flow;
     * code 1000 takes the welcome path and every other code takes the error path.
     */
    fun handleLoginResult(code: Int) {
        Timber.tag(TAG).d("handleLoginResult: $code")
        setGoogleButtonUnclickable(false)

        if (code == 1000) {
            val message = getString(R.string.msg_welcome_back)
            // Runs in the view lifecycle scope, so the toast coroutine is cancelled if the view is
            // destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                userLoginExitToast(message, this@FirebaseUserLoginFragment)
            }
        } else {
            val ctx = requireContext()
            // FirebaseLoginMessages maps the code to the text shown in the toast.
            val errorMessage = FirebaseLoginMessages.errorMessage(ctx, code)

            resetContinueButton()

            // Waits until the fragment is resumed and then one more second; context?. skips the
            // toast if the fragment has been detached by then.
            lifecycleScope.launchWhenResumed {
                delay(1000L)
                context?.showToast(errorMessage)
            }
        }
    }

    /**
     * 구글 로그인 버튼의 클릭 가능 여부를 설정합니다. value 가 true 이면 클릭할 수 없습니다.
     */
    private fun setGoogleButtonUnclickable(value: Boolean) {
        btnGoogle.isClickable = value.not()
    }

    /**
     * 로그인 또는 회원 가입 버튼을 원래 상태로 복원합니다.
     */
    fun resetContinueButton() {
        btnContinue.isEnabled = true
        btnContinue.text = getString(R.string.cmd_continue)
        cpiBtnContinue.visibility = View.GONE
    }

    /**
     * Turns the parsed Google credential into arguments for the confirm screen and navigates there
     * after a delay.
     */
    private fun confirmLoginWithGoogle(credential: GoogleIdTokenCredential) {
        val displayName = credential.displayName.orEmpty()
        val email = credential.id
        // A missing profile picture becomes Uri.EMPTY, so the navigation argument is never null.
        val photoUrl = credential.profilePictureUri ?: Uri.EMPTY
        val requireActivity = requireActivity()
        val context = requireActivity
        // Glide starts loading the picture now, before the confirm screen requests it.
        Glide.with(context).load(photoUrl).preload()
        val actionUserLoginToConfirm = UserLoginFragmentDirections.actionUserLoginToConfirm(
            displayName,
            email,
            photoUrl,
            bundleOf("id_token" to credential.idToken)
        )
        // Popping up to this fragment inclusively removes the login screen from the back stack, so
        // Back from the confirm screen does not return here.
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.firebaseUserLoginFragment, true)
            .build()
        lifecycleScope.launch {
            // The Google button stays unclickable through these three seconds, until just before
            // navigation.
            delay(3000L)
            setGoogleButtonUnclickable(false)
            val navController: NavController = findNavController()
            try {
                navController.navigate(
                    actionUserLoginToConfirm.actionId,
                    actionUserLoginToConfirm.arguments,
                    navOptions
                )
            } catch (e: Exception) {
                // 화면 이동에 실패하면 무시합니다.
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe calls skip this when there is no dialog; otherwise its window resizes for the
        // soft keyboard.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Each clickable view gets a FirebaseUserLoginClickListener with its own action number,
        // each number from 0 to 8 used once, passed with a 500 ms interval to the util
        // setOnClickListener overload.
        view.findViewById<View>(R.id.btn_close).run {
            setOnClickListener(
                interval = 500L,
                listener = FirebaseUserLoginClickListener(
                    fragment = this@FirebaseUserLoginFragment,
                    action = 0
                )
            )
        }
        view.findViewById<View>(R.id.btn_back).run {
            setOnClickListener(
                interval = 500L,
                listener = FirebaseUserLoginClickListener(
                    fragment = this@FirebaseUserLoginFragment,
                    action = 2
                )
            )
        }
        btnGoogle = view.findViewById<View>(R.id.btn_google).apply {
            setOnClickListener(
                interval = 500L,
                listener = FirebaseUserLoginClickListener(
                    fragment = this@FirebaseUserLoginFragment,
                    action = 3
                )
            )
        }
        clEmailWrapper = view.findViewById(R.id.cl_email_wrapper)
        etEmail = view.findViewById<EditText>(R.id.et_email).apply {
            // The second argument tells the shared FocusChangeListener which field it watches: 0
            // here, 1 for the password.
            onFocusChangeListener =
                FocusChangeListener(this@FirebaseUserLoginFragment, 0)
        }
        clPasswordWrapper = view.findViewById(R.id.cl_password_wrapper)
        etPassword = view.findViewById<EditText>(R.id.et_password).apply {
            // The password class and variation together make the field mask its characters.
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            onFocusChangeListener =
                FocusChangeListener(this@FirebaseUserLoginFragment, 1)
        }
        btnVisibility = view.findViewById<ImageView>(R.id.btn_visibility).apply {
            // This is the only listener set without the 500 ms interval.
            setOnClickListener(
                FirebaseUserLoginClickListener(
                    fragment = this@FirebaseUserLoginFragment,
                    action = 4
                )
            )
        }
        btnContinue = view.findViewById<TextView>(R.id.btn_continue).apply {
            setOnClickListener(
                interval = 500L,
                listener = FirebaseUserLoginClickListener(
                    fragment = this@FirebaseUserLoginFragment,
                    action = 5
                )
            )
        }
        cpiBtnContinue = view.findViewById(R.id.cpi_btn_continue)
        view.findViewById<TextView>(R.id.btn_forgot_password).run {
            setOnClickListener(
                interval = 500L,
                listener = FirebaseUserLoginClickListener(
                    fragment = this@FirebaseUserLoginFragment,
                    action = 6
                )
            )
        }
        cbAgree = view.findViewById<CheckBox>(R.id.cb_agree).apply {
            setOnClickListener(
                interval = 500L,
                listener = FirebaseUserLoginClickListener(
                    fragment = this@FirebaseUserLoginFragment,
                    action = 7
                )
            )
        }
        agreeContent = view.findViewById<TextView>(R.id.tv_agreement).apply {
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            movementMethod = LinkMovementMethod.getInstance()
            // The agreement text is built by inserting both link titles into the format string, so
            // setLinkSpan can find them in it.
            text = getString(
                R.string.desc_terms_agreement,
                getString(R.string.terms_and_conditions),
                getString(R.string.privacy_policy)
            )
        }.also {
            val terms = getString(R.string.terms_and_conditions)
            // The two titles are looked up again so that the strings being searched for match the
            // inserted text exactly.
            setLinkSpan(it, terms, TermsLinkAction(this@FirebaseUserLoginFragment))
            val privacy = getString(R.string.privacy_policy)
            setLinkSpan(it, privacy, PrivacyLinkAction(this@FirebaseUserLoginFragment))
        }
        view.findViewById<View>(R.id.btn_terms).run {
            setOnClickListener(
                interval = 500L,
                listener = FirebaseUserLoginClickListener(
                    fragment = this@FirebaseUserLoginFragment,
                    action = 8
                )
            )
        }
        view.findViewById<View>(R.id.btn_privacy).run {
            setOnClickListener(
                interval = 500L,
                listener = FirebaseUserLoginClickListener(
                    fragment = this@FirebaseUserLoginFragment,
                    action = 1
                )
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view lifecycle ends and starts again with each new view.
            firebaseLoginViewModel.results.collect { result ->
                handleLoginResult(result)
            }
        }
    }

    companion object {
        private const val TAG = "FirebaseLoginFragment"

        /**
         * Link span that keeps the view's own text color in bold without an underline, and
         * forwards taps to the given lambda.
         */
        private class LinkClickSpan(
            private val click: () -> Unit,
            private val view: TextView,
        ) : ClickableSpan() {
            override fun onClick(widget: View) {
                click()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                // Reads the color when the span is drawn, so the link follows later text color
                // changes on the view.
                ds.color = view.currentTextColor
                ds.typeface = Typeface.create(view.typeface, Typeface.BOLD)
            }
        }
    }
}
