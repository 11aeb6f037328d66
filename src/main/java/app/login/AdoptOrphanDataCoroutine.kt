/*
 * Makes the logged-in user the owner of every session the session repository reports as orphaned;
 * with no logged-in user it logs an error and changes nothing.
 */
package app.login

import app.logging.Logger as AppLogger
import com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginViewModel

/**
 * 將取得的 session 擁有者指定為目前登入使用者的 uid。
 */
class AdoptOrphanDataCoroutine(
    private val viewModel: FirebaseLoginViewModel
) {
    suspend operator fun invoke() {
        val uid = viewModel.firebaseUserRepo.getLoggedUserSync()?.id
        if (uid == null) {
            val logger = AppLogger.logger
            logger.setTagOnAllTrees("FirebaseLoginViewModel")
            logger.logError("adoptOrphanNotesAndFolders: uid is null")
            return
        }

        // Each copy changes only userId, and an empty orphan list still reaches updateSessions.
        val orphanSessions = viewModel.sessionRepo.getOrphanSessions().map {
            it.copy(
                userId = uid
            )
        }

        viewModel.sessionRepo.updateSessions(orphanSessions)
    }
}
