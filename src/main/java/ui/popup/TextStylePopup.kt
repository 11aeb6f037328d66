/*
 * Shows a fixed-width text formatting popup whose buttons all send clicks to one listener, and
 * whose activated states mirror a style map. applyStyles is the entry point: its first call
 * inflates the layout through initViews, and then each map entry toggles the matching buttons. The
 * lateinit views and popupWindow exist only after that first call, so reading them earlier throws.
 * Dismissal is forwarded to dismissListener, which is read at dismiss time and so may be set at
 * any point.
 */
package ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.pelvimex.aiocr.R
import app.ocr.editor.EditorToolbarClickListener
import util.DimensionUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manages the text formatting style popup.
 */
class TextStylePopup(
    val context: Context,
    itemClickListener: EditorToolbarClickListener
) {

    val itemClickListener: View.OnClickListener = itemClickListener
    /**
     * Flips to true on the first applyStyles call, so initViews runs only once through that path.
     */
    val initialized: AtomicBoolean = AtomicBoolean(false)
    lateinit var popupWindow: PopupWindow
    lateinit var btnBold: ImageView
    lateinit var btnItalic: ImageView
    lateinit var btnUnderline: ImageView
    lateinit var btnStrikethrough: ImageView
    lateinit var btnAlignLeft: ImageView
    lateinit var btnAlignCenter: ImageView
    lateinit var btnAlignRight: ImageView
    lateinit var btnHeading1: TextView
    lateinit var btnHeading2: TextView
    lateinit var btnHeading3: TextView
    lateinit var btnHeadingBody: TextView
    lateinit var moreStylesLayout: ViewGroup
    lateinit var btnBullet: View
    lateinit var btnNumber: View
    lateinit var textBullet: TextView
    lateinit var textNumber: TextView
    var dismissListener: PopupWindow.OnDismissListener? = null

    /**
     * Inflates the layout, creates the non-focusable popup and binds every button to
     * itemClickListener. Calling it again rebuilds all views and the window, and the fields then
     * point to the new ones.
     */
    fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView: View = inflater.inflate(R.layout.popup_window_text_style_menu, null)
        val width: Int = DimensionUtils.dpToPx(180)
        popupWindow = PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popupWindow.isOutsideTouchable = false
        popupWindow.elevation = 10.toFloat()
        moreStylesLayout = contentView.findViewById(R.id.cl_more_styles)
        btnBold = contentView.findViewById(R.id.boldButton)
        btnBold.setOnClickListener(itemClickListener)
        btnItalic = contentView.findViewById(R.id.italicButton)
        btnItalic.setOnClickListener(itemClickListener)
        btnUnderline = contentView.findViewById(R.id.underlineButton)
        btnUnderline.setOnClickListener(itemClickListener)
        btnStrikethrough = contentView.findViewById(R.id.strikethroughButton)
        btnStrikethrough.setOnClickListener(itemClickListener)
        btnAlignLeft = contentView.findViewById(R.id.alignLeftButton)
        btnAlignLeft.setOnClickListener(itemClickListener)
        btnAlignCenter = contentView.findViewById(R.id.alignCenterButton)
        btnAlignCenter.setOnClickListener(itemClickListener)
        btnAlignRight = contentView.findViewById(R.id.alignRightButton)
        btnAlignRight.setOnClickListener(itemClickListener)
        btnHeading1 = contentView.findViewById(R.id.h1Button)
        btnHeading1.setOnClickListener(itemClickListener)
        btnHeading2 = contentView.findViewById(R.id.h2Button)
        btnHeading2.setOnClickListener(itemClickListener)
        btnHeading3 = contentView.findViewById(R.id.h3Button)
        btnHeading3.setOnClickListener(itemClickListener)
        btnHeadingBody = contentView.findViewById(R.id.bodyButton)
        btnHeadingBody.setOnClickListener(itemClickListener)
        btnBullet = contentView.findViewById(R.id.bulletButton)
        btnBullet.setOnClickListener(itemClickListener)
        // The label is looked up inside the bullet button, so its dot can be drawn on the label
        // rather than on the button container.
        textBullet = btnBullet.findViewById(R.id.tv_text_bullet)
        btnNumber = contentView.findViewById(R.id.numberButton)
        btnNumber.setOnClickListener(itemClickListener)
        textNumber = btnNumber.findViewById(R.id.tv_text_number)
        // The wrapper lets dismissListener be assigned or replaced after the window exists. While
        // it is null, dismissal notifies no one.
        popupWindow.setOnDismissListener { dismissListener?.onDismiss() }
    }

    /**
     * When the view is activated, puts the dot drawable on the right-hand side at its intrinsic
     * size. Otherwise it clears all four compound drawables, including any others set on the view.
     */
    fun applyActiveDrawable(view: TextView) {
        if (view.isActivated) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.default_selectable_dot), null)
        } else {
            view.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Only keys present in the map change state. Absent keys leave their buttons as they were, and
     * keys with no branch fall to the empty else.
     */
    fun applyStyles(newStyles: Map<Int, Any>) {
        // Views are inflated lazily on the first update
        val needsInit: Boolean = initialized.compareAndSet(
            false,
            true
        )
        if (needsInit) {
            initViews()
        }
        val mapValues: Set<Map.Entry<Int, Any>> = newStyles.entries
        val iterator: Iterator<Map.Entry<Int, Any>> = mapValues.iterator()
        while (iterator.hasNext()) {
            val entry: Map.Entry<Int, Any> = iterator.next()
            val styleKey: Int = entry.key
            val value: Any = entry.value
            // Toggle keys test value == true, so any non-Boolean value, such as the Int 1,
            // deactivates the button.
            when (styleKey) {
                0 -> {
                    btnBold.isActivated = value == true
                }
                1 -> {
                    btnItalic.isActivated = value == true
                }
                2 -> {
                    btnUnderline.isActivated = value == true
                }
                14 -> {
                    btnStrikethrough.isActivated = value == true
                }
                7 -> {
                    btnAlignLeft.isActivated = value == true
                }
                8 -> {
                    btnAlignCenter.isActivated = value == true
                }
                9 -> {
                    btnAlignRight.isActivated = value == true
                }
                // The button state and the label's dot are updated together. The dot follows the
                // label view's own activated state, read after the button is set.
                3 -> {
                    btnBullet.isActivated = value == true
                    applyActiveDrawable(textBullet)
                }
                4 -> {
                    btnNumber.isActivated = value == true
                    applyActiveDrawable(textNumber)
                }
                // One key drives four mutually exclusive heading buttons. For example, value 2
                // activates only btnHeading2 and clears the other three, and an Int outside 0..3
                // clears all four. The comparison is with Int, so a Long such as 2L matches none.
                19 -> {
                    btnHeading1.isActivated = value == 1
                    applyActiveDrawable(btnHeading1)
                    btnHeading2.isActivated = value == 2
                    applyActiveDrawable(btnHeading2)
                    btnHeading3.isActivated = value == 3
                    applyActiveDrawable(btnHeading3)
                    btnHeadingBody.isActivated = value == 0
                    applyActiveDrawable(btnHeadingBody)
                }
                else -> {
                }
            }
        }
    }
}
