package com.pelvimex.aiocr.richeditor.api

import android.content.Context

/**
 * One-time set-up of the editor, made by the application: it registers the application context.
 * [options] is reserved and unused (the app passes null).
 */
class RTApi(context: Context, @Suppress("UNUSED_PARAMETER") options: Any?) {
    init {
        appContext = context.applicationContext ?: context
    }

    companion object {
        /** The context registered by the last RTApi, or null before the first one. */
        @JvmStatic
        var appContext: Context? = null
            private set
    }
}
