/*
 * Shows AiOcrTextPageVO pages as rows, each holding a rich text editor and a selection indicator.
 * PageDiffCallback matches pages by id and, when contents differ, builds a Bundle naming only the
 * changed fields. The payload overload of onBindViewHolder merges those Bundles, and bind then
 * refreshes just the matching views; a bind without a payload sets both text and selection. Each
 * bind installs a new PageFocusChangeListener so that focus events report the page currently
 * shown.
 */
package app.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvimex.aiocr.R
import app.ocr.editor.ClearMenuActionCallback
import app.ocr.editor.ClearMenuActionCallbackAlt
import app.ocr.model.AiOcrTextPageVO
import com.pelvimex.aiocr.ui.ocr.view.AiOcrRichEditor

class PageListAdapter : ListAdapter<AiOcrTextPageVO, RecyclerView.ViewHolder>(PageDiffCallback) {

    fun interface PageFocusListener {

        fun onPageFocusChange(
            page: AiOcrTextPageVO,
            view: View,
            hasFocus: Boolean
        )
    }

    /**
     * Read on every focus event through PageFocusChangeListener. While it is null, focus changes
     * are dropped.
     */
    var focusListener: PageFocusListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PageViewHolder
        val item = getItem(position)
        viewHolder.bind(item, null)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        val viewHolder = holder as PageViewHolder
        if (payloads.isEmpty()) {
            // With no payloads, RecyclerView's default routes this to the two-argument
            // onBindViewHolder, which performs a full bind.
            super.onBindViewHolder(viewHolder, position, payloads)
            return
        }
        // Changes that arrived before this rebind come as several Bundles; all are applied.
        val payload = Bundle().apply { payloads.forEach { putAll(it as Bundle) } }
        val item = getItem(position)
        // Only the keys steer bind. Text and selection are always read from the current item, not
        // from the Bundle values.
        viewHolder.bind(item, payload)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_page_framework_v2, parent, false)
        return PageViewHolder(view)
    }

    inner class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val editor: AiOcrRichEditor = view.findViewById(R.id.editor)
        val selectedIndicator: View = view.findViewById(R.id.selected_indicator)

        init {
            // With the pivot at the top-left corner, any scaleX or scaleY applied to the editor
            // grows from that corner rather than from its centre.
            editor.pivotX = 0f
            editor.pivotY = 0f
            editor.customSelectionActionModeCallback = ClearMenuActionCallback()
            editor.customInsertionActionModeCallback = ClearMenuActionCallbackAlt()
        }

        fun bind(page: AiOcrTextPageVO, payload: Bundle?) {
            // The listener is replaced because holders are reused for other pages. Otherwise focus
            // events would report the page shown earlier.
            editor.onFocusChangeListener = PageFocusChangeListener(this@PageListAdapter, page)
            val isSelected = page.isSelected

            val text = page.pageContent
            if (payload != null && payload.isEmpty().not()) {
                for (key in payload.keySet()) {
                    when (key) {
                        "page_content" -> {
                            // 编辑器获得焦点时不覆盖用户正在输入的内容
                            if (editor.isFocused.not()) {
                                editor.setRichTextEditing(true, text)
                            }
                        }

                        "page_index" -> {

                        }

                        "selected" -> {
                            selectedIndicator.visibility = if (isSelected) View.VISIBLE else View.GONE
                        }

                        else -> {
                            editor.setRichTextEditing(true, text)
                            selectedIndicator.visibility = if (isSelected) View.VISIBLE else View.GONE
                        }
                    }
                }
            } else {
                editor.setRichTextEditing(true, text)
                selectedIndicator.visibility = if (isSelected) View.VISIBLE else View.GONE
            }
        }
    }

    object PageDiffCallback : DiffUtil.ItemCallback<AiOcrTextPageVO>() {

        override fun areContentsTheSame(
            oldItem: AiOcrTextPageVO,
            newItem: AiOcrTextPageVO
        ): Boolean = oldItem == newItem

        /**
         * Pages with the same id count as one item, so edits appear as change events on the
         * existing row rather than as a removal plus an insertion.
         */
        override fun areItemsTheSame(
            oldItem: AiOcrTextPageVO,
            newItem: AiOcrTextPageVO
        ): Boolean = oldItem.id == newItem.id

        /**
         * This always returns a Bundle, which is empty when none of the three tracked fields
         * differ.
         */
        override fun getChangePayload(
            oldItem: AiOcrTextPageVO,
            newItem: AiOcrTextPageVO
        ): Any? {
            return Bundle().apply {
                run {
                    if (oldItem.pageIndex != newItem.pageIndex)
                        putInt("page_index", newItem.pageIndex)
                }
                run {
                    if (oldItem.pageContent != newItem.pageContent)
                        putString("page_content", newItem.pageContent)
                }
                run {
                    if (oldItem.isSelected != newItem.isSelected)
                        putBoolean("selected", newItem.isSelected)
                }
            }
        }
    }
}
