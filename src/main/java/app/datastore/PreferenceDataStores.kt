package app.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile

/**
 * The app's two preference stores: the user-related one (uid, access token, quota sync time) and
 * the user-irrelevant one (device id, web urls, one-time flags). One instance per file.
 */
object PreferenceDataStores {
    private val stores = HashMap<String, DataStore<Preferences>>()

    fun provideDataStore(context: Context): DataStore<Preferences> = store(context, "user_preferences")

    fun provideBillingDataStore(context: Context): DataStore<Preferences> = store(context, "app_preferences")

    @Synchronized
    private fun store(context: Context, name: String): DataStore<Preferences> {
        val file = context.applicationContext.preferencesDataStoreFile(name)
        return stores.getOrPut(file.absolutePath) { PreferenceDataStoreFactory.create { file } }
    }
}

/** The user-irrelevant (device) store, as the screens reach it from a Context. */
val Context.userIrrelevantDataStore: DataStore<Preferences>
    get() = PreferenceDataStores.provideBillingDataStore(this)
