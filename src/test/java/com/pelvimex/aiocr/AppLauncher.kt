package com.pelvimex.aiocr

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Selection
import android.text.Spannable
import android.view.KeyEvent
import android.view.MotionEvent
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
 * is clicked (or, written id=text, the text is typed into it) and the screen printed again. id#N is
 * the N-th view (from 1) of an id that repeats; id@S-E taps the field and selects characters S to E
 * (id@N puts the cursor at N; past the end means the end); key=NAME presses KeyEvent.KEYCODE_NAME
 * in the focused view; text:T clicks the view that shows T. A click goes to the nearest clickable
 * ancestor of a view that takes none, as a tap would. When the app starts a system picker or the
 * camera for a result, it is answered with the next file of -Dfiles (the host's part of the
 * picker); a verification mail is opened as it arrives.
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
            when {
                entry.startsWith("key=") -> pressKey(entry.substringAfter('='))
                entry.startsWith("text:") -> clickText(entry.substringAfter(':'))
                '@' in name -> {
                    val range = name.substringAfter('@').split('-').map(String::toInt)
                    println("select ${range.first()}-${range.last()} in @id/${name.substringBefore('@')}")
                    select(find(name.substringBefore('@')) as TextView, range.first(), range.last())
                }
                '=' in entry -> {
                    println("type into @id/$name")
                    (find(name) as TextView).text = entry.substringAfter('=')
                }
                else -> {
                    println("click @id/$name")
                    clickable(find(name), name).performClick()
                }
            }
            show(activity, File(out, "screen-${step++}.png"))
        }
        controller.pause().stop().destroy()
    }

    /** The view of id name (name#N: its N-th one), in the topmost window that has one. */
    private fun find(target: String): View {
        val app = RuntimeEnvironment.getApplication()
        val name = target.substringBefore('#')
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val views = windows().reversed().map { w -> tree(w).filter { it.id == id && id != 0 } }.firstOrNull { it.isNotEmpty() }
        return views?.getOrNull(target.substringAfter('#', "1").toInt() - 1) ?: error("no view '$target' on screen")
    }

    private fun tree(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { tree(g.getChildAt(it)) } } ?: emptyList())

    /** A tap on character start of the field (through its window, which gives it focus), then the drag's selection to end. */
    private fun select(view: TextView, from: Int, to: Int) {
        val start = from.coerceAtMost(view.length())
        val end = to.coerceAtMost(view.length())
        val layout = view.layout
        val line = layout.getLineForOffset(start)
        val x = view.totalPaddingLeft - view.scrollX + layout.getPrimaryHorizontal(start).toInt()
        val y = view.totalPaddingTop - view.scrollY + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2
        view.requestRectangleOnScreen(Rect(x, y - 1, x + 1, y + 1))
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, (at[0] + x).toFloat(), (at[1] + y).toFloat(), 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        if (!view.isFocused) println("(the tap left @id/${view.resources.getResourceEntryName(view.id)} without focus)")
        Selection.setSelection(view.text as? Spannable ?: error("@id/${view.resources.getResourceEntryName(view.id)} has no selectable text"), start, end)
    }

    /** Presses and releases the key KEYCODE_name in the window that holds the focus. */
    private fun pressKey(name: String) {
        val code = KeyEvent::class.java.getField("KEYCODE_$name").getInt(null)
        val root = windows().reversed().firstOrNull { it.findFocus() != null } ?: error("no focused view for key $name")
        println("key $name in ${root.findFocus().javaClass.simpleName}")
        val time = SystemClock.uptimeMillis()
        root.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0))
        root.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_UP, code, 0))
    }

    /** Clicks the nearest clickable ancestor (or itself) of the shown view whose text is text. */
    private fun clickText(text: String) {
        val view = windows().reversed().firstNotNullOfOrNull { w ->
            tree(w).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        } ?: error("no view showing '$text' on screen")
        println("click \"$text\"")
        clickable(view, text).performClick()
    }

    /** What a tap on the view clicks: the view, or else its nearest clickable ancestor. */
    private fun clickable(view: View, what: String): View =
        generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: error("nothing clickable holds '$what'")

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
