package com.pelvimex.aiocr.richeditor

import android.text.Spannable

/** What an RTEditText reports to the screen that edits it (see RTEditText.setRTEditTextListener). */
interface RTEditTextListener {

    /** The selection moved or the styles in it changed; [applyAll] is 0 from the editor itself (callers may pass their own codes). */
    fun onSelectionChanged(view: RTEditText, selStart: Int, selEnd: Int, applyAll: Int)

    fun onFocusChanged(view: RTEditText?, isFocus: Boolean)

    /**
     * The content changed: [addCount] characters replaced [orgCount] at [start] (typing), or
     * [applyCount] effects were applied (styling, [oldText] then null); [changeExceed] is the
     * change of length. [newText] is a copy of the whole new content, safe to keep.
     */
    fun onTextChanged(
        view: RTEditText, start: Int, oldText: Spannable?, newText: Spannable?,
        addCount: Int, orgCount: Int, applyCount: Int, changeExceed: Int,
    )

    /** setRichTextEditing loaded new content, as rich text or not. */
    fun onRichTextEditingChanged(view: RTEditText?, editingEnabled: Boolean)
}
