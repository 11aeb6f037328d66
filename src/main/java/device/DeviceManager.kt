/*
 * Builds a device identifier that persists across calls and wraps it with build fields in a
 * DeviceInfo. getDeviceInfo gets its id from getDeviceId, which reads both preference stores on
 * the IO dispatcher while holding one shared mutex.
 */
package device

import android.content.Context
import android.os.Build
import androidx.datastore.preferences.core.edit
import com.pelvimex.aiocr.App
import com.pelvimex.aiocr.domain.models.device.DeviceInfo
import app.datastore.PreferenceDataStores.provideBillingDataStore as primaryStore
import app.datastore.PreferenceDataStores.provideDataStore as secondaryStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.UUID

object DeviceManager {

    /**
     * Holding the lock across both the read and the write stops two first calls from each creating
     * and storing a different UUID.
     */
    private val coroutineLazy by lazy { Mutex() }

    // Uses the id from the primary store, else the one from the secondary store,
    // else a new UUID; a missing primary id is written back to the primary store.
    suspend fun getDeviceId(context: Context): String = withContext(Dispatchers.IO) {
        coroutineLazy.withLock {
            val primaryPrefs = primaryStore(context).data.first()
            val secondaryPrefs = secondaryStore(context).data.first()

            // An empty stored string counts as absent, so it is replaced just like a missing key.
            primaryPrefs[App.GUID_KEY]?.takeIf { it.isNotEmpty() } ?: run {
                val id = secondaryPrefs[App.GUID_KEY]?.takeIf { it.isNotEmpty() }
                    ?: UUID.randomUUID().toString()
                // Only the primary store is written, so later calls return this id from it.
                primaryStore(context).edit { it[App.GUID_KEY] = id }
                id
            }
        }
    }

    /**
     * Each call runs getDeviceId again, so it waits while another caller holds the id lock.
     */
    suspend fun getDeviceInfo(context: Context): DeviceInfo = withContext(Dispatchers.IO) {
        DeviceInfo(
            getDeviceId(context),
            Build.BRAND,
            Build.PRODUCT,
            Build.USER
        )
    }
}
