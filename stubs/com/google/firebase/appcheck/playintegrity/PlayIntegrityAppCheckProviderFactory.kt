// Stand-in for Firebase App Check's Play Integrity provider factory
// (com.google.firebase:firebase-appcheck-playintegrity is not served here). Play Integrity is a
// device attestation service that cannot be had here; this factory only names the provider.
package com.google.firebase.appcheck.playintegrity

import com.google.firebase.appcheck.AppCheckProviderFactory

class PlayIntegrityAppCheckProviderFactory private constructor() : AppCheckProviderFactory {
    companion object {
        private val instance = PlayIntegrityAppCheckProviderFactory()

        @JvmStatic
        fun getInstance(): PlayIntegrityAppCheckProviderFactory = instance
    }
}
