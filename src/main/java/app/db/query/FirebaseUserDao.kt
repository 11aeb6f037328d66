package app.db.query

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity
import kotlinx.coroutines.flow.Flow

interface FirebaseUserDao {
    /**
     * Runs synchronously, unlike the suspending methods.
     */
    fun deleteById(id: String)

    /**
     * The suspending reads return null when no row matches.
     */
    suspend fun getByFirebaseUid(firebaseUid: String): NoteinFirebaseUserEntity?

    suspend fun getById(id: String): NoteinFirebaseUserEntity?

    fun observeById(id: String): Flow<NoteinFirebaseUserEntity?>

    suspend fun upsertAll(vararg users: NoteinFirebaseUserEntity)
}
