/*
 * Toolbar container that applies rich-text styles to whichever AiOcrRichEditor is held in
 * richEditor and reports that editor's selection styles back to the view model. bind finds and
 * wires the toolbar buttons, so it must run before any editor callbacks arrive, because the copy
 * and cut buttons and viewModel are lateinit. Toolbar actions reach the editor through applyStyle,
 * which maps integer style keys to effects. rtEditTextListener goes the other way: on each
 * selection change it builds a key-to-value map starting from StyleDefaults.DEFAULTS and passes it
 * to setTextStyle. Text changes and deletes in an empty editor go to eventListener tagged with
 * pageId, and unbindEditor detaches an editor only if it is still the current one.
 */
package com.pelvimex.aiocr.ui.ocr.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import com.pelvimex.aiocr.richeditor.RTEditText
import com.pelvimex.aiocr.richeditor.RTEditTextListener
import com.pelvimex.aiocr.richeditor.effects.AbsoluteSizeEffect
import com.pelvimex.aiocr.richeditor.effects.AlignmentEffect
import com.pelvimex.aiocr.richeditor.effects.BackgroundColorEffect
import com.pelvimex.aiocr.richeditor.effects.BoldEffect
import com.pelvimex.aiocr.richeditor.effects.BulletEffect
import com.pelvimex.aiocr.richeditor.effects.Effect
import com.pelvimex.aiocr.richeditor.effects.Effects
import com.pelvimex.aiocr.richeditor.effects.ForegroundColorEffect
import com.pelvimex.aiocr.richeditor.effects.HeadingEffect
import com.pelvimex.aiocr.richeditor.effects.ItalicEffect
import com.pelvimex.aiocr.richeditor.effects.NumberEffect
import com.pelvimex.aiocr.richeditor.effects.StrikethroughEffect
import com.pelvimex.aiocr.richeditor.effects.UnderlineEffect
import com.pelvimex.aiocr.richeditor.spans.RTSpan
import com.pelvimex.aiocr.richeditor.utils.Selection
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import kotlinx.coroutines.launch
import app.logging.Logger as AppLogger
import app.ocr.model.StyleDefaults
import ui.popup.AlignmentMenuPopup
import ui.popup.TextColorMenuPopup
import ui.popup.TextStylePopup
import app.ocr.editor.EditorToolbarClickListener
import app.ocr.editor.OcrPopupClickListener
import com.pelvimex.aiocr.R

class AiOcrEditorListContainer : ConstraintLayout {
    companion object {
        const val DEFAULT_INDEX = 0
    }
    lateinit var editorList: AiOcrEditorList
    lateinit var viewModel: AiOcrViewModel
    /**
     * The editor the toolbar acts on; while null, setEffect and applyStyle return without doing
     * anything.
     */
    var richEditor: AiOcrRichEditor? = null
    /**
     * Page the current editor belongs to; onTextChanged, the key listener and focusedEditorContent
     * do nothing or return null while it is null.
     */
    var pageId: String? = null

    lateinit var penBarContainer: ViewGroup
    /**
     * After bind this is the same view as btnTextAlign.
     */
    var ocrImageView: ImageView? = null

    private var btnUndo: View? = null
    var btnTextAlign: View? = null
    var btnTextBold: View? = null
    var btnTextUnderline: View? = null
    var btnTextItalic: View? = null
    var btnTextStrikethrough: View? = null
    /**
     * Image picker launcher stored by bind.
     */
    var activityResultLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null

    /**
     * After bind this is the same view as btnTextColor.
     */
    var textView: TextView? = null
    var btnTextColor: View? = null
    /**
     * Read in onSelectionChanged, so a selection event before bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var btnTextCopy: View
    private lateinit var btnTextCut: View

    /**
     * Popup holders; dismissPopups closes each popup while holding a lock on its holder.
     */
    var menuPopupHolder: AlignmentMenuPopup? = null
    var sizePopupHolder: TextStylePopup? = null
    var colorPopupHolder: TextColorMenuPopup? = null

    var eventListener: EventListener? = null

    /**
     * Delegates with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /** The text-style toolbar button; its popup's dismissal clears its activated state. */
    lateinit var btnTextStyle: View

    /**
     * Joins the container to its screen: the view model whose style state it reports, the page list
     * and the image picker; then finds the toolbar's buttons and wires them.
     */
    fun bind(viewModel: AiOcrViewModel, editorList: AiOcrEditorList, launcher: ActivityResultLauncher<PickVisualMediaRequest>) {
        // Stores the view model and launcher before looking up views; the listener objects built
        // below get this container, not the views.
        this.viewModel = viewModel
        this.editorList = editorList
        activityResultLauncher = launcher
        penBarContainer = findViewById(R.id.pen_bar_container)
        btnTextCut = findViewById(R.id.btn_text_cut)
        btnTextCopy = findViewById(R.id.btn_text_copy)
        btnTextBold = findViewById(R.id.btn_text_bold)
        btnTextItalic = findViewById(R.id.btn_text_italic)
        btnTextUnderline = findViewById(R.id.btn_text_underline)
        btnTextStrikethrough = findViewById(R.id.btn_text_strikethrough)
        // The alignment button shows the current alignment's icon and anchors its popup; the colour
        // button shows the text and background colours and anchors its popup.
        ocrImageView = findViewById(R.id.btn_text_align)
        btnTextAlign = ocrImageView
        textView = findViewById(R.id.btn_text_color)
        btnTextColor = textView
        btnTextStyle = findViewById(R.id.btn_text_style)
        // The toolbar actions 0 to 8 of EditorToolbarClickListener, in order.
        listOf(
            R.id.btn_text_cut, R.id.btn_text_paste, R.id.btn_text_bold, R.id.btn_text_italic,
            R.id.btn_text_underline, R.id.btn_text_strikethrough, R.id.btn_text_image,
            R.id.btn_text_link, R.id.btn_text_copy,
        ).forEachIndexed { action, id ->
            findViewById<View>(id).setOnClickListener(EditorToolbarClickListener(this, action))
        }
        // Popup listeners are built with kinds 0, 1 and 2 for the style, alignment and colour
        // buttons, each passed as its own anchor.
        btnTextStyle.setOnClickListener(OcrPopupClickListener(0, this, btnTextStyle))
        btnTextAlign?.setOnClickListener(OcrPopupClickListener(1, this, btnTextAlign))
        btnTextColor?.setOnClickListener(OcrPopupClickListener(2, this, btnTextColor))
        // Copy and cut stay disabled until onSelectionChanged sees a non-empty selection.
        btnTextCopy.isEnabled = false
        btnTextCut.isEnabled = false
    }

    fun setEffect(effect: Effect<Boolean, *>, show: Boolean) {
        // Every call in this file passes false as the third argument of applyEffect.
        richEditor ?: return
        richEditor!!.applyEffect(effect, show, false)
    }

    // Style keys: 0 bold, 1 italic, 2 underline, 3 bullet, 4 number, 7/8/9 align left/center/right,
    // 12 text color, 13 font size, 14 strikethrough, 16 background color, 19 heading
    public fun applyStyle(style: Int, value: Any?) {
        // Each key casts value to its own type, so a wrong type throws ClassCastException; keys
        // not listed, such as 5, are ignored.
        richEditor ?: return
        when(style) {
            0 -> setEffect(Effects.BOLD, value as Boolean)
            1 -> setEffect(Effects.ITALIC, value as Boolean)
            2 -> setEffect(Effects.UNDERLINE, value as Boolean)
            14 -> setEffect(Effects.STRIKETHROUGH, value as Boolean)
            // Any Number is accepted and truncated, so 14.7f applies size 14.
            13 -> richEditor!!.applyEffect(Effects.FONT_SIZE, (value as Number).toInt(), false)
            16 -> {
                val value = value as Int
                // 0 counts as no background, so the effect is removed rather than set to a
                // transparent colour.
                if(value == 0) {
                    richEditor?.removeEffect(Effects.BACKGROUND_COLOR, false)
                } else {
                    richEditor?.applyEffect(Effects.BACKGROUND_COLOR, value, false)
                }
            }
            12 -> {
                val value = value as Int
                // Black is treated as the default text colour: picking it removes the colour span.
                // onSelectionChanged reports black for partly coloured text to match.
                if(value == Color.BLACK) {
                    richEditor?.removeEffect(Effects.FOREGROUND_COLOR, false)
                } else {
                    richEditor?.applyEffect(Effects.FOREGROUND_COLOR, value, false)
                }
            }
            19 -> {
                richEditor!!.applyEffect(Effects.HEADING, value as Int, false)
            }
            7 -> {
                // Left and right map to ALIGN_NORMAL and ALIGN_OPPOSITE, which are start and end
                // alignments rather than fixed sides.
                richEditor!!.applyEffect(Effects.ALIGNMENT, Layout.Alignment.ALIGN_NORMAL, false)
            }
            8 -> {
                richEditor!!.applyEffect(Effects.ALIGNMENT, Layout.Alignment.ALIGN_CENTER, false)
            }
            9 -> {
                richEditor!!.applyEffect(Effects.ALIGNMENT, Layout.Alignment.ALIGN_OPPOSITE, false)
            }
            3 -> {
                setEffect(Effects.BULLET, value as Boolean)
            }
            4 -> {
                setEffect(Effects.NUMBER, value as Boolean)
            }
        }
    }

    /**
     * Reads the styles of the current selection span by span and publishes them as a map keyed as
     * in applyStyle.
     */
    val rtEditTextListener = object : RTEditTextListener {
        override fun onSelectionChanged(view: RTEditText, selStart: Int, selEnd: Int, applyAll: Int) {
            // Copies the defaults so keys left untouched below keep their default values and
            // DEFAULTS itself is never changed.
            val styles = StyleDefaults.DEFAULTS.toMutableMap()

            // Reads the selection from the view rather than from the selStart and selEnd
            // parameters.
            val start = view.selectionStart
            val end = view.selectionEnd
            val selection = Selection(start, end)
            btnTextCopy.isEnabled = !selection.isEmpty()
            btnTextCut.isEnabled = !selection.isEmpty()

            // Each matched effect writes its own keys; effects in ALL_EFFECTS that match no branch
            // leave the map unchanged.
            Effects.ALL_EFFECTS.forEach { effect ->
                when(effect) {
                    is BoldEffect -> {
                        val spans: MutableList<RTSpan<Boolean>> = Effects.BOLD.spansInSelection(view, selection)
                        // True if any bold span is returned for the selection, even if it covers
                        // only part of it.
                        styles[0] = spans.isNotEmpty()
                    }
                    is ItalicEffect -> {
                        val spans: MutableList<RTSpan<Boolean>> = Effects.ITALIC.spansInSelection(view, selection)
                        styles[1] = spans.isNotEmpty()
                    }
                    is UnderlineEffect -> {
                        val spans: MutableList<RTSpan<Boolean>> = Effects.UNDERLINE.spansInSelection(view, selection)
                        styles[2] = spans.isNotEmpty()
                    }
                    is StrikethroughEffect -> {
                        val spans: MutableList<RTSpan<Boolean>> = Effects.STRIKETHROUGH.spansInSelection(view, selection)
                        styles[14] = spans.isNotEmpty()
                    }
                    is BulletEffect -> {
                        val spans: MutableList<RTSpan<Boolean>> = Effects.BULLET.spansInSelection(view, selection)
                        styles[3] = spans.isNotEmpty()
                    }
                    is NumberEffect -> {
                        val spans: MutableList<RTSpan<Boolean>> = Effects.NUMBER.spansInSelection(view, selection)
                        styles[4] = spans.isNotEmpty()
                    }
                    is AlignmentEffect -> {
                        val spans: MutableList<RTSpan<Layout.Alignment>> = Effects.ALIGNMENT.spansInSelection(view, selection)
                        if(spans.isNotEmpty()) {
                            val spanTypes = spans.map{ it.value.ordinal }
                            // Mixed alignments skip the rest of this branch, including the left
                            // fallback below, so keys 7 to 9 keep their default values.
                            if (spanTypes.distinct().size > 1) {
                                return@forEach
                            }
                            // If part of the selection has no alignment span, the defaults are
                            // kept as well.
                            if(hasNonStyledText(spans, selection)) return@forEach
                            val value = spans.firstOrNull()?.value
                            styles[7] = (value == Layout.Alignment.ALIGN_NORMAL)
                            styles[8] = (value == Layout.Alignment.ALIGN_CENTER)
                            styles[9] = (value == Layout.Alignment.ALIGN_OPPOSITE)
                        }
                        val left = styles[7]
                        val center = styles[8]
                        val right = styles[9]
                        // Left becomes the reported alignment only when all three keys hold false;
                        // a missing key is null, not false, and blocks this fallback.
                        if (left == false && center == false && right == false) {
                            styles[7] = true
                        }
                    }
                    is HeadingEffect -> {
                        val spans: MutableList<RTSpan<Int>> = Effects.HEADING.spansInSelection(view, selection)
                        if(spans.isNotEmpty()) {
                            val spanTypes = spans.map{ it.value }
                            // Mixed or partial headings keep the default for key 19; only one
                            // uniform heading value is written.
                            if (spanTypes.distinct().size > 1) {
                                return@forEach
                            }
                            if(hasNonStyledText(spans, selection)) return@forEach
                            spans.firstOrNull()?.let { span ->
                                if (span.value != null) {
                                    styles.put(19, span.value)
                                }
                            }
                        }
                    }
                    is ForegroundColorEffect -> {
                        val spans: MutableList<RTSpan<Int>> = Effects.FOREGROUND_COLOR.spansInSelection(view, selection)
                        // With applyAll == 1 the text colour key is dropped from the map entirely
                        // instead of holding any value.
                        if(applyAll == 1) {
                            styles.remove(12)
                            return@forEach
                        }
                        if(spans.isNotEmpty()) {
                            val spanTypes = spans.map{ it.value }
                            // Mixed colours report the first span's colour; a selection with a red
                            // span followed by a blue one reports red.
                            if (spanTypes.distinct().size > 1) {
                                val firstSpan = spans.first()
                                styles.put(12, firstSpan.value)
                            } else if(hasNonStyledText(spans, selection)) {
                                // Reports black for text that is only partly coloured, which
                                // applyStyle treats as removing the colour.
                                styles.put(12, Color.BLACK)
                            } else {
                                val firstSpan = spans.first()
                                styles.put(12, firstSpan.value)
                            }
                        }
                    }
                    is BackgroundColorEffect -> {
                        val spans: MutableList<RTSpan<Int>> = Effects.BACKGROUND_COLOR.spansInSelection(view, selection)
                        if(applyAll == 1) {
                            styles.remove(16)
                            return@forEach
                        }
                        if(spans.isNotEmpty()) {
                            val spanTypes = spans.map{ it.value }
                            if (spanTypes.distinct().size > 1) {
                                val firstSpan = spans.first()
                                styles.put(16, firstSpan.value)
                            } else if(hasNonStyledText(spans, selection)) {
                                // Partly highlighted text reports 0, the value applyStyle treats
                                // as removing the background.
                                styles.put(16, 0)
                            } else {
                                val firstSpan = spans.first()
                                styles.put(16, firstSpan.value)
                            }
                        }
                    }
                    is AbsoluteSizeEffect -> {
                        val spans: MutableList<RTSpan<Int>> = Effects.FONT_SIZE.spansInSelection(view, selection)
                        if(spans.isNotEmpty()) {
                            val spanTypes = spans.map{ it.value }
                            if (spanTypes.distinct().size > 1) {
                                // -1 marks a mixed size; a partly sized selection also gets -1,
                                // and a uniform size is stored as a Float, so 18 becomes 18.0f.
                                styles.put(13, -1)
                            } else if(hasNonStyledText(spans, selection)) {
                                styles.put(13, -1)
                            } else {
                                styles.put(13, spans.first().value.toFloat())
                            }
                        }
                    }
                }
            }
            // The completed map is passed to setTextStyle inside a coroutine on the view model's
            // scope.
            val model = viewModel
            model.viewModelScope.launch {
                model.setTextStyle(styles)
            }
        }
        override fun onFocusChanged(view: RTEditText?, isFocus: Boolean) {
        }

        override fun onTextChanged(view: RTEditText, start: Int, oldText: Spannable?, newText: Spannable?, addCount: Int, orgCount: Int, applyCount: Int, changeExceed : Int) {
            // Changes are only forwarded while a page is bound; newText may be null and is passed
            // on as is.
            pageId ?: return
            eventListener?.onContentChanged(pageId!!, newText)
        }

        override fun onRichTextEditingChanged(view: RTEditText?, editingEnabled: Boolean) {
        }

        // True when the spans leave part of the selection unstyled. It returns false at once if
        // any single span covers the whole selection. Otherwise it adds up each span's overlap
        // with the selection and compares the sum with the selection length. Example: for
        // selection 0..10 with spans 0..4 and 6..10 the overlap is 4 + 4 = 8, which is less than
        // 10, so the result is true.
        private fun hasNonStyledText(spans: List<RTSpan<out Any>>, selection: Selection) : Boolean {
            try {
                richEditor ?: return false
                var styledTextCount = 0
                spans.forEach { span ->
                    val spanStart = richEditor!!.text?.getSpanStart(span) ?: 0
                    val spanEnd = richEditor!!.text?.getSpanEnd(span) ?: 0
                    if (spanStart <= selection.start() && spanEnd >= selection.end()) {
                        return false
                    }
                    styledTextCount += Math.min(selection.end(), spanEnd) -  Math.max(selection.start(), spanStart)
                }
                return styledTextCount < selection.end() - selection.start()
            } catch (e: Exception) {
                AppLogger.tag("hasNonStyledText")
                AppLogger.logThrowable(e)
                return false
            }
        }

    }

    /**
     * Reports a delete key in an empty editor so the owner can act on the page, for example
     * removing it. Non-empty text is never intercepted.
     */
    val editorKeyListener = object: View.OnKeyListener {
        override fun onKey(view: View, code: Int, event: KeyEvent): Boolean {
            pageId  ?: return false
            // Assumes the listener is only attached to an AiOcrRichEditor; any other view throws
            // ClassCastException.
            val text = (view as AiOcrRichEditor).text
            if(text != null && text.length > 0) return false
            // Only the key-up of DEL or FORWARD_DEL is consumed and reported; key-down and other
            // keys fall through.
            if((code == KeyEvent.KEYCODE_DEL || code == KeyEvent.KEYCODE_FORWARD_DEL) && event.action == KeyEvent.ACTION_UP) {

                eventListener?.onEmptyEditorDelete(pageId!!)
                return true
            }
            return false
        }
    }

    /**
     * Each holder is locked while its popup is dismissed; holders or popups that are null are
     * skipped.
     */
    fun dismissPopups() {
        menuPopupHolder?.let {
            synchronized(it) {
                it.popupWindow?.dismiss()
            }
        }
        sizePopupHolder?.let {
            synchronized(it) {
                it.popupWindow?.dismiss()
            }
        }
        colorPopupHolder?.let {
            synchronized(it) {
                it.popupWindow?.dismiss()
            }
        }
    }

    fun unbindEditor(oldPageId: String, editor: AiOcrRichEditor?) {
        // Ignores unbind requests for an editor that is no longer current, so a late call for an
        // old page cannot detach the editor that replaced it.
        if (richEditor != editor) {
            return
        }

        // Removes the listeners before clearing the reference, so the old editor no longer calls
        // into this container.
        richEditor?.setRTEditTextListener(null)
        richEditor?.setOnKeyListener(null)
        richEditor = null
        this.pageId = null
    }

    /**
     * Pairs the bound page id with the current editor's text; null when no page is bound or the
     * editor or its text is null.
     */
    val focusedEditorContent: Pair<String, Spannable>?
        get() {
            pageId ?: return null
            return richEditor?.text?.let {
                Pair(pageId!!, it)
            }
        }

    val text: Editable?
        get() = richEditor?.text

    /**
     * Callbacks to the owning screen; page ids passed to it are never null.
     */
    public interface EventListener {

        fun onEditorDismissed();
        fun onEmptyEditorDelete(pageId: String)
        fun onContentChanged(pageId: String, content: Spannable?)
    }
}
