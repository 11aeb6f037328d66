/*
 * Wraps an upstream flow of the user entity and passes each value downstream through a collector
 * made for that collection. Each collect call builds a new collector holding the downstream and
 * the local data source, so separate collections share no state.
 */
package app.user.datasource

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoggedUserFlow(
    private val upstream: Flow<NoteinFirebaseUserEntity?>,
    private val localDataSource: FirebaseUserLocalDataSource,
) : Flow<NoteinFirebaseUserEntity?> {
    override suspend fun collect(collector: FlowCollector<NoteinFirebaseUserEntity?>) {
        upstream.collect(
            LoggedUserFlowCollector(
                downstream= collector,
                localDataSource= localDataSource,
            )
        )
    }

    private class LoggedUserFlowCollector(
        private val downstream: FlowCollector<NoteinFirebaseUserEntity?>,
        private val localDataSource: FirebaseUserLocalDataSource,
    ) : FlowCollector<NoteinFirebaseUserEntity?> {
        /**
         * The disabled check runs again on every emission, so its answer can change from one value
         * to the next; non-null values always pass through unchanged.
         */
        override suspend fun emit(value: NoteinFirebaseUserEntity?) {
            // A missing user is replaced by the dummy entity when the data source check holds
            downstream.emit(if (value == null && localDataSource.isDisabled()) NoteinFirebaseUserEntity.DUMMY else value)
        }
    }
}
