/*
 * Keeps the signed-in user's local record and Firebase auth state in step. A stored preference
 * holds the user id, and userFlow re-queries the DAO each time the preferences change. Lookups and
 * writes go through small helper classes that get this instance and use the same dao and
 * datastore. A remote config flag decides whether sign-out moves to an anonymous session or does a
 * plain Firebase sign-out.
 */
package app.user.datasource

import android.content.Context
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import app.db.query.FirebaseUserDao
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.pelvimex.aiocr.App
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class FirebaseUserLocalDataSource(
  val dao: FirebaseUserDao,
  val datastore: DataStore<Preferences>,
  private val context: Context
) {
  companion object {
    const val TAG = "FirebaseUserLocalDataSource"
  }

  /**
   * Read once on first access, so a later change to the remote config value is not seen by this
   * instance.
   */
  private val disableFlag: Boolean by lazy {
    com.google.firebase.Firebase.remoteConfig.getBoolean("rconfig_disable_notein_firebase_user")
  }
  private val auth: FirebaseAuth = Firebase.auth

  /**
   * flatMapLatest drops the observer for the previous id when the preferences change. Eagerly
   * starts collecting at construction, so the value is null only until the DAO first emits.
   */
  val userFlow =
    datastore.data
      .flatMapLatest { userPrefs ->
        dao.observeById(userPrefs[App.UID_KEY] ?: "")
      }
      .stateIn(
        scope = CoroutineScope(Dispatchers.IO),
        initialValue = null,
        started = SharingStarted.Eagerly
      )

  suspend fun getLoggedUser(): NoteinFirebaseUserEntity? = GetLoggedUserSyncCoroutine(this).invoke()

  fun getAuthStateFlow() = LoggedUserFlow(userFlow, this)

  suspend fun addOrUpdateUser(user: NoteinFirebaseUserEntity) = AddOrUpdateUserSuspend(this, user)()

  fun observeUserByFirebaseUid(userId: String) = dao.observeById(userId)

  suspend fun getByFirebaseUidSync(firebaseUid: String) = GetUserByFirebaseUidSyncSuspend(this, firebaseUid)()

  fun isDisabled(): Boolean {
    return this@FirebaseUserLocalDataSource.disableFlag
  }

  /**
   * The Google credential clear runs first, and a failure there is only logged, so sign-out still
   * goes on.
   */
  suspend fun signOut(noteinUserId: String) {
    Timber.tag(TAG).i("Sign out user: $noteinUserId")
    // if google account was previously used, clear sign in state
    if(auth.currentUser?.providerData?.any() { it.providerId == GoogleAuthProvider.PROVIDER_ID } == true) {
      try {
        val credentialManager = CredentialManager.create(context)
        credentialManager.clearCredentialState(ClearCredentialStateRequest())
      } catch (e: Exception) {
        Timber.tag(TAG).e(e, "Failed to clear credential state")
      }
    }
    // When disabled, the row is deleted only after anonymous sign-in succeeds, in a detached IO
    // scope, so this returns before the delete and a failed sign-in leaves the row.
    if(isDisabled()) {
      auth.signInAnonymously().addOnCompleteListener {
        if(it.isSuccessful && it.result?.user != null){ // sign in successful
          CoroutineScope(Dispatchers.IO).launch {
            dao.deleteById(noteinUserId)
          }
        }
      }
    }
    else {
      auth.signOut()
      // withContext makes the delete finish before signOut returns.
      withContext(Dispatchers.IO) {
        dao.deleteById(noteinUserId)
      }
    }
  }
}
