package com.pelvimex.aiocr

import backend.LocalBackend
import com.google.firebase.auth.FirebaseAuth
import org.junit.rules.ExternalResource

/**
 * Starts the local back end for a test (or the start command) and points the app's HTTP client at
 * it; the back end checks Firebase ID tokens with the Firebase Auth stand-in.
 */
class LocalBackendRule : ExternalResource() {
    lateinit var backend: LocalBackend

    public override fun before() {
        backend = LocalBackend.start()
        backend.idTokenVerifier = { token, uid -> FirebaseAuth.getInstance().verifyIdToken(token) == uid }
        System.setProperty("aiocr.backend.url", backend.baseUrl)
    }

    public override fun after() {
        backend.stop()
        System.clearProperty("aiocr.backend.url")
    }
}
