package app.config

import toast.ToastUtils
import datastore.UserDataStore
import preferences.ConfigState
import coroutine.CoroutineUtils
import com.google.gson.Gson

/**
 * Configuration DataStore.
 */
class ConfigStore(val dataStore: UserDataStore<ConfigState>) {

    /**
     * Runs once, on first use of the class, before any instance init block.
     */
    companion object {
        init {
            CoroutineUtils.createStore("config")
        }
    }

    /**
     * Runs on every construction, after the companion block has already run.
     */
    init {
        ToastUtils.lazyInit { Gson() }
    }

}
