package com.pelvimex.aiocr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Looper
import app.di.AppComponent
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.pelvimex.aiocr.domain.models.NoteinFirebaseUser
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The singleton component of the running App (Robolectric's application is the real App). */
val appComponent: AppComponent
    get() = (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent

/**
 * Runs the main looper with a moving clock (as on a device, and past the app's 500 ms click
 * throttle) while other threads work, until [done] holds.
 */
fun waitFor(what: String = "condition", timeoutMs: Long = 60_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/**
 * Remote Config as a fetch would leave it: [values] activated over the in-app defaults. They go into
 * the activated configs, which reads take before the defaults: the app's RemoteConfigProvider sets
 * its defaults on Firebase's multi-threaded blocking executor without waiting, so a write to the
 * defaults from here could land before or after the app's own. Firebase outlives one test's App, so
 * a test that sets values calls this with none when it ends. Returns once the app reads the defaults
 * with [values] over them.
 */
fun setRemoteConfig(vararg values: Pair<String, Any>) {
    val activated = FirebaseRemoteConfig::class.java.getDeclaredField("activatedConfigsCache")
        .apply { isAccessible = true }.get(Firebase.remoteConfig) as ConfigCacheClient
    val strings = values.associate { (key, value) -> key to value.toString() }
    if (strings.isEmpty()) activated.clear()
    else activated.put(ConfigContainer.newBuilder().replaceConfigsWith(strings).build()).also { task -> waitFor("Remote Config values") { task.isComplete } }
    val provider = appComponent.remoteConfigSourceProvider.get()
    val expected = DefaultsXmlParser.getDefaultsFromXml(RuntimeEnvironment.getApplication(), R.xml.remote_config_defaults) + strings
    waitFor("Remote Config read by the app") { expected.all { (key, value) -> provider.normalizeText(key) == value } }
}

/**
 * A Firebase user (the Auth stand-in) signed in with e-mail and password and logged in to the back
 * end through the app's AuthRepository (A7), which stores the user and its access token.
 */
fun signInToBackend(email: String = "reader@example.com"): NoteinFirebaseUser {
    val auth = FirebaseAuth.getInstance()
    auth.createUserWithEmailAndPassword(email, "secret-123")
    val user = auth.signInWithEmailAndPassword(email, "secret-123").result.user!!
    val token = user.getIdToken(false).result.token
    val login = runBlocking { appComponent.firebaseUserRepositoryProvider.get().signUp(token, user.uid, "Reader", email) }
    check(login.success) { "back-end login failed: $login" }
    return login.data!!
}

/** A white page with [lines] printed on it in black (test data for the OCR back end). */
fun printedPage(lines: List<String>, textSize: Float = 48f): Bitmap {
    val paint = Paint().apply { color = Color.BLACK; this.textSize = textSize; typeface = Typeface.MONOSPACE; isAntiAlias = true }
    val width = (lines.maxOf { paint.measureText(it) } + 2 * textSize).toInt()
    val bitmap = Bitmap.createBitmap(width, ((lines.size + 2) * textSize * 1.5f).toInt(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
    lines.forEachIndexed { i, line -> canvas.drawText(line, textSize, (i + 2) * textSize * 1.5f, paint) }
    return bitmap
}
