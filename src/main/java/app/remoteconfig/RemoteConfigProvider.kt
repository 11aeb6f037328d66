/*
 * Serves feature-flag and text values from Firebase Remote Config, which is kept in a shared data
 * source. Construction starts an IO coroutine that installs the config instance, applies settings
 * and XML defaults, sets fetchEnabled, starts an init lambda on MainScope and registers a
 * live-update listener. Reads consult the config only once fetchEnabled is true.
 */
package app.remoteconfig

import app.repository.FeatureFlagSource
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.data.repo.remoteconfig.FirebaseRemoteConfigDataSource
import com.pelvimex.aiocr.data.repo.remoteconfig.InitSdkSuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import timber.log.Timber

class RemoteConfigProvider(private val source:FirebaseRemoteConfigDataSource) : FeatureFlagSource {
    init {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.tag("FirebaseRemoteConfigDataSource")
            Timber.i("init Firebase remote config sdk")
            with(source) {
                config = Firebase.remoteConfig
                config.setConfigSettingsAsync(remoteConfigSettings {
                    // 3600 seconds throttles fetches to at most one per hour.
                    minimumFetchIntervalInSeconds = 3600
                })
                config.setDefaultsAsync(R.xml.remote_config_defaults)
                // Reads return defaults until this flag is set
                fetchEnabled.value = true
                MainScope().launch(block = InitSdkSuspendLambda(source, null) as suspend CoroutineScope.() -> Unit)
                config.addOnConfigUpdateListener(RemoteConfigUpdateListener(source))
            }
        }

    }


    /**
     * Returns an empty string until fetchEnabled is set, which happens only after config is
     * assigned, so config is never read before it exists.
     */
    override fun normalizeText(key: String): String {
        return  if (!source.fetchEnabled.value) {
            ""
        } else {
            source.config.getString(key)
        }
    }

    override fun isEnabled(): Boolean {
        return  if (!source.fetchEnabled.value) {
            false
        } else {
            source.config.getBoolean("rconfig_enable_in_app_review")
        }
    }
}
