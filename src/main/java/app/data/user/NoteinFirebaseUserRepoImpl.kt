/*
 * Connects the remote login and user endpoints with a local user store and a preferences
 * DataStore. Stored entities are mapped to NoteinFirebaseUser models on each read. signUp calls
 * the remote login, and only when the code equals SUCCESS and an access token is present does it
 * save the user locally and then write the token and uid to preferences. signOut wipes the
 * preferences except a few retained keys, then signs the user out of the local store. Some reads
 * take one snapshot, while others return flows that follow later changes, so the flow from getUid
 * emits null once signOut clears the uid.
 */
package app.data.user

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.pelvimex.aiocr.App
import com.pelvimex.aiocr.domain.mapper.NoteinFirebaseUserMapper
import com.pelvimex.aiocr.domain.models.NoteinFirebaseUser
import app.user.datasource.FirebaseUserLocalDataSource
import app.user.datasource.FirebaseUserRemoteDataSource
import app.repository.AuthRepository
import app.prefs.PrefKeys
import app.logging.Logger
import app.common.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Keeps the Firebase user in [localSource] and the uid and authorization
 * of the signed-in user in [ds].
 */
class NoteinFirebaseUserRepoImpl(
    private val localSource: FirebaseUserLocalDataSource,
    private val remoteSource: FirebaseUserRemoteDataSource,
    private val ds: DataStore<Preferences>,
    val mapper: NoteinFirebaseUserMapper,
) : AuthRepository {

    override suspend fun getLoggedUserSync(): NoteinFirebaseUser? = withContext(Dispatchers.IO) {
        // Returns null when the local source has no logged user; the lookup runs on the IO
        // dispatcher.
        localSource.getLoggedUser()?.let { entity ->
            mapper.toModel(entity)
        }
    }

    override fun getAuthStateFlow(): Flow<NoteinFirebaseUser?> {
        // Each emission is mapped on its own, so a null entity passes through as null instead of
        // ending the flow.
        return localSource.getAuthStateFlow()
            .map { entity -> entity?.let { mapper.toModel(it) } }
    }

    override suspend fun signUp(
        idToken: String?,
        firebaseUserId: String?,
        username: String?,
        email: String?
    ): Resource<NoteinFirebaseUser> {
        val loginResponse = withContext(Dispatchers.IO) {
            remoteSource.login(idToken, firebaseUserId, username, email)
        }
        // Any code other than SUCCESS is passed back unchanged inside the failed Resource.
        if (loginResponse.code != SUCCESS) return Resource(
            success = false,
            code = loginResponse.code
        )
        // A SUCCESS code with no body fails with no code set.
        val login = loginResponse.data ?: return Resource(success = false)
        val userId = login.userId.orEmpty()
        val authorization = login.accessToken
        Logger.setTagOnAllTrees("FirebaseUserRepoImpl")
        Logger.logDebug("loginResponse: userId=$userId, createdAt=${login.createdAt}")
        // A null or empty token fails with ERROR_LOGIN before anything is stored, so no user row
        // or preference is written.
        if (authorization.isNullOrEmpty()) {
            Logger.setTagOnAllTrees("FirebaseUserRepoImpl")
            Logger.logError("Login's authorization doesn't exist.")
            return Resource(success = false, code = ERROR_LOGIN)
        }
        val noteinFirebaseUser = NoteinFirebaseUser(userId, firebaseUserId.orEmpty(), email, login.createdAt)
        val mapEntity = mapper.toEntity(noteinFirebaseUser)
        // The user row is saved before the preferences edit, so if the edit throws, the row
        // remains without a stored token.
        withContext(Dispatchers.IO) { localSource.addOrUpdateUser(mapEntity) }
        ds.edit { prefs ->
            prefs[App.AUTHORIZATION_KEY] = authorization
            prefs[App.UID_KEY] = userId
        }
        return Resource(success = true, data = noteinFirebaseUser, code = SUCCESS)
    }

    override suspend fun signOut(userId: String): Resource<Unit> {
        Logger.logDebug("logout, userId: ${userId}")
        // The clear and the restore run inside a single edit transaction, so observers of the
        // preferences never see them half cleared.
        ds.edit { prefs ->
            // These values survive the reset of the preferences
            val retainedString = prefs[App.GUID_KEY]
            val retainedInt = prefs[PrefKeys.privacyAgreementVersion]
            val retainedFlag = prefs[App.FIRST_LAUNCH_KEY]
            prefs.clear()
            if (!retainedString.isNullOrEmpty()) {
                prefs[App.GUID_KEY] = retainedString
            }
            if (retainedInt != null) {
                prefs[PrefKeys.privacyAgreementVersion] = retainedInt
            }
            // firstTimeEntry is forced to false, and FIRST_LAUNCH_KEY is always written, with an
            // absent earlier value becoming false.
            prefs[PrefKeys.firstTimeEntry] = false
            prefs[App.FIRST_LAUNCH_KEY] = retainedFlag ?: false
        }
        // Local sign-out starts only after the edit completes, and the method reports success
        // whenever neither step throws.
        localSource.signOut(userId)
        return Resource(success = true, code = SUCCESS)
    }

    override suspend fun fetchUser(userId: String): Flow<NoteinFirebaseUser?> {
        // The remote refresh is best effort: any exception is logged and swallowed, and the local
        // flow is returned either way.
        try {
            val result = remoteSource.getUser()
            Logger.setTagOnAllTrees("FirebaseUserRepoImpl")
            Logger.logDebug("fetchUserByFirebaseUid: $result")
            val code = result.code
            val response = result.data
            if (code == SUCCESS && response != null) {
                val model = NoteinFirebaseUser(
                    response.id,
                    response.firebaseUserId,
                    response.email,
                    response.createdAt
                )
                // The row is stored under the response's firebaseUserId, so the returned flow
                // shows it only when that id equals userId.
                withContext(Dispatchers.IO) { localSource.addOrUpdateUser(mapper.toEntity(model)) }
            }
        } catch (e: Exception) {
            Logger.setTagOnAllTrees("FirebaseUserRepoImpl")
            Logger.logErrorWithThrowable(e, "fetchUserByFirebaseUid error")
        }

        return localSource.observeUserByFirebaseUid(userId).map { entity ->
            entity?.let { mapper.toModel(it) }
        }
    }

    override suspend fun getUserByFirebaseUidSync(firebaseUid: String): NoteinFirebaseUser? {
        val entity = withContext(Dispatchers.IO) {
            localSource.getByFirebaseUidSync(firebaseUid)
        }
        return entity?.let { mapper.toModel(it) }
    }

    /**
     * Reads one snapshot of the preferences and does not follow later changes the way getUid does.
     */
    override suspend fun getUidSync(): String? = withContext(Dispatchers.IO) {
        ds.data.first()[App.UID_KEY]
    }

    override fun getUid(): Flow<String?> = ds.data.map { it[App.UID_KEY] }

    private companion object {
        const val ERROR_LOGIN = "100001"
        const val SUCCESS = "0"
    }
}
