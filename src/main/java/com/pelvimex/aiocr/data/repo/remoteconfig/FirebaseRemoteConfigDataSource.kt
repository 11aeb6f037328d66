/*
 * Fetches and activates Firebase Remote Config each time an observed lifecycle starts, but only
 * while fetchEnabled is true. appLifecycleObserver must be added to a lifecycle to do anything.
 * config must be assigned before any such start. Results are only logged.
 */
package com.pelvimex.aiocr.data.repo.remoteconfig

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.MutableStateFlow
import app.logging.Logger as AppLogger

class FirebaseRemoteConfigDataSource(
    context: Context
) {
    /**
     * If onStart runs with fetchEnabled true before this is assigned, reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: FirebaseRemoteConfig

    /**
     * Read on every start and false by default, so nothing is fetched until it is set to true.
     */
    val fetchEnabled = MutableStateFlow(false)
    val appLifecycleObserver = object : DefaultLifecycleObserver {

        override fun onStart(owner: LifecycleOwner) {
            if (fetchEnabled.value) {
                AppLogger.setTagOnAllTrees("FirebaseRemoteConfigDataSource")
                AppLogger.logInfo("start to fetchConfig")
                config.fetchAndActivate().addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // A failed fetch is dropped without retry until the next start.
                        return@addOnCompleteListener
                    }
                    // This is true when newly fetched values were activated, and false when the
                    // fetch succeeded but there was nothing new to activate.
                    val updated = task.result
                    AppLogger.logInfo(
                        String.format(
                            "Firebase remote config is %s",
                            if (updated) "updated" else "fetch success"
                        )
                    )
                }
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            //do nothing
        }
    }
}
