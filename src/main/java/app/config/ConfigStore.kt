/*
 * Holds a Preferences DataStore handed in by the caller and exposes it as the public dataStore
 * property.
 */
package app.config

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson

/**
 * Configuration DataStore.
 */
class ConfigStore(val dataStore: DataStore<Preferences>) {

    companion object {
        init {
            preferencesDataStore("config")
        }
    }

    init {
        lazy { Gson() }
    }

}
