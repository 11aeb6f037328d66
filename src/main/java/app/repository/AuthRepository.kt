package app.repository

import app.common.Resource
import com.pelvimex.aiocr.domain.models.NoteinFirebaseUser
import kotlinx.coroutines.flow.Flow

/** The app's user, logged in to the back end with a Firebase identity. */
interface AuthRepository {
    suspend fun getLoggedUserSync(): NoteinFirebaseUser?

    fun getAuthStateFlow(): Flow<NoteinFirebaseUser?>

    /** Logs in to the back end with the Firebase ID token and stores the user. */
    suspend fun signUp(idToken: String?, firebaseUserId: String?, username: String?, email: String?): Resource<NoteinFirebaseUser>

    suspend fun signOut(userId: String): Resource<Unit>

    /** Refreshes the user from the back end, then observes the stored one. */
    suspend fun fetchUser(userId: String): Flow<NoteinFirebaseUser?>

    suspend fun getUserByFirebaseUidSync(firebaseUid: String): NoteinFirebaseUser?

    suspend fun getUidSync(): String?

    fun getUid(): Flow<String?>
}
