package util

import app.logging.Logger

/** Starts a log line: sets the one-shot tag on every tree and returns a builder holding the prefix. */
object LogBuilder {
    @JvmStatic
    fun start(logger: Logger.Broadcaster, tag: String, prefix: String): StringBuilder {
        logger.setTagOnAllTrees(tag)
        return StringBuilder(prefix)
    }

    @JvmStatic
    fun buildMessage(logger: Logger.Broadcaster, tag: String, prefix: String) = start(logger, tag, prefix)

    @JvmStatic
    fun startMessage(logger: Logger.Broadcaster, tag: String, prefix: String) = start(logger, tag, prefix)
}
