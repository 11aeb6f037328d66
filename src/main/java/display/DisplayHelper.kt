package display

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display

/** A context kept per caller context, to look displays up from (API 30+ display contexts). */
class DisplayHelper(val context: Context) {
    companion object {
        val instances = HashMap<Context, DisplayHelper>()
    }

    object DisplayLookup {
        fun getDisplay(displayManager: DisplayManager, displayId: Int): Display? = displayManager.getDisplay(displayId)
    }
}
