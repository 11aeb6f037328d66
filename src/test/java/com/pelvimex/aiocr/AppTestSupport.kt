package com.pelvimex.aiocr

import android.os.Looper
import app.di.AppComponent
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.google.firebase.remoteconfig.ktx.remoteConfig
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The singleton component of the running App (Robolectric's application is the real App). */
val appComponent: AppComponent
    get() = (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent

/**
 * Runs the main looper with a moving clock (as on a device, and past the app's 500 ms click
 * throttle) while other threads work, until [done] holds.
 */
fun waitFor(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/**
 * Remote Config as a fetch would leave it: the in-app defaults with [values] over them, set once
 * the app's RemoteConfigProvider has set its own defaults (else they would replace these). Firebase
 * outlives one test's App, so a test that sets values calls this with none when it ends.
 */
fun setRemoteConfig(vararg values: Pair<String, Any>) {
    val provider = appComponent.remoteConfigSourceProvider.get()
    waitFor("Remote Config defaults") { provider.normalizeText("rconfig_ai_ocr_request_concurrent_num").isNotEmpty() }
    val defaults = DefaultsXmlParser.getDefaultsFromXml(RuntimeEnvironment.getApplication(), R.xml.remote_config_defaults)
    val task = Firebase.remoteConfig.setDefaultsAsync(defaults + values)
    waitFor("Remote Config values") { task.isComplete }
}
