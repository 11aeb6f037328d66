/*
 * Shows the provider, avatar, name and email passed in as navigation arguments, along with an
 * agreement text containing two tappable phrases. Back, agree, continue, terms and privacy
 * controls all go to LoginConfirmClickListener with their own integer codes, throttled to 500 ms.
 * syncFirebaseUser copies the argument name and photo into the Firebase profile when they differ,
 * then asks the shared login view model to sign up. Results arrive through the view model's
 * results flow and go to handleLoginResult, which either shows the success message or shows an
 * error and undoes showLoading. All lateinit views are assigned in onViewCreated, so the other
 * methods must run after it.
 */
package com.pelvimex.aiocr.ui.login.firebase

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.UserViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import app.di.TaskCompleteListener
import app.login.LoginCompleteExitToast
import app.login.FirebaseLoginConfirmFragmentArgs
import app.login.LoginConfirmClickListener
import app.login.LoginConfirmLaunchAltLambda
import app.login.LoginConfirmLaunchLambda
import app.logging.Logger
import util.setThrottledClick
import util.ToastUtils

@AndroidEntryPoint
class FirebaseLoginConfirmFragment : Hilt_FirebaseLoginConfirmFragment() {
    companion object{
        const val DEFAULT_STATE = 0
    }

    /**
     * Read lazily from the fragment's arguments; provider, photoUri, displayName and email all
     * come from here.
     */
    val args by navArgs<FirebaseLoginConfirmFragmentArgs>()
    val firebaseAuth = Firebase.auth

    lateinit var providerIcon : ImageView
    lateinit var txtProvider : TextView

    lateinit var ivPhoto : ImageView
    lateinit var txtDisplayName : TextView
    lateinit var txtEmail : TextView

    lateinit var cbAgree : CheckBox
    // The agree box as the click listener names it.
    val btnAgree: CheckBox get() = cbAgree
    lateinit var agreeContent : TextView

    lateinit var btnContinue: TextView
    lateinit var cpiBtnContinue : CircularProgressIndicator


    val userViewModel : UserViewModel by activityViewModels()
    /**
     * Scoped to the nav_graph_auth back-stack entry, so every fragment in that graph gets the same
     * instance, and it outlives this fragment while the graph stays on the back stack.
     */
    val loginViewModel by hiltNavGraphViewModels<FirebaseLoginViewModel>(R.id.nav_graph_auth)





    override val layoutId: Int get() {
        return R.layout.fragment_firebase_login_confirm
    }

    override val backgroundColor: Int get() {
        return R.color.global_background_wave
    }
    /**
     * The profile update is sent only when the name or photo differs from the user's current
     * values; email is never compared.
     */
    fun syncFirebaseUser(user : FirebaseUser){
        val netPhotoUrl = args.photoUri
        val name = args.displayName
        val email = args.email

        if(name != user.displayName || netPhotoUrl != user.photoUrl){
            val profileUpdates = UserProfileChangeRequest.Builder()
                .setDisplayName(name)
                .setPhotoUri(netPhotoUrl)
                .build()

            user.updateProfile(profileUpdates).addOnCompleteListener(
                TaskCompleteListener(4)
            )
        }

        // Runs right after updateProfile is started, without waiting for it to finish, and also
        // when no update was needed.
        loginViewModel.signUp(user,email)


    }
    fun handleLoginResult(result: Int) {
        Logger.setTagOnAllTrees("FirebaseLoginConfirmFragment")
        Logger.logInfo("handleLoginResult: $result")
        // 1000 is treated as success and anything else as an error code. Only the error path
        // restores the button, because success leaves the login flow.
        if(result == 1000){
            val message = getString(R.string.OK)
            viewLifecycleOwner.lifecycleScope.launch {
                LoginCompleteExitToast(message, this@FirebaseLoginConfirmFragment)()
            }
        }
        else{
            val errorMessage = requireContext().loginErrorMessage(result)

            context?.let { ToastUtils.showToast(it, errorMessage) }
            // These three lines undo exactly what showLoading set, so the user can try again.
            btnContinue.isEnabled = true
            btnContinue.text = getString(R.string.Continue)
            cpiBtnContinue.visibility = View.GONE
        }
    }


    fun showLoading(){

        btnContinue.isEnabled = false
        // Clearing the label leaves room for the progress indicator, which is shown in the
        // button's place.
        btnContinue.text = ""

        cpiBtnContinue.visibility = View.VISIBLE
    }
    /**
     * Wraps the first occurrence of linkText in the view's current text with a clickable span. For
     * example, with the text "Agree to Terms and Privacy" and linkText "Terms", start is 9 and end
     * is 14. linkText must occur in the text, because indexOf returns -1 when it is missing.
     */
    fun makeClickableLink(
        textView: TextView,
        linkText: String,
        onClick: () -> Unit
    ) {
        // SpannableString copies any spans already on the text, so an earlier link survives a
        // later call.
        val spannable = SpannableString(textView.text)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                // Matching the text colour, turning on bold and removing the underline makes the
                // link look like emphasized text rather than a web link.
                ds.color = textView.currentTextColor
                ds.typeface = Typeface.create(
                    textView.typeface,
                    Typeface.BOLD
                )
            }
        }

        val start = spannable.indexOf(linkText)
        val end = start + linkText.length
        spannable.setSpan(
            clickableSpan,
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textView.setText(spannable, TextView.BufferType.SPANNABLE)
    }




    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 애니메이션 리소스를 직접 지정
        dialog.window?.attributes?.windowAnimations = R.style.SlideUpDownAnimation
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btnBack : View = view.findViewById(R.id.iv_back)
        // Codes passed to LoginConfirmClickListener: 0 back, 1 agree, 2 continue, 3 terms, 4
        // privacy.
        setThrottledClick(
            btnBack,500,
            LoginConfirmClickListener(this, 0)
        )

        providerIcon = view.findViewById(R.id.iv_provider_icon)
        txtProvider = view.findViewById(R.id.tv_provider_name)

        // Any other provider string leaves whatever icon and label the layout defines.
        when(args.provider){
            "google" -> {
                providerIcon.setImageResource(R.drawable.google_logo)
                txtProvider.text = getString(R.string.continue_with_google)
            }
            "microsoft" -> {

                providerIcon.setImageResource(R.drawable.microsoft_logo)
                txtProvider.text = getString(R.string.continue_with_ms)

            }
        }

        ivPhoto = view.findViewById(R.id.iv_user_avatar)
        txtDisplayName = view.findViewById(R.id.tv_user_name)
        txtEmail = view.findViewById(R.id.tv_user_email)

        // 이미지 로드
        val imageLoadRes = Glide.with(this)
            .load(args.photoUri)
            .centerCrop()
            .placeholder(R.drawable.avatar_web_placeholder)

        imageLoadRes.into(ivPhoto)
        txtDisplayName.text = args.displayName
        // An empty email hides the row entirely instead of showing a blank line.
        if(args.email.isEmpty())
            txtEmail.visibility = View.GONE
        else{
            txtEmail.text = args.email
        }

        cbAgree = view.findViewById(R.id.cb_agree)
        setThrottledClick(
            cbAgree,500,
            LoginConfirmClickListener(this, 1)
        )


        agreeContent = view.findViewById(R.id.tv_agreement)
        // Without LinkMovementMethod, the clickable spans added below would never receive taps.
        agreeContent.movementMethod = LinkMovementMethod.getInstance()
        // Both phrases are inserted into the banner here, so makeClickableLink can find them by
        // the same strings.
        agreeContent.text = resources.getString(
            R.string.agree_banner,
            resources.getString(R.string.terms_and_conditions),
            resources.getString(R.string.privacy_policy)
        )

        val termsText = resources.getString(R.string.terms_and_conditions)
        makeClickableLink(agreeContent,termsText, LoginConfirmLaunchLambda(this))

        val privacyText = resources.getString(R.string.privacy_policy)
        // This call wraps the text that already carries the terms span, so the view ends up with
        // both links.
        makeClickableLink(agreeContent,privacyText, LoginConfirmLaunchAltLambda(this))


        cpiBtnContinue = view.findViewById(R.id.cpi_btn_continue)

        btnContinue = view.findViewById(R.id.btn_continue)
        setThrottledClick(
            btnContinue,500,
            LoginConfirmClickListener(this, 2)
        )

        val btnTerms : View = view.findViewById(R.id.btn_terms)
        setThrottledClick(
            btnTerms,500,
            LoginConfirmClickListener(this, 3)
        )


        val btnPrivacy : View = view.findViewById(R.id.btn_privacy)
        setThrottledClick(
            btnPrivacy,500,
            LoginConfirmClickListener(this, 4)
        )


        //상태 번들을 구독
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view lifecycle scope is cancelled on view destruction, so
            // results never reach views that have been torn down.
            loginViewModel.results.collect{
                handleLoginResult(it)
            }
        }


    }


}
