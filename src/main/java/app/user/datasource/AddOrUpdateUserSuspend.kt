/*
 * Writes the user given at construction into the local DAO through upsertAll each time it is
 * invoked.
 */
package app.user.datasource

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity

class AddOrUpdateUserSuspend(
    private val localDataSource: FirebaseUserLocalDataSource,
    private val user: NoteinFirebaseUserEntity,
) {
    suspend operator fun invoke() {
        localDataSource.dao.upsertAll(user)
    }
}
