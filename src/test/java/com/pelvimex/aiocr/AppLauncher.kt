package com.pelvimex.aiocr

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.StandInOutbox
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command: starts the local back end, then the app as the launcher does (the manifest's
 * MAIN/LAUNCHER activity), prints each screen's view tree with its texts and saves a PNG of it.
 * Not a test (its name matches no surefire include); run it with
 *   mvn -B test -Dtest=AppLauncher [-Dclicks=id1,id2,...] [-Dfiles=/path/a.png,/path/b.pdf]
 * Each name in -Dclicks is a view id on the current screen (its open dialogs and popups first); it
 * is clicked (or, written id=text, the text is typed into it) and the screen printed again. When the app starts a system picker or the camera for a
 * result, it is answered with the next file of -Dfiles (the host's part of the picker); a
 * verification mail is opened as it arrives.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val backend = LocalBackendRule()

    @Test
    fun launch() {
        // A crash on another thread is printed (and ends the walk) instead of ending the JVM.
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> println("crash on ${thread.name}:"); e.printStackTrace(System.out) }
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        println("local back end at ${backend.backend.baseUrl}")
        println("launching ${intent.component!!.className}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val controller = Robolectric.buildActivity(cls, Intent(intent)).setup()
        val activity = controller.get()
        val out = File(System.getProperty("launcher.out", "target/launcher")).apply { mkdirs() }
        var step = 0
        show(activity, File(out, "screen-${step++}.png"))
        for (entry in System.getProperty("clicks", "").split(',').filter { it.isNotBlank() }) {
            val name = entry.substringBefore('=')
            val id = app.resources.getIdentifier(name, "id", app.packageName)
            val view = windows().reversed().firstNotNullOfOrNull { it.findViewById<View>(id) }
                ?: error("no view with id '$name' on screen")
            if ('=' in entry) {
                println("type into @id/$name")
                (view as TextView).text = entry.substringAfter('=')
            } else {
                println("click @id/$name")
                view.performClick()
            }
            show(activity, File(out, "screen-${step++}.png"))
        }
        controller.pause().stop().destroy()
    }

    private val files = ArrayDeque(System.getProperty("files", "").split(',').filter { it.isNotBlank() }.map(::File))

    /** The activity's window, then its dialogs and popup windows, in the order they opened. */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }

    /**
     * Answers the picker (photo picker, GET_CONTENT, OpenDocument) or camera the app started for a
     * result with the next file of -Dfiles: a file Uri in the result, or for the camera the file
     * copied to the Uri the app asked it to write (EXTRA_OUTPUT).
     */
    private fun answerPicker(activity: Activity): Boolean {
        val request = shadowOf(activity).nextStartedActivityForResult ?: return false
        val file = files.removeFirstOrNull() ?: return false.also { println("no -Dfiles left for ${request.intent.action}") }
        val output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
        val data = if (output != null) {
            activity.contentResolver.openOutputStream(output)!!.use { file.inputStream().use { input -> input.copyTo(it) } }
            null
        } else {
            Uri.fromFile(file).let { Intent().setData(it).apply { clipData = ClipData.newRawUri(null, it) } }
        }
        println("answer ${request.intent.action} with $file")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        return true
    }

    private var mailsRead = 0

    /** The user opens a verification mail's link as it arrives (the host's part of the mail). */
    private fun openMail(): Boolean {
        val mail = StandInOutbox.mails.drop(mailsRead).firstOrNull() ?: return false
        mailsRead++
        println("mail ${mail.kind} to ${mail.to}")
        if (mail.kind == StandInOutbox.Kind.VERIFY_EMAIL) FirebaseAuth.getInstance().applyActionCode(mail.actionCode)
        return true
    }

    private fun show(activity: Activity, png: File) {
        // The clock moves as on a device, so time-based code (debounced clicks, delays) runs.
        do {
            repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        } while (answerPicker(activity) || openMail())
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        for (window in windows()) {
            println("---- window: ${window.javaClass.simpleName} ----")
            dump(window, 0)
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- saved ${png.path} (${bmp.width}x${bmp.height})")
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { "@id/" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + " " + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
