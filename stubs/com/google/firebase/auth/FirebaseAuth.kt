// Stand-in for Firebase Auth (com.google.firebase:firebase-auth is not served here): an in-process
// account store. One instance per process (the default app's; FirebaseApp need not be initialised)
// keeps the accounts (e-mail + password, Google, anonymous), the signed-in user, the auth-state
// listeners, the ID tokens it issued and the action codes of the mails in StandInOutbox. Nothing
// goes over the network or to disk. Results and errors come as Play services Tasks, errors as the
// real exception classes with Firebase's error codes.
package com.google.firebase.auth

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private data class Account(
        val uid: String,
        val anonymous: Boolean = false,
        val googleId: String? = null,
        val email: String? = null,
        val password: String? = null,
        val displayName: String? = null,
        val photoUrl: Uri? = null,
        val emailVerified: Boolean = false,
    )

    private class IdToken(val uid: String, val expiresAtMillis: Long)

    private val accounts = mutableMapOf<String, Account>() // by uid
    private val idTokens = mutableMapOf<String, IdToken>() // by token string
    private val actionCodes = mutableMapOf<String, Pair<StandInOutbox.Kind, String>>() // code -> kind, uid
    private val listeners = mutableListOf<AuthStateListener>()
    private var signedIn: StandInUser? = null

    val currentUser: FirebaseUser?
        get() = signedIn

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = attempt {
        checkEmail(email)
        checkPassword(password)
        if (findByEmail(email) != null) {
            throw FirebaseAuthUserCollisionException(
                "ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."
            )
        }
        signIn(save(Account(newId(28), email = email.lowercase(), password = password)))
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = attempt {
        signIn(accountFor(email, password))
    }

    /** A Google credential signs in to the account of that ID token, made on first use. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = attempt {
        if (credential.providerId == GoogleAuthProvider.PROVIDER_ID) {
            signIn(findByGoogleId(credential.id) ?: save(Account(newId(28), googleId = credential.id)))
        } else {
            signIn(accountFor(credential.id, credential.password.orEmpty()))
        }
    }

    /** An anonymous user already signed in is kept; otherwise a new anonymous account is made. */
    fun signInAnonymously(): Task<AuthResult> = attempt {
        val user = signedIn
        if (user != null && user.isAnonymous) {
            Tasks.forResult(AuthResult { user })
        } else {
            signIn(save(Account(newId(28), anonymous = true)))
        }
    }

    @Synchronized
    fun signOut() {
        if (signedIn != null) {
            signedIn = null
            notifyListeners()
        }
    }

    /** The listener is called on the main thread now and on every sign-in and sign-out. */
    @Synchronized
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        Handler(Looper.getMainLooper()).post { listener.onAuthStateChanged(this) }
    }

    @Synchronized
    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    fun sendPasswordResetEmail(email: String): Task<Void> = attempt {
        checkEmail(email)
        val account = findByEmail(email) ?: throw userNotFound()
        sendMail(account, StandInOutbox.Kind.PASSWORD_RESET)
        done()
    }

    /** Applies the code of a VERIFY_EMAIL mail: the address is verified. */
    fun applyActionCode(code: String): Task<Void> = attempt {
        val uid = takeActionCode(code, StandInOutbox.Kind.VERIFY_EMAIL)
        update(uid) { it.copy(emailVerified = true) }
        done()
    }

    /** Applies the code of a PASSWORD_RESET mail: the account gets the new password. */
    fun confirmPasswordReset(code: String, newPassword: String): Task<Void> = attempt {
        checkPassword(newPassword)
        val uid = takeActionCode(code, StandInOutbox.Kind.PASSWORD_RESET)
        update(uid) { it.copy(password = newPassword) }
        done()
    }

    /**
     * Stand-in hook, not Firebase client API: the uid whose ID token this is, or null for a token
     * this process never issued, an expired one, or one of an account that no longer exists. For
     * the app's local back end, which verifies the ID tokens the app sends.
     */
    @Synchronized
    fun verifyIdToken(idToken: String): String? {
        val token = idTokens[idToken] ?: return null
        if (System.currentTimeMillis() >= token.expiresAtMillis || token.uid !in accounts) return null
        return token.uid
    }

    private inner class StandInUser(var account: Account) : FirebaseUser() {
        override fun getUid() = account.uid
        override fun getEmail() = account.email
        override fun getDisplayName() = account.displayName
        override fun getPhotoUrl() = account.photoUrl
        override fun isEmailVerified() = account.emailVerified
        override fun isAnonymous() = account.anonymous

        override fun getProviderData(): List<UserInfo> = listOfNotNull(
            account.googleId?.let { Provider(GoogleAuthProvider.PROVIDER_ID) },
            account.password?.let { Provider("password") },
        )

        /** A token with more than 5 minutes left is reused unless forceRefresh. */
        override fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = attempt {
            stored(uid)
            val now = System.currentTimeMillis()
            val reusable = idTokens.entries.firstOrNull {
                it.value.uid == uid && it.value.expiresAtMillis - now > 5 * 60_000L
            }
            val token = if (reusable != null && !forceRefresh) {
                reusable.key
            } else {
                newId(64).also { idTokens[it] = IdToken(uid, now + 60 * 60_000L) }
            }
            Tasks.forResult(GetTokenResult(token, idTokens.getValue(token).expiresAtMillis / 1000))
        }

        override fun reload(): Task<Void> = attempt {
            account = stored(uid)
            done()
        }

        override fun reauthenticate(credential: AuthCredential): Task<Void> = attempt {
            val other = if (credential.providerId == GoogleAuthProvider.PROVIDER_ID) {
                findByGoogleId(credential.id) ?: throw userNotFound()
            } else {
                accountFor(credential.id, credential.password.orEmpty())
            }
            if (other.uid != uid) {
                throw FirebaseAuthInvalidUserException(
                    "ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the signed in user."
                )
            }
            account = other
            done()
        }

        override fun updatePassword(password: String): Task<Void> = attempt {
            checkPassword(password)
            account = update(uid) { it.copy(password = password) }
            done()
        }

        override fun updateProfile(request: UserProfileChangeRequest): Task<Void> = attempt {
            account = update(uid) {
                it.copy(
                    displayName = if (request.displayNameSet) request.displayName else it.displayName,
                    photoUrl = if (request.photoUriSet) request.photoUri else it.photoUrl,
                )
            }
            done()
        }

        override fun sendEmailVerification(): Task<Void> = attempt {
            sendMail(stored(uid), StandInOutbox.Kind.VERIFY_EMAIL)
            done()
        }

        override fun toString() = "FirebaseUser(uid=$uid, email=$email, anonymous=$isAnonymous)"
    }

    private class Provider(override val providerId: String) : UserInfo

    /** Runs one operation under the lock; a FirebaseAuthException becomes a failed Task. */
    private fun <T> attempt(operation: () -> Task<T>): Task<T> = synchronized(this) {
        try {
            operation()
        } catch (e: FirebaseAuthException) {
            Tasks.forException(e)
        }
    }

    private fun done(): Task<Void> = Tasks.forResult(null)

    private fun signIn(account: Account): Task<AuthResult> {
        val user = StandInUser(account)
        signedIn = user
        notifyListeners()
        return Tasks.forResult(AuthResult { user })
    }

    private fun notifyListeners() {
        val main = Handler(Looper.getMainLooper())
        for (listener in listeners.toList()) main.post { listener.onAuthStateChanged(this) }
    }

    private fun save(account: Account): Account = account.also { accounts[it.uid] = it }

    private fun stored(uid: String): Account = accounts[uid] ?: throw userNotFound()

    private fun update(uid: String, change: (Account) -> Account): Account = save(change(stored(uid)))

    private fun findByEmail(email: String) = accounts.values.find { it.email == email.lowercase() }

    private fun findByGoogleId(idToken: String) = accounts.values.find { it.googleId == idToken }

    /** The e-mail account for these credentials, or the exception Firebase would fail with. */
    private fun accountFor(email: String, password: String): Account {
        checkEmail(email)
        val account = findByEmail(email) ?: throw userNotFound()
        if (account.password != password) {
            throw FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid.")
        }
        return account
    }

    private fun checkEmail(email: String) {
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) {
            throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
        }
    }

    private fun checkPassword(password: String) {
        if (password.length < 6) {
            throw FirebaseAuthInvalidCredentialsException(
                "ERROR_WEAK_PASSWORD", "The given password is invalid. Password should be at least 6 characters."
            )
        }
    }

    private fun userNotFound() = FirebaseAuthInvalidUserException(
        "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."
    )

    private fun sendMail(account: Account, kind: StandInOutbox.Kind) {
        val email = account.email ?: throw FirebaseAuthInvalidCredentialsException(
            "ERROR_MISSING_EMAIL", "The user has no email address."
        )
        val code = newId(40)
        actionCodes[code] = kind to account.uid
        StandInOutbox.send(StandInOutbox.Mail(email, kind, code))
    }

    /** The uid of a code of this kind, which is used up; else ERROR_INVALID_ACTION_CODE. */
    private fun takeActionCode(code: String, kind: StandInOutbox.Kind): String {
        val entry = actionCodes[code]
        if (entry == null || entry.first != kind) {
            throw FirebaseAuthException("ERROR_INVALID_ACTION_CODE", "The action code is invalid or was already used.")
        }
        actionCodes -= code
        return entry.second
    }

    companion object {
        private val random = SecureRandom()
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        private fun newId(length: Int): String {
            val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
            return String(CharArray(length) { chars[random.nextInt(chars.length)] })
        }
    }
}
