/*
 * Handles the finished Firebase task for one of the login fragments, chosen by type. Each branch
 * casts the fragment to its own class, so a mismatched type and fragment throws
 * ClassCastException. Branches 0, 2 and 3 turn a failure into a numeric code, by testing the
 * exception's class, and pass it to the fragment's handleLoginResult. Successful outcomes either
 * navigate, call into the fragment or its view model, or only log. Types outside 0 to 3, negatives
 * included, all fall to the password-change branch.
 */
package app.login

import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ActionOnlyNavDirections
import app.navigate.safeNavigate

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.BaseDialogFragment
import com.pelvimex.aiocr.ui.login.firebase.FirebaseCreateUserPasswordFragment
import com.pelvimex.aiocr.ui.login.firebase.FirebaseCreateUserVerificationFragment
import com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginConfirmFragment
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserModifyPasswordFragment

import app.logging.Logger

/**
 * Completion listener shared by the Firebase login fragments; [type] selects which
 * fragment [fragment] is and how the finished task is handled.
 */
class FirebaseTaskListener<T>(
    val fragment: BaseDialogFragment,
    val type: Int
): OnCompleteListener<T> {
    /**
     * Runs once the Firebase task completes, whether it succeeded or failed, and dispatches on the
     * type fixed at construction.
     */
    override fun onComplete(task: Task<T>) {
        when(type) {
            // The account-creation branch restores the continue button and hides its progress
            // indicator before checking the outcome, so the button is usable again after a
            // failure.
            0 -> {
                (fragment as FirebaseCreateUserPasswordFragment).apply {
                    // The -1 start value is never reported, because every failure path below
                    // overwrites result before handleLoginResult is called.
                    var result = -1
                    btnContinue.isEnabled = true
                    btnContinue.text = getString(R.string.ft_password_button_continue)
                    cpiBtnContinue.visibility = View.GONE
                    if (task.isSuccessful) {
                        Logger.apply {
                            setTagOnAllTrees("FirebasePasswordFragment")
                            logDebug("createUserWithEmail:success")
                        }
                        // launchWhenResumed holds the navigation until the lifecycle is at least
                        // RESUMED, so a task finishing while the screen is paused navigates later
                        // instead of during the pause.
                        lifecycleScope.launchWhenResumed { findNavController().safeNavigate(ActionOnlyNavDirections(R.id.createUserPassSuccFragment)) }
                    }
                    else {
                        Logger.apply {
                            setTagOnAllTrees("FirebasePasswordFragment")
                            logException(task.exception)
                        }
                        // Exception classes map to codes: a user collision gives 1008, a network
                        // error gives 1002, and any other failure gives 1005, including a null
                        // exception.
                        if (task.exception is FirebaseAuthUserCollisionException)
                            result = 1008
                        else {
                            if (task.exception is FirebaseNetworkException)
                                result = 1002
                            else
                                result = 1005
                        }
                        handleLoginResult(result)
                    }
                }
            }
            // The verification-email branch only logs on success; a failure also shows a toast.
            1 -> {
                (fragment as FirebaseCreateUserVerificationFragment).apply {
                    if (task.isSuccessful) {
                        Logger.apply {
                            setTagOnAllTrees("FirebaseVerificationFragment")
                            logInfo("sendVerificationEmail: success")
                        }
                    }
                    else {
                        Logger.apply {
                            setTagOnAllTrees("FirebaseVerificationFragment")
                            logErrorWithThrowable(task.exception, "sendVerificationEmail: failed")
                        }
                        val toastMessage = getString(R.string.send_failed)
                        showToast(toastMessage, 0L)
                    }
                }
            }
            // On success the credential sign-in branch reads the signed-in user from
            // firebaseAuth.currentUser rather than from the task result.
            2 -> {
                (fragment as FirebaseLoginConfirmFragment).apply {
                    var result = -1
                    if (task.isSuccessful) {
                        val user = firebaseAuth.currentUser
                        if (user == null) {
                            Logger.apply {
                                setTagOnAllTrees("FirebaseLoginConfirmFragment")
                                logError("firebaseAuthWithGoogle: user is null")
                            }
                            // A successful task with no current user is still reported as failure
                            // code 1004.
                            result = 1004
                            handleLoginResult(result)
                        } else {
                            // A non-null user goes to syncFirebaseUser, and this branch calls no
                            // handleLoginResult on that path.
                            syncFirebaseUser(user)
                        }
                    } else {
                        Logger.apply {
                            setTagOnAllTrees("FirebaseLoginConfirmFragment")
                            logErrorWithThrowable(task.exception, "signInWithCredential:failure")
                        }
                        // A network error gives 1002; every other failure gives 1003.
                        if (task.exception is FirebaseNetworkException)
                            result = 1002
                        else
                            result = 1003
                        handleLoginResult(result)
                    }
                }
            }
            3 -> {
                (fragment as FirebaseUserLoginFragment).apply {
                    var result = -1
                    if (task.isSuccessful) {
                        Logger.apply {
                            setTagOnAllTrees("FirebaseLoginFragment")
                            logInfo("signInWithEmail: success. ${task.result}")
                        }
                        // This cast holds only when the task's result is an AuthResult; otherwise
                        // it throws.
                        val user = (task.result as AuthResult).user
                        if (user == null) {
                            // A successful sign-in without a user is reported as 1003, the same
                            // code as a non-credential failure.
                            result = 1003
                            handleLoginResult(result)
                        } else if (!user.isEmailVerified) {
                            resetContinueButton()
                            etEmail.text.clear()
                            etEmail.clearFocus()
                            etPassword.text.clear()
                            etPassword.clearFocus()
                            val action = FirebaseUserLoginFragmentDirections
                                .actionFragmentFirebaseLoginToFragmentFirebaseVerification()
                            findNavController().safeNavigate(action)
                        } else {
                            // A verified user is passed on to the view model together with the
                            // email, or an empty string when the email is null.
                            viewModel.signUp(user, user.email.orEmpty())
                        }
                    } else {
                        Logger.apply {
                            setTagOnAllTrees("FirebaseLoginFragment")
                            logErrorWithThrowable(task.exception, "signInWithEmail: failed")
                        }
                        // Invalid credentials give 1009; any other failure gives 1003.
                        if (task.exception is FirebaseAuthInvalidCredentialsException)
                            result = 1009
                        else
                            result = 1003
                        handleLoginResult(result)
                    }
                }
            }
            else -> {
                (fragment as FirebaseUserModifyPasswordFragment).apply {
                    if (task.isSuccessful) {
                        showToast(
                            getString(R.string.toast_modify_password_success),
                            0L
                        )
                        // On success, both the button reset and the upward navigation wait for
                        // RESUMED. On failure the button is reset at once, so the user can try
                        // again.
                        lifecycleScope.launchWhenResumed { resetContinueButton(); findNavController().navigateUp() }
                    } else {
                        resetContinueButton()
                        showToast(
                            getString(R.string.toast_modify_password_failed),
                            0L
                        )
                    }
                }
            }
        }
    }
}
