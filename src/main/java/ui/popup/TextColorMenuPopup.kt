/*
 * Builds a 220 dp color menu with two swatch lists, one for foreground colors and one for
 * background colors, and marks the swatch that matches the current style as active. show inflates
 * the window, binds foregroundAdapter and backgroundAdapter to their RecyclerViews and gives both
 * adapters the EditorToolbarClickListener. updateColors rebuilds each fixed palette with active
 * flags and passes it to its adapter. The adapters exist from construction, so updateColors does
 * not depend on show having run. Dismissal reaches onDismissListener through DismissHandler with
 * type 1.
 */
package ui.popup

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import app.ocr.editor.EditorToolbarClickListener
import app.ocr.model.TextColor
import app.ui.list.ColorSwatchAdapter
import app.ui.list.SwatchAdapter
import java.util.concurrent.atomic.AtomicBoolean
import com.pelvimex.aiocr.R
import util.DimensionUtils


class TextColorMenuPopup(
      private val context: Context
    , private val clickListener: EditorToolbarClickListener

) 
{

    var popupWindow: PopupWindow? = null
    val foregroundAdapter = SwatchAdapter()
    val backgroundAdapter = ColorSwatchAdapter()
    val shown = AtomicBoolean(false)

    var onDismissListener: PopupWindow.OnDismissListener? = null

    fun show() {

        val layoutInflater = 
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
           
        val popupView = layoutInflater.inflate(R.layout.popup_window_text_color_menu, null)

        popupWindow = PopupWindow(
            popupView,
            DimensionUtils.dpToPx(220),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply { 
            isOutsideTouchable = false
            elevation = 10f
        }

        // rv_foreground_color
        popupView.findViewById<RecyclerView>(R.id.rv_foreground_color).apply {
            adapter = foregroundAdapter
            foregroundAdapter.clickListener = clickListener 
        }

        // rv_background_color
        popupView.findViewById<RecyclerView>(R.id.rv_background_color).apply {
            adapter = backgroundAdapter
            backgroundAdapter.itemClickListener = clickListener 
        }

        popupWindow?.setOnDismissListener(DismissHandler(this, 1))
    }

    /**
     * Fixed foreground palette of twelve opaque colors. Each entry starts inactive, and the third
     * argument true marks it as a foreground color.
     */
    private val foregroundColors: List<TextColor> = listOf(
         TextColor(Color.parseColor("#000000"), false, true)
         ,TextColor(Color.parseColor("#AEAEAE"), false, true)
         ,TextColor(Color.parseColor("#CA0027"), false, true)
         ,TextColor(Color.parseColor("#FA6400"), false, true)
         ,TextColor(Color.parseColor("#F7B500"), false, true)
         ,TextColor(Color.parseColor("#44D7B6"), false, true)
         ,TextColor(Color.parseColor("#333386"), false, true)
         ,TextColor(Color.parseColor("#0091FF"), false, true)
         ,TextColor(Color.parseColor("#3F52FF"), false, true)
         ,TextColor(Color.parseColor("#854F4F"), false, true)
         ,TextColor(Color.parseColor("#CBB4A2"), false, true)
         ,TextColor(Color.parseColor("#FF99AD"), false, true)
    )

    /**
     * Background palette of twelve entries flagged as non-foreground. The first is fully
     * transparent, and the rest use eight-digit #AARRGGBB strings with full alpha.
     */
    private val backgroundColors: List<TextColor> = listOf(
         TextColor(0x00000000, false, false) // Transparent background
        ,TextColor(Color.parseColor("#FFFFFFCC"), false, false)
        ,TextColor(Color.parseColor("#FFE5F4BA"), false, false)
        ,TextColor(Color.parseColor("#FFDFEDFB"), false, false)
        ,TextColor(Color.parseColor("#FFF1D2F2"), false, false)
        ,TextColor(Color.parseColor("#FFFFB9B9"), false, false)
        ,TextColor(Color.parseColor("#FFE8E9EB"), false, false)
        ,TextColor(Color.parseColor("#FFFEFCA4"), false, false)
        ,TextColor(Color.parseColor("#FF92D4C1"), false, false)
        ,TextColor(Color.parseColor("#FF99BAF6"), false, false)
        ,TextColor(Color.parseColor("#FFF69CC5"), false, false)
        ,TextColor(Color.parseColor("#FFED7372"), false, false)
    )

   fun updateColors(newStyles: Map<Int, Any?>) {

        // Style key 12 holds the foreground color, 16 the background color
        val currentForegroundColor = newStyles[12] as? Int ?: Color.BLACK

        // The fallback 0 equals the first, transparent background swatch, so a missing background
        // value selects that swatch.
        val currentBackgroundColor = newStyles[16] as? Int ?: 0x00000000

        val foregroundColorEntries = foregroundColors.map {
            // Matching is exact on the packed ARGB int, so a value that differs only in alpha,
            // such as 0x00FFFFCC, matches no swatch and every entry gets isActive false.
            val isActive = it.color  == currentForegroundColor
            TextColor(it.color, isActive, it.isForegroundColor)
        }

        val backgroundColorEntries = backgroundColors.map {
            val isActive = it.color  == currentBackgroundColor
            TextColor(it.color, isActive, it.isForegroundColor)
        }


        foregroundAdapter.setColors(foregroundColorEntries)
        backgroundAdapter.setColors(backgroundColorEntries)
    }
}
