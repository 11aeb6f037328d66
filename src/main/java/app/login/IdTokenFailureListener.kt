/*
 * A Play services task failure callback for the sign-up flow. The logged message includes the
 * Firebase user's uid, and the tag set on all trees is the view model's.
 */
package app.login

import androidx.lifecycle.viewModelScope
import app.logging.Logger as AppLogger
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.FirebaseUser
import com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginViewModel
import com.pelvimex.aiocr.ui.login.firebase.emitSignUpResult
import kotlinx.coroutines.launch

/** 取得 Firebase ID Token 失敗時記錄錯誤，並在 ViewModel scope 中執行 EmitSignUpResult。 */
class IdTokenFailureListener(
    private val user: FirebaseUser,
    private val viewModel: FirebaseLoginViewModel
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        val logger = AppLogger.logger
        logger.setTagOnAllTrees("FirebaseLoginViewModel")
        logger.logException(
            exception,
            "signUp: failed to get idToken. user=${user.uid}"
        )
        // launch returns at once, so onFailure ends before emitSignUpResult runs. The job is
        // cancelled if the view model is cleared first.
        viewModel.viewModelScope.launch { viewModel.emitSignUpResult() }
    }
}
