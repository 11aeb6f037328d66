/*
 * Builds the reset-password screen. onViewCreated finds the close, back and continue buttons and
 * the email field. It wires each one to a ResetPasswordClickListener or FragmentFocusListener,
 * built from this fragment and a numeric index. The view fields are lateinit, so they can only be
 * read after onViewCreated has assigned them.
 */
package com.pelvimex.aiocr.ui.login.firebase

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.pelvimex.aiocr.R
import dagger.hilt.android.AndroidEntryPoint
import app.login.FragmentFocusListener
import app.login.ResetPasswordClickListener
import util.setThrottleClick
import util.showToast

/**
 * Reset password fragment.
 */
@AndroidEntryPoint
class FirebaseUserResetPasswordFragment : Hilt_FirebaseUserResetPasswordFragment() {

    /**
     * Scoped to the nav_graph_auth graph, so fragments in that graph share one instance,
     * kept while the graph stays on the back stack.
     */
    val viewModel by hiltNavGraphViewModels<FirebaseLoginViewModel>(R.id.nav_graph_auth)

    /**
     * Assigned only in onViewCreated; reading any of these four fields before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var emailWrapper: ViewGroup
    lateinit var emailInput: EditText
    lateinit var btnContinue: TextView
    lateinit var progressIndicator: CircularProgressIndicator

    // The views as the listeners name them.
    val etEmail: EditText get() = emailInput
    /**
     * These getters read the lateinit fields on every call, so they throw in the same way if read
     * before onViewCreated.
     */
    val cpiBtnContinue: CircularProgressIndicator get() = progressIndicator

    override val layoutId: Int = R.layout.fragment_reset_password

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each listener gets this fragment and an index: 0 for close, 1 for back and 2 for
        // continue. The same 500L value goes to setThrottleClick for all three.
        view.findViewById<View>(R.id.btn_close).setThrottleClick(
            500L, ResetPasswordClickListener(this, 0)
        )
        view.findViewById<View>(R.id.btn_back).setThrottleClick(
            500L, ResetPasswordClickListener(this, 1)
        )
        emailWrapper = view.findViewById(R.id.cl_email_wrapper)
        emailInput = view.findViewById(R.id.et_email)
        emailInput.onFocusChangeListener =
            FragmentFocusListener(this, 1)
        btnContinue = view.findViewById(R.id.btn_continue)
        btnContinue.setThrottleClick(
            500L, ResetPasswordClickListener(this, 2)
        )
        progressIndicator = view.findViewById(R.id.cpi_btn_continue)
    }

    companion object {

        const val DEFAULT_MODE = 0

        @JvmStatic
        fun showToast(fragment: FirebaseUserResetPasswordFragment, message: String) {
            // context is null once the fragment is detached, and the safe call then shows nothing.
            fragment.context?.showToast(message)
        }
    }
}
