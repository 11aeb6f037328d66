package app.data.user

import com.pelvimex.aiocr.App
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences as PreferencesStore

/**
 * Every preferences snapshot from upstream yields one emission of the value under
 * App.UID_KEY, in the same order.
 */
class UidFlow(private val upstream: Flow<PreferencesStore>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(UserIdCollector(collector))
    }

    class UserIdCollector(
        private val upstream: FlowCollector<String?>
    ) : FlowCollector<PreferencesStore> {
        override suspend fun emit(value: PreferencesStore) {
            upstream.emit(value[App.UID_KEY])
        }
    }
}
