/*
 * Maps a stream of stored user entities into domain users, one emission per upstream value in the
 * same order, with null passing through as null. Conversion runs through the repository's mapper
 * inside the collector wrapper, so nothing is read or mapped until collect is called.
 */
package app.data.user

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity
import com.pelvimex.aiocr.domain.models.NoteinFirebaseUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoggedUserFlow(
    private val upstream: Flow<NoteinFirebaseUserEntity?>,
    private val mapper: NoteinFirebaseUserRepoImpl,
) : Flow<NoteinFirebaseUser?> {
    override suspend fun collect(collector: FlowCollector<NoteinFirebaseUser?>) {
        upstream.collect(LoggedUserCollector(collector, mapper))
    }

    class LoggedUserCollector(
        private val upstream: FlowCollector<NoteinFirebaseUser?>,
        private val repo: NoteinFirebaseUserRepoImpl,
    ) : FlowCollector<NoteinFirebaseUserEntity?> {
        override suspend fun emit(value: NoteinFirebaseUserEntity?) {
            upstream.emit(value?.let { repo.mapper.toModel(it) })
        }
    }
}
