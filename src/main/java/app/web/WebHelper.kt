/*
 * Opens a link in whichever app handles a VIEW intent for it. When no activity can handle the
 * intent, it logs the failure and shows the no-browser error toast instead of crashing.
 */
package app.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import app.logging.Logger
import util.ToastUtils
import com.pelvimex.aiocr.R

object WebHelper {
    fun openWebPage(context: Context, url: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
                .apply {
                    data = Uri.parse(url)
                }
            // Only ActivityNotFoundException is caught here; any other exception from parsing or
            // starting propagates to the caller.
            ContextCompat.startActivity(context, intent, null)
        } catch (e: ActivityNotFoundException) {
            Logger.ROOT.setTagOnAllTrees("WebHelper")
            Logger.ROOT.logErrorWithThrowable(e, "openWebPage($url) failed. ActivityNotFoundException. $e")

            val toastText = context.getString(R.string.error_no_browser)
            ToastUtils.showToast(context, toastText)
        }
    }
}
