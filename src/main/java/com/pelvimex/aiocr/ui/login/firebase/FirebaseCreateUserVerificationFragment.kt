/*
 * Drives the email-verification step of account creation: on its first start it sends a
 * verification mail to the view model's current user, and it checks network reachability once when
 * the view is built. Button taps go to VerificationClickListener objects keyed by index. Outcomes
 * arrive as integer result codes, either directly through handleLoginResult or from the view
 * model's results flow. Code 1000 is handled as success and finishes login with an exit toast;
 * every other code becomes a toast built by loginErrorMessage. showLoading and the collector's
 * error branch switch the continue button between its busy and normal states.
 */
package com.pelvimex.aiocr.ui.login.firebase

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import com.pelvimex.aiocr.ui.login.firebase.loginErrorMessage as getLoginLogMessage
import app.login.FirebaseTaskListener
import app.login.VerificationClickListener
import app.login.loginCompleteAndShowExitToast
import app.logging.Logger
import util.toast
import util.setThrottledClickListener
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.pelvimex.aiocr.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FirebaseCreateUserVerificationFragment : Hilt_FirebaseCreateUserVerificationFragment() {

    override val layoutId = R.layout.fragment_firebase_verification

    // 뷰들
    private lateinit var btnContinue: TextView
    /**
     * Spinner inside the continue button; showLoading makes it visible and any result other than
     * 1000 from the flow hides it again.
     */
    private lateinit var cpiBtnContinue: CircularProgressIndicator

    // ViewModel
    private val viewModel: FirebaseLoginViewModel by hiltNavGraphViewModels(R.id.nav_graph_auth)
    // The view model as the click listener names it.
    val loginViewModel: FirebaseLoginViewModel get() = viewModel
    /**
     * Held by the fragment instance rather than its view, so it outlives view re-creation. It is
     * set before the send, so a later onStart skips the mail.
     */
    private var verificationEmailSent = false

    // 인증이메일 발송
    fun sendVerificationEmail() {
        val currentUser = viewModel.auth.currentUser
        // Without a signed-in user nothing is sent, and code 1004 goes down the same delayed
        // error-toast path.
        if (currentUser == null) {
            handleLoginResult(1004)
            return
        }
        // Success or failure of the send is handled by FirebaseTaskListener, which receives this
        // fragment and the value 1.
        currentUser.sendEmailVerification().addOnCompleteListener(FirebaseTaskListener(this, 1))
    }

    // 결과 코드가 성공이 아니면 메시지 표시
    fun handleLoginResult(resultId: Int) {
        Logger.tag("FirebaseVerificationFragment")
        Logger.logInfo("handleLoginResult: $resultId")
        // Only 1000 shows nothing. For example, code 1002 is logged and then toasted as
        // loginErrorMessage(1002) one second later.
        if (resultId == 1000) return
        showToast(requireContext().getLoginLogMessage(resultId), 1000L)
    }

    fun showToast(message: String, delayMillis: Long) {
        // A positive delay waits until the fragment is at least STARTED and then sleeps. The
        // coroutine belongs to the fragment, not its view, and context?. drops the toast if the
        // fragment is detached by then. A delay of zero or less shows the toast at once.
        if (delayMillis > 0) {
            lifecycleScope.launchWhenStarted {
                delay(delayMillis)
                context?.toast(message)
            }
        } else {
            context?.toast(message)
        }
    }

    /** Shows the continue button as busy while the verified account is synced. */
    fun showLoading() {
        // Disabling the button blocks repeat taps until an error result from the flow re-enables
        // it.
        btnContinue.isEnabled = false
        btnContinue.text = ""
        cpiBtnContinue.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Sent on the first start only: returning to the app must not send another mail (the
        // resend button does that).
        if (verificationEmailSent) return
        verificationEmailSent = true
        sendVerificationEmail()
    }

    // 뷰 초기화
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The indices 0 to 5 tell the shared listener class which control fired, and every tap is
        // throttled to one per 500 ms.
        view.findViewById<View>(R.id.btn_close).setThrottledClickListener(500L, VerificationClickListener(this, 0))

        view.findViewById<View>(R.id.btn_back).setThrottledClickListener(500L, VerificationClickListener(this, 1))

        btnContinue = view.findViewById(R.id.btn_continue)
        btnContinue.setThrottledClickListener(500L, VerificationClickListener(this, 2))

        cpiBtnContinue = view.findViewById(R.id.cpi_btn_continue)

        view.findViewById<TextView>(R.id.tv_resend).setThrottledClickListener(500L, VerificationClickListener(this, 3))

        view.findViewById<View>(R.id.btn_terms).setThrottledClickListener(500L, VerificationClickListener(this, 4))

        view.findViewById<View>(R.id.btn_privacy).setThrottledClickListener(500L, VerificationClickListener(this, 5))

        // 네트워크 상태 확인
        val context: Context? = context
        // If there is no active network, or the active network lacks NET_CAPABILITY_VALIDATED,
        // code 1002 is reported. A missing ConnectivityManager is only logged.
        if (context != null) {
            try {
                val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
                if (connectivityManager == null) {
                    Logger.tag("FirebaseVerificationFragment")
                    Logger.logDebug("checkNetworkState: connectivityManager is null")
                } else {
                    val currentNetwork: Network? = connectivityManager.activeNetwork
                    if (currentNetwork == null) {
                        Logger.tag("FirebaseVerificationFragment")
                        Logger.logDebug("checkNetworkState: currentNetwork is null")
                        handleLoginResult(1002)
                    } else {
                        Logger.tag("FirebaseVerificationFragment")
                        Logger.logInfo("checkNetworkState: currentNetwork=$currentNetwork")
                        val networkCapabilities: NetworkCapabilities? =
                            connectivityManager.getNetworkCapabilities(currentNetwork)
                        if (networkCapabilities == null ||
                            !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        ) {
                            Logger.tag("FirebaseVerificationFragment")
                            Logger.logDebug("checkNetworkState: network is not connected")
                            handleLoginResult(1002)
                        } else {
                            Logger.tag("FirebaseVerificationFragment")
                            Logger.logVerbose("checkNetworkState: network is connected")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as a SecurityException when network-state permission is
                // missing, is logged, and the screen carries on.
                Logger.tag("FirebaseVerificationFragment")
                Logger.logErrorWithThrowable(e, "checkNetworkState: failed")
            }
        }

        // Collection runs on the view lifecycle scope, so it stops when the view is destroyed and
        // restarts with each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.results.collect { resultId ->
                Logger.tag("FirebaseVerificationFragment")
                Logger.logInfo("handleLoginResult: $resultId")
                if (resultId == 1000) {
                    val message = getString(R.string.toastMessage_emailVerification)
                    // Finishing login runs in its own coroutine on the view scope, apart from the
                    // collector.
                    viewLifecycleOwner.lifecycleScope.launch {
                        loginCompleteAndShowExitToast(message, this@FirebaseCreateUserVerificationFragment)
                    }
                } else {
                    // An error undoes showLoading: the button is re-enabled, its label restored
                    // and the spinner hidden, so the user can try again.
                    val error = requireContext().getLoginLogMessage(resultId)
                    // 로딩 팬 중단
                    btnContinue.isEnabled = true
                    btnContinue.text = getString(R.string.btn_emailVerification_ok)
                    cpiBtnContinue.visibility = View.GONE
                    // 에러 메시지 보이기
                    showToast(error, 1000L)
                }
            }
        }
    }
}
