/*
 * Handles real-time Remote Config pushes for the shared data source. Errors are only logged with
 * their code, while each update logs the changed keys and then activates the fetched values so
 * later reads through source.config see them.
 */
package app.remoteconfig

import app.di.TaskCompleteListener
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.pelvimex.aiocr.data.repo.remoteconfig.FirebaseRemoteConfigDataSource
import timber.log.Timber

class RemoteConfigUpdateListener(private val source:FirebaseRemoteConfigDataSource) : ConfigUpdateListener {
    override fun onError(error: FirebaseRemoteConfigException) {
        Timber.tag("FirebaseRemoteConfigDataSource")
        Timber.w("Config update error with code: ${error.code}, $error")
    }

    override fun onUpdate(configUpdate: ConfigUpdate) {
        Timber.tag("FirebaseRemoteConfigDataSource")
        Timber.i("Updated keys: ${configUpdate.updatedKeys}")
        source.config.activate().addOnCompleteListener(TaskCompleteListener(3))
    }

}
