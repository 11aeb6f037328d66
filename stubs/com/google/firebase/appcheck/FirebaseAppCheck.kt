// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck is not served here): keeps
// the provider factory the app installs and hands out tokens. Play Integrity, the device attestation
// behind the real tokens, cannot be had here, so a token is a locally generated opaque string,
// issued only once a provider factory is installed.
package com.google.firebase.appcheck

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID

class FirebaseAppCheck internal constructor() {
    private var factory: AppCheckProviderFactory? = null
    private var current: AppCheckToken? = null

    @Synchronized
    fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {
        this.factory = factory
        current = null
    }

    /** The cached token while it is valid (or a new one when asked to refresh). */
    @Synchronized
    fun getAppCheckToken(forceRefresh: Boolean): Task<AppCheckToken> {
        if (factory == null) return Tasks.forException(FirebaseException("No App Check provider installed"))
        val token = current?.takeIf { !forceRefresh && it.expireTimeMillis > System.currentTimeMillis() }
            ?: AppCheckToken(UUID.randomUUID().toString(), System.currentTimeMillis() + 3_600_000L)
        current = token
        return Tasks.forResult(token)
    }

    internal companion object {
        /** The default app's instance, one per process. */
        val instance = FirebaseAppCheck()
    }
}

/** An App Check token and when it stops being valid. */
class AppCheckToken(val token: String, val expireTimeMillis: Long)
