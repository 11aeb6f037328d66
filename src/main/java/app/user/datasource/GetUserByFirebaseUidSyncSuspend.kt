/*
 * Queries the local DAO for the user whose Firebase UID was given at construction.
 */
package app.user.datasource

class GetUserByFirebaseUidSyncSuspend(
    private val localDataSource: FirebaseUserLocalDataSource,
    private val firebaseUid: String,
) {
    suspend operator fun invoke() = localDataSource.dao.getByFirebaseUid(firebaseUid)
}
