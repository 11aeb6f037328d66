/*
 * Starts back-end sign-up for a Firebase user and reports integer outcomes through one shared
 * flow. signUp forces a fresh ID token, then either runs SignUpCoroutine on the IO dispatcher,
 * emits 1001 itself for a null token, or hands the failure to IdTokenFailureListener. The
 * coroutines get this view model and reach its repositories and resultFlow through it.
 */
package com.pelvimex.aiocr.ui.login.firebase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.logging.Logger
import app.login.IdTokenFailureListener
import app.login.SignUpCoroutine
import app.login.checkUnverifiedUserCoroutine
import app.repository.AiOcrSessionRepository
import app.repository.AuthRepository

class FirebaseLoginViewModel(noteinFirebaseUserRepo: AuthRepository, sessionRepo: AiOcrSessionRepository) : ViewModel() {
    val auth: FirebaseAuth = FirebaseAuth.getInstance()
    val firebaseUserRepo: AuthRepository = noteinFirebaseUserRepo
    val sessionRepo: AiOcrSessionRepository = sessionRepo

    /**
     * Has no replay or buffer, so a value emitted while nothing collects results is dropped rather
     * than queued.
     */
    val _results = MutableSharedFlow<Int>()
    val results: SharedFlow<Int> = _results
    // The emitting side, as the sign-up coroutines name it.
    val resultFlow: MutableSharedFlow<Int> get() = _results

    fun signUp(user: FirebaseUser, idd: String?) {
        // Passing true makes Firebase fetch a new token instead of returning a cached one.
        user.getIdToken(true)
            .addOnSuccessListener { result ->
                val idToken = result.token
                if (idToken != null) {
                    val uid = user.uid
                    val name = user.displayName
                    val email = idd

                    viewModelScope.launch(Dispatchers.IO) {
                        // A null idd reaches the coroutine as an empty string.
                        SignUpCoroutine(this@FirebaseLoginViewModel, email.orEmpty(), idToken, uid, name)()
                    }
                } else {
                    Logger.tag("FirebaseLoginViewModel")
                    Logger.e("signUp: idToken is null. user=${user.uid}")
                    viewModelScope.launch {
                        _results.emit(1001)
                    }
                }
            }
            .addOnFailureListener(IdTokenFailureListener(user, this))
    }

    /** Signs out a Firebase user that never got bound to a back-end user (see checkUnverifiedUserCoroutine). */
    fun checkUnverifiedUser() {
        viewModelScope.launch {
            checkUnverifiedUserCoroutine(this@FirebaseLoginViewModel)
        }
    }
}
