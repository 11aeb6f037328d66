/*
 * Routes log calls from anywhere in the app to a set of output trees. Every call on the object
 * goes through ROOT, a Broadcaster that forwards it unchanged to each tree in the current
 * treeArray. Each tree then builds the final text in prepareAndLog and passes the level, tag and
 * text to its own log. A tag set through setTagOnAllTrees is held per thread. It is used and
 * cleared by the next message that tree handles on that thread.
 */
package app.logging

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

object Logger {
    /**
     * The single broadcaster behind every object-level call and behind logger.
     */
    val ROOT = Broadcaster()
    val trees = ArrayList<LogTree>()

    /**
     * Volatile, so a thread that reads it sees the latest array assigned from any thread. The
     * broadcaster loops over whichever array it reads, and an empty array makes every call do
     * nothing.
     */
    @Volatile
    var treeArray = emptyArray<LogTree>()

    // The same calls on the object itself, as most callers make them.
    fun setTagOnAllTrees(tag: String?) = ROOT.setTagOnAllTrees(tag)
    /**
     * Same as setTagOnAllTrees.
     */
    fun tagOnAllTrees(tag: String?) = ROOT.setTagOnAllTrees(tag)
    fun tag(tag: String?) = ROOT.tag(tag)
    fun logDebug(message: String?, vararg args: Any) = ROOT.logDebug(message, *args)
    fun logInfo(message: String?, vararg args: Any) = ROOT.logInfo(message, *args)
    fun logWarning(message: String?, vararg args: Any) = ROOT.logWarning(message, *args)
    fun logError(message: String?, vararg args: Any) = ROOT.logError(message, *args)
    fun logVerbose(message: String?, vararg args: Any) = ROOT.logVerbose(message, *args)
    fun logErrorWithThrowable(e: Throwable?, message: String?, vararg args: Any) = ROOT.logErrorWithThrowable(e, message, *args)
    fun logThrowable(e: Throwable?) = ROOT.logThrowable(e)
    /**
     * The first element of args is used as the message; see LogTree.logException.
     */
    fun logException(e: Exception?, vararg args: Any) = ROOT.logException(e, *args)
    fun d(message: String?, vararg args: Any) = ROOT.logDebug(message, *args)
    fun log(message: String?, vararg args: Any) = ROOT.logDebug(message, *args)
    fun i(message: String?, vararg args: Any) = ROOT.logInfo(message, *args)
    fun w(message: String?, vararg args: Any) = ROOT.logWarning(message, *args)
    fun e(message: String?, vararg args: Any) = ROOT.logError(message, *args)
    fun e(t: Throwable?, message: String?, vararg args: Any) = ROOT.logErrorWithThrowable(t, message, *args)
    fun error(message: String?, vararg args: Any) = ROOT.logError(message, *args)
    val logger get() = ROOT

    class Broadcaster : LogTree() {
        // Timber's short names for the same calls.
        fun tag(tag: String?) = setTagOnAllTrees(tag)
        fun log(message: String?, vararg args: Any) = logDebug(message, *args)
        fun e(message: String?, vararg args: Any) = logError(message, *args)

        /**
         * Stores the tag in each tree's ThreadLocal, so it affects only the calling thread.
         * Passing null clears any pending tag.
         */
        fun setTagOnAllTrees(tag:String?){
            treeArray.forEach {
                it.explicitTag.set(tag)
            }
        }

        override fun logException(e:Exception?,vararg args:Any) {
            treeArray.forEach {
                it.logException(e,*args)
            }
        }

        override fun logDebug(message: String?, vararg args: Any) {
            treeArray.forEach {
                it.logDebug(message,*args)
            }
        }
        override fun logError(message:String?,vararg args:Any){
            treeArray.forEach {
                it.logError(message,*args)
            }
        }

        override fun logThrowable(e: Throwable?) {
            treeArray.forEach {
                it.logThrowable(e)
            }
        }
        override fun logErrorWithThrowable(e: Throwable?,message:String?,vararg args:Any){
            treeArray.forEach {
                it.logErrorWithThrowable(e,message,*args)
            }
        }
        override fun logInfo(message: String?, vararg args: Any) {
            treeArray.forEach {
                it.logInfo(message,*args)
            }
        }
        /**
         * Each level method is overridden to forward to the trees, so prepareAndLog never runs on
         * the broadcaster and nothing shown here calls this; reaching it throws AssertionError.
         */
        override fun log(priority: Int, tag: String?, message: String) {
            throw AssertionError()
        }
        override fun logWarning(message:String?, vararg args:Any){
            treeArray.forEach {
                it.logWarning(message,*args)
            }
        }
        override fun logVerbose(message: String?, vararg args: Any) {
            treeArray.forEach {
                it.logVerbose(message,*args)
            }
        }
    }
    abstract class LogTree{
        /**
         * A one-shot tag per thread, read and removed by prepareAndLog.
         */
        val explicitTag = ThreadLocal<String?>()
        companion object {
            // Prints the full trace into an in-memory writer; 256 is only the starting capacity,
            // and the buffer grows as needed.
            fun getStackTraceString(t: Throwable): String {
                val sw = StringWriter(256)
                val pw = PrintWriter(sw, false)
                t.printStackTrace(pw)
                pw.flush()
                return sw.toString()
            }
        }


        internal abstract fun log(priority:Int, tag: String?, message:String)


        /**
         * The tag is removed before the empty check, so a pending tag is used up even when nothing
         * gets logged. A null or empty message with no throwable logs nothing. A message with no
         * args is logged as it is, so a literal "%" is safe, but if args don't fit the format,
         * String.format throws before anything is logged. For example, "x=%d" with args [5] and a
         * throwable gives "x=5", a newline, then the trace.
         */
        internal fun prepareAndLog(priority:Int,t:Throwable?,message:String?,vararg args:Any){
            val tag = explicitTag.get();
            if(tag != null){
                explicitTag.remove()
            }
            var finalMessage:String
            if(message==null || message.isEmpty()){
                if(t==null)
                    return;
                finalMessage = getStackTraceString(t)
            }else{
                if (args.isNotEmpty())
                    finalMessage = String.format(message, *args)
                else
                    finalMessage = message
                if (t != null) {
                    finalMessage += "\n" + getStackTraceString(t)
                }
            }
            log(priority,tag,finalMessage)
        }

        open fun logException(e:Exception?,vararg args:Any)
        {
            // The first arg is the message (callers pass one), the rest are its format args; with
            // none the fixed text is logged. The exception's trace is appended.
            prepareAndLog(Log.WARN,e,args.firstOrNull()?.toString() ?: "createUserWithEmail:failure", *args.drop(1).toTypedArray())
        }

        open fun logDebug(message: String?, vararg args: Any)
        {
            prepareAndLog(Log.DEBUG,null,message, *args)
        }

        open fun logError(message: String?, vararg args: Any)
        {
            prepareAndLog(Log.ERROR,null,message, *args)
        }

        /**
         * Passes no message, so only the trace is logged; a null e logs nothing.
         */
        open fun logThrowable(e: Throwable?)
        {
            prepareAndLog(Log.ERROR,e,null)
        }
        open fun logErrorWithThrowable(e: Throwable?,message:String?, vararg args: Any)
        {
            prepareAndLog(Log.ERROR,e,message, *args)
        }

        open fun logInfo(message: String?, vararg args: Any){
            prepareAndLog(Log.INFO,null,message, *args)
        }

        open fun logWarning(message: String?, vararg args: Any){
            prepareAndLog(Log.WARN,null,message, *args)
        }

        open fun logVerbose(message: String?, vararg args: Any){
            prepareAndLog(Log.VERBOSE,null,message, *args)
        }
    }
}
