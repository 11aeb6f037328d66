package app.login

import android.os.Bundle

import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController

import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.login.firebase.FirebaseCreateUserVerificationFragment

import kotlinx.coroutines.delay

import util.ToastUtils

suspend fun loginCompleteAndShowExitToast(
    exitMessage: String?,
    fragment: FirebaseCreateUserVerificationFragment
){
    // Show the exit message, if any, and give it time to be seen
    exitMessage?.let {
        fragment.context?.let { context -> ToastUtils.showToast(context, it) }
        // The 1500 ms wait happens only when a message exists. A detached fragment skips the toast
        // but still waits.
        delay(1500)
    }
    // Report the finished login to the result listener
    fragment.setFragmentResult("key_firebase_login", Bundle())
    // Passing inclusive = true also pops authEntry itself, which leaves the login graph
    // entirely.
    fragment.findNavController().popBackStack(R.id.authEntry, true)
}
