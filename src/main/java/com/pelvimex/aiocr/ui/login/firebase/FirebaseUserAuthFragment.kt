/*
 * Runs the sign-in dialog: it wires five debounced buttons, starts Google sign-in through
 * Credential Manager, and reports outcomes as integer codes. A Google attempt turns the spinner on
 * and requests a credential. A parsed Google ID token goes to confirmLoginWithGoogle, which
 * navigates to the confirmation screen after a delay; any other outcome ends in handleLoginResult
 * with an error code. handleLoginResult clears the spinner and toasts a message for codes from the
 * credential flow, the view model's results flow and the network check in onViewCreated. The view
 * fields must be bound in onViewCreated before any of these paths run.
 */
package com.pelvimex.aiocr.ui.login.firebase

import androidx.credentials.exceptions.NoCredentialException
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.BaseDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.config2.AppConfig
import app.navigate.safeNavigate
import util.setDebounceClickListener
import util.showToastCoroutine
import app.login.FirebaseAuthToConfirmAction
import app.login.FirebaseUserAuthClickListener
import app.logging.Logger as AppLogger
import com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginMessages as CoroutineUtils

/**
 * Hilt injection is what lets hiltNavGraphViewModels supply the view model below.
 */
@AndroidEntryPoint
class FirebaseUserAuthFragment : Hilt_FirebaseUserAuthFragment() {

    companion object {
        private const val TAG: String = "FirebaseLoginFragment"

        /**
         * Sorts a Credential Manager response. Only a CustomCredential of the Google ID token type
         * that also parses succeeds: it goes to confirmLoginWithGoogle and the method returns,
         * leaving the spinner for that method to clear. Each other case (another credential class,
         * another custom type, or a parse failure) is logged and falls through to
         * handleLoginResult with code 1007.
         */
        private fun GetCredentialResponse.handleCredentialResponse(
            fragment: FirebaseUserAuthFragment
        ) {
            when (val credential: Credential = this.credential) {
                is CustomCredential -> {
                    // Only Google ID token credentials are accepted
                    if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                        try {
                            val googleId: GoogleIdTokenCredential =
                                GoogleIdTokenCredential.createFrom(credential.data)

                            fragment.confirmLoginWithGoogle(googleId)

                            return
                        } catch (e: GoogleIdTokenParsingException) {
                            AppLogger.tag(TAG)
                            AppLogger.logErrorWithThrowable(
                                t = e,
                                msg = "Received an invalid google id token response"
                            )
                        }
                    } else {
                        AppLogger.tag(TAG)
                        AppLogger.logError(
                            msg = "Unexpected type of credential"
                        )
                    }
                }

                else -> {
                    AppLogger.tag(TAG)
                    AppLogger.logError(
                        msg = "Unexpected type of credential"
                    )
                }
            }

            fragment.handleLoginResult(
                1007,
            )
        }

        /**
         * @param autoTry if it is true, then retry once when a specific credential failure is caught
         */
        fun FirebaseUserAuthFragment.signInWithGoogle(autoTry: Boolean) {
            // The option is built from AppConfig.googleClientId and is the only option in the
            // request.
            val signInWithGoogleOption: GetSignInWithGoogleOption =
                GetSignInWithGoogleOption.Builder(AppConfig.googleClientId)
                    .build()

            val getCredentialRequest: GetCredentialRequest = GetCredentialRequest.Builder()
                .setCredentialOptions(
                    listOf(
                        signInWithGoogleOption
                    )
                )
                .build()

            // Runs in the fragment's lifecycleScope, so the request is cancelled if the fragment
            // is destroyed while the picker is open. The spinner goes on before the suspending
            // getCredential call and is cleared later by handleLoginResult or
            // confirmLoginWithGoogle.
            lifecycleScope.launch {

                // Set login processing UI
                setLoading(true)

                try {

                    // Initialize credentialManager
                    val activity = requireActivity()

                    val credentialManager: CredentialManager = CredentialManager.create(
                        context = activity
                    )

                    // Launch CredentialManager UI
                    val getCredentialResponse: GetCredentialResponse = credentialManager.getCredential(
                        context = requireActivity(),
                        request = getCredentialRequest
                    )

                    // Response
                    getCredentialResponse.handleCredentialResponse(
                        this@signInWithGoogle
                    )

                } catch (e: GetCredentialException) {
                    AppLogger.tag(TAG)
                    AppLogger.logError(
                        msg = buildString {
                            append("Error getting credential. type=")
                                .append(e.type)
                                .append(", message=")
                                .append(e.message)
                        }
                    )

                    // With autoTry true and a NoCredentialException, the method calls itself once
                    // with autoTry false, which launches a fresh coroutine that sets loading
                    // again; this coroutine returns without clearing the spinner. Example:
                    // signInWithGoogle(true) gets NoCredentialException, then
                    // signInWithGoogle(false) gets it again, then code 1006 is handled. Any other
                    // GetCredentialException goes straight to code 1006.
                    if (autoTry && e is NoCredentialException) {

                        signInWithGoogle(
                            autoTry = false
                        )

                        return@launch
                    }

                    handleLoginResult(
                        1006,
                    )
                }
            }
        }

        /**
         * Passes the Google account data on to the confirmation screen after a short delay.
         */
        fun FirebaseUserAuthFragment.confirmLoginWithGoogle(
            googleIdTokenCredential: GoogleIdTokenCredential
        ) {
            // A missing name or picture falls back to an empty string or Uri.EMPTY, so the
            // navigation arguments are never null; id is passed on as the email.
            val displayName: String = googleIdTokenCredential.displayName ?: ""
            val email: String = googleIdTokenCredential.id
            val photoUri: Uri = googleIdTokenCredential.profilePictureUri ?: Uri.EMPTY
            val idToken: String = googleIdTokenCredential.idToken

            // Preload the profile picture into the cache
            Glide.with(requireActivity())
                .load(photoUri)
                .preload()

            // The ID token travels in a Bundle under the key id_token, apart from the three
            // display values.
            val bundle: Bundle = bundleOf(
                "id_token" to idToken
            )

            val action: NavDirections = FirebaseAuthToConfirmAction(
                displayName,
                email,
                photoUri,
                bundle
            )

            // The 3000 ms delay runs in the fragment's lifecycleScope, so if the fragment is
            // destroyed first, neither setLoading nor the navigation happens. The spinner turned
            // on in signInWithGoogle stays visible through the delay.
            lifecycleScope.launch {

                delay(
                    timeMillis = 3000
                )

                // Cancel processing UI
                setLoading(false)

                findNavController()
                    .safeNavigate(action)
            }
        }
    }

    /**
     * The three views below are lateinit and bound in onViewCreated; setLoading reads all of them,
     * so reaching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var btnGoogle: View

    private lateinit var ivGoogle: ImageView

    private lateinit var cpiGoogle: CircularProgressIndicator

    /**
     * Scoped to the nav_graph_auth graph, so destinations in that graph share one instance, and it
     * outlives this dialog while the graph stays on the back stack.
     */
    private val viewModel: FirebaseLoginViewModel by hiltNavGraphViewModels(R.id.nav_graph_auth)

    /** Google sign-in, as the click listener starts it. */
    fun launchGoogleSignIn(autoTry: Boolean) = signInWithGoogle(autoTry)

    override val layoutId: Int get() {
        return R.layout.dialog_firebase_login
    }

    /**
     * Logs the code and clears the spinner for every code, then stops at 1000. Any other code is
     * turned into text by CoroutineUtils.errorMessage and shown as a toast after a 1000 ms delay.
     * Example: the network check passing 1002 clears loading and toasts the message for 1002.
     */
    private fun handleLoginResult(code: Int) {

        AppLogger.tag(TAG)
        AppLogger.logDebug(
            msg = "handleLoginResult: $code"
        )

        // Cancel processing UI
        setLoading(false)

        // No error message for a successful result
        if (code == 1000) return

        val message: String = CoroutineUtils.errorMessage(
            context = requireContext(),
            code = code
        )

        // Show toast
        lifecycleScope.showToastCoroutine(
            delayInMillis = 1000L,
            fragment = this@FirebaseUserAuthFragment,
            message = message
        )
    }

    /**
     * While loading, the Google button ignores clicks and its icon is swapped for the progress
     * indicator; false restores both.
     */
    private fun setLoading(
        visible: Boolean
    ) {
        btnGoogle.isClickable = !visible

        ivGoogle.isVisible = !visible

        cpiGoogle.isVisible = visible
    }

    /**
     * However the dialog is dismissed, the shared view model is then asked to check for an
     * unverified user.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.checkUnverifiedUser()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resize the dialog when the keyboard shows
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE
        )

        // All five buttons use a 500 ms debounce and their own FirebaseUserAuthClickListener, told
        // apart only by clickIndex: 0 back, 1 Google, 2 email, 3 terms, 4 privacy.
        view.findViewById<View>(R.id.iv_back)
            .setDebounceClickListener(
                thresholdMillis = 500L,
                FirebaseUserAuthClickListener(
                    fragment = this,
                    clickIndex = 0
                )
            )

        // Get login loading's views
        ivGoogle = view.findViewById(R.id.iv_google)

        cpiGoogle = view.findViewById(R.id.cpi_google)

        // OAuth login
        btnGoogle = view.findViewById<View>(R.id.btn_google)

        (btnGoogle)
            .setDebounceClickListener(
                thresholdMillis = 500L,
                FirebaseUserAuthClickListener(
                    fragment = this,
                    clickIndex = 1
                )
            )

        view.findViewById<View>(R.id.btn_email)
            .setDebounceClickListener(
                thresholdMillis = 500L,
                clickedAction = FirebaseUserAuthClickListener(
                    fragment = this,
                    clickIndex = 2
                )
            )

        view.findViewById<View>(R.id.btn_terms)
            .setDebounceClickListener(
                thresholdMillis = 500L,
                clickedAction = FirebaseUserAuthClickListener(
                    fragment = this,
                    clickIndex = 3
                )
            )

        view.findViewById<View>(R.id.btn_privacy)
            .setDebounceClickListener(
                thresholdMillis = 500L,
                clickedAction = FirebaseUserAuthClickListener(
                    fragment = this,
                    clickIndex = 4
                )
            )

        // Collect login results
        viewLifecycleOwner.lifecycleScope.launch {

            // Collected in the view's lifecycle scope, so collection stops when the view is
            // destroyed. It starts after the three views are bound because each result passes
            // through handleLoginResult and so setLoading.
            viewModel.results.collect { result ->
                handleLoginResult(result)
            }
        }

        // Check network state
        context?.let {
            try {
                // getSystemService can return null; the run block then logs and leaves the let
                // without a result code, so no toast is shown.
                val connectivityManager: ConnectivityManager = ContextCompat.getSystemService(
                    it,
                    ConnectivityManager::class.java
                ) ?: run {
                    AppLogger.tag(TAG)
                    AppLogger.logError(
                        msg = "checkNetworkState: connectivityManager is null"
                    )

                    return@let
                }

                // Check network connection only
                val currentNetwork: Network = connectivityManager.activeNetwork ?: run {

                    AppLogger.tag(TAG)
                    AppLogger.logError(
                        msg = "checkNetworkState: currentNetwork is null"
                    )

                    // No active network at all yields code 1002 and ends the check.
                    handleLoginResult(
                        1002
                    )

                    return@let
                }

                AppLogger.tag(TAG)
                AppLogger.logDebug(
                    msg = "checkNetworkState: currentNetwork=$currentNetwork"
                )

                // Check whether the network has validated internet access
                val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(currentNetwork)

                // A network counts only if it reports NET_CAPABILITY_VALIDATED, meaning the system
                // confirmed internet access over it; missing capabilities or an unvalidated
                // network both give code 1002.
                if (networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {

                    AppLogger.tag(TAG)
                    AppLogger.logError(
                        msg = "checkNetworkState: network is not connected"
                    )

                    handleLoginResult(
                        1002
                    )
                }

                AppLogger.tag(TAG)
                AppLogger.logInfo(
                    msg = "checkNetworkState: network is connected"
                )

            } catch (e: Exception) {
                // Any exception in the check is only logged; no result code is sent and no toast
                // appears.
                AppLogger.tag(TAG)
                AppLogger.logErrorWithThrowable(
                    t = e,
                    msg = "checkNetworkState: failed"
                )
            }
        }
    }

}

// The logger calls of this file name their arguments t and msg.
private fun AppLogger.logErrorWithThrowable(t: Throwable?, msg: String?) = logErrorWithThrowable(t, msg, *emptyArray())
/**
 * Each wrapper forwards the message with an empty vararg array, so call sites pass only msg and,
 * where needed, t.
 */
private fun AppLogger.logError(msg: String?) = logError(msg, *emptyArray())
private fun AppLogger.logDebug(msg: String?) = logDebug(msg, *emptyArray())
private fun AppLogger.logInfo(msg: String?) = logInfo(msg, *emptyArray())
