package app.di

import app.logging.Logger
import com.pelvimex.aiocr.UserViewModel

// Logs out the current user; logs an error when there is none.
suspend fun logout(viewModel: UserViewModel) {
    // The value is read once, so a user set after this point is not seen by this call.
    val value = viewModel.currentUser.value
    if (value == null) {
        val logger = Logger.ROOT
        logger.setTagOnAllTrees("UserViewModel")
        logger.logError("logout, user is null.")
        return
    }
    viewModel.noteinFirebaseUserRepository.signOut(value.id)
}
