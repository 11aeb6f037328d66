// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck is not served here): keeps
// the provider factory the app installs. The app asks App Check for nothing else, so no token is made.
package com.google.firebase.appcheck

class FirebaseAppCheck internal constructor() {
    private var factory: AppCheckProviderFactory? = null

    @Synchronized
    fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {
        this.factory = factory
    }

    internal companion object {
        /** The default app's instance, one per process. */
        val instance = FirebaseAppCheck()
    }
}
