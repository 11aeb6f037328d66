/*
 * Adds a FileLogger writing into a fresh temporary directory to Logger's trees before each test,
 * drives it through Logger.ROOT, and removes it afterwards. One test checks the line format and
 * which calls reach the file, and the other checks pruning by file count and by age.
 */
package app.di

import app.logging.Logger
import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The file log (GUIDE S5): a FileLogger planted in the app's Logger, fed through Logger.ROOT. */
class FileLoggerTest {
    private lateinit var dir: File
    private lateinit var tree: FileLogger
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    @Before
    fun plant() {
        // The logs child is not created here and the first test never makes it, so its file
        // appearing shows that the logger creates the directory.
        dir = File(Files.createTempDirectory("logs").toFile(), "logs")
        tree = FileLogger(dir)
        // The list and its array copy change under one lock, so they stay in step.
        synchronized(Logger.trees) {
            Logger.trees.add(tree)
            Logger.treeArray = Logger.trees.toTypedArray()
        }
    }

    @After
    fun uproot() {
        synchronized(Logger.trees) {
            // Removing the tree keeps later tests from writing into this test's directory.
            Logger.trees.remove(tree)
            Logger.treeArray = Logger.trees.toTypedArray()
        }
    }

    private fun daysAgo(n: Int): String =
        day.format(Calendar.getInstance().apply { add(Calendar.DATE, -n) }.time)

    @Test
    fun writesDatedFileWithTagAndPriorityAndSkipsDebug() {
        Logger.ROOT.setTagOnAllTrees("App")
        Logger.ROOT.logInfo("started %d", 7)
        Logger.ROOT.logDebug("not written")
        Logger.ROOT.setTagOnAllTrees("Main")
        Logger.ROOT.logException(IllegalStateException("boom"), "setCursorWindowSizeTo5M error.")

        val lines = File(dir, day.format(Date()) + ".txt").readLines()
        // The number after the slash is the priority: 4 for logInfo and 5 for logException and
        // logWarning. The format arguments are applied before writing.
        assertTrue(lines[0], lines[0].matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d\.\d{3} App/4: started 7""")))
        assertTrue(lines[1], lines[1].endsWith(" Main/5: setCursorWindowSizeTo5M error."))
        assertTrue(lines[2].contains("IllegalStateException: boom"))
        assertFalse(lines.any { it.contains("not written") })
        // the tag is one-shot: the next message goes untagged
        Logger.ROOT.logWarning("later")
        assertTrue(File(dir, day.format(Date()) + ".txt").readLines().last().endsWith(" null/5: later"))
    }

    @Test
    fun prunesOldestFileAtSixAndFilesOlderThanSixDays() {
        dir.mkdirs()
        // Names are yyyy-MM-dd, so name order is date order, and names[0], five days ago, comes
        // first.
        val names = listOf(5, 4, 3, 2, 1, 0).map { daysAgo(it) + ".txt" }
        names.forEach { File(dir, it).writeText("x\n") }

        Logger.ROOT.logError("now")

        // six files: the first by name goes before writing, though it is not yet past the cutoff
        assertFalse(File(dir, names[0]).exists())
        names.drop(1).forEach { assertTrue(it, File(dir, it).exists()) }

        // under six files, one dated eight days ago: deleted after the write
        File(dir, names[1]).delete(); File(dir, names[2]).delete()
        File(dir, daysAgo(8) + ".txt").writeText("x\n")
        Logger.ROOT.logError("again")
        assertFalse(File(dir, daysAgo(8) + ".txt").exists())
        // After the two deletes, the files from two, one and zero days ago remain, plus the
        // eight-day one, four in all. The write appends to today's file and the old one is pruned,
        // leaving 3.
        assertEquals(3, dir.listFiles()!!.size)
    }
}
