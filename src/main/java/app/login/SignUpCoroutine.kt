/*
 * Sends the sign-up request through the user repository and logs the response. It then turns the
 * response code into a number that it emits to the view model's result flow.
 */
package app.login

import app.logging.Logger as AppLogger
import com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignUpCoroutine(
    private val viewModel: FirebaseLoginViewModel,
    private val email: String,
    private val idToken: String,
    private val firebaseUid: String,
    private val displayName: String?
) {
    suspend operator fun invoke() {
        val response = viewModel.firebaseUserRepo.signUp(
            email = email,
            idToken = idToken,
            firebaseUserId = firebaseUid,
            username = displayName
        )
        val logger = AppLogger.logger
        logger.setTagOnAllTrees("FirebaseLoginViewModel")
        logger.logInfo("handleSignUpResult: response=$response")

        // For example, a code of "0" gives 1000, "199999" gives 1002 and "200001" gives 1005. Any
        // other code, including an empty one, gives 1999.
        when (response.code) {
            "0" -> {
                // Adoption runs in a new IO scope that is not tied to the view model. So 1000 is
                // emitted without waiting for adoption, and adoption is not cancelled when the
                // view model is cleared.
                CoroutineScope(Dispatchers.IO).launch { AdoptOrphanDataCoroutine(viewModel)() }
                viewModel.resultFlow.emit(1000)
            }

            "199999" -> {
                viewModel.resultFlow.emit(1002)
            }

            "200001" -> {
                viewModel.resultFlow.emit(1005)
            }

            else -> viewModel.resultFlow.emit(1999)
        }
    }
}
