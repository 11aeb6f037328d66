package app.login

import app.logging.Logger
import com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginViewModel

/**
 * Signs out the current Firebase user if it is not anonymous and
 * no stored user exists for its uid.
 *
 * @param vm The controller view model instance.
 */
suspend fun checkUnverifiedUserCoroutine(vm: FirebaseLoginViewModel) {
    val user = vm.auth.currentUser ?: return
    // A stored record for the uid keeps the session.
    vm.firebaseUserRepo.getUserByFirebaseUidSync(user.uid)?.let {
        // bound
        return
    }
    // Anonymous sessions are kept even without a stored record.
    if (user.isAnonymous) {
        return
    }
    Logger.tagOnAllTrees("FirebaseLoginViewModel")
    Logger.logWarning("checkUnboundFirebaseUser, unbound firebase user: $user")
    vm.auth.signOut()
}
