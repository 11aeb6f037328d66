/*
 * Binds recognition sessions into rows that show the title and the selected state. Each row and
 * its more button carry the bound item in their tag, so the forwarded click listeners can get the
 * session from the clicked view. DiffCallback describes changed fields in a Bundle payload. The
 * payload overload of onBindViewHolder applies just those fields and falls back to a full bind
 * when none of them touches a view.
 */
package app.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvimex.aiocr.R
import app.ocr.model.TextRecognizeSessionVO
import util.setDebouncedClickListener

class ColorAdapter : ListAdapter<TextRecognizeSessionVO, RecyclerView.ViewHolder>(DiffCallback) {
    /**
     * Read when a click happens, not when a holder is created, so it can be set or replaced after
     * rows exist.
     */
    var itemClickListener: View.OnClickListener? = null
    var itemContextClickListener: View.OnContextClickListener? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        val item = getItem(position)

        holder.itemView.tag = item
        holder.moreButton.tag = item
        holder.title.text = item.title
        holder.itemView.isSelected = item.isSelected
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Each payload is a Bundle built by DiffCallback.getChangePayload; all of them are read.
        if (payloads.isNotEmpty()) {
            // Merges all pending payloads into one bundle; only the presence of each key is used,
            // and the values are read from the current item.
            val b = Bundle().apply { payloads.forEach { putAll(it as Bundle) } }
            val item = getItem(position)

            var v = false

            if (b.containsKey("isSelected")) {
                (holder as ViewHolder).itemView.isSelected = item.isSelected
                v = true
            }

            if (b.containsKey("title")) {
                val holder = holder as ViewHolder
                holder.title.text = item.title
                v = true
            }

            // A changed modification time needs no view update of its own; the tags are refreshed below
            b.containsKey("lastModificationTime")
            // The tags are refreshed on every payload bind, so click handlers always get the
            // latest item.
            val tagHolder = holder as ViewHolder
            tagHolder.itemView.tag = item
            tagHolder.moreButton.tag = item

            // If the payload held only lastModificationTime, v is still false, and super routes
            // the call to the full onBindViewHolder.
            if (v) {
                return
            }
        }

        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.colour_recycler_view_item, parent, false)
        )
    }

    object DiffCallback : DiffUtil.ItemCallback<TextRecognizeSessionVO>() {
        /**
         * Returning true for every pair lets DiffUtil match any old item with any new one, so
         * content differences come through as change notifications carrying the payload below.
         */
        override fun areItemsTheSame(
            oldItem: TextRecognizeSessionVO,
            newItem: TextRecognizeSessionVO,
        ) = true

        override fun areContentsTheSame(
            oldItem: TextRecognizeSessionVO,
            newItem: TextRecognizeSessionVO,
        ) = oldItem == newItem

        override fun getChangePayload(
            old: TextRecognizeSessionVO,
            new: TextRecognizeSessionVO,
        ): Any? {
            val b = Bundle()
            var v = false

            // When the ids differ, nothing is added, v stays false, and the null result makes the
            // row bind in full.
            if (new.id == old.id) {
                val new_title = new.title
                if (new_title != old.title) {
                    v = true
                    b.putString("title", new_title)
                }

                val new_lastModificationTime = new.lastModificationTime
                if (new_lastModificationTime != old.lastModificationTime) {
                    v = true
                    b.putLong("lastModificationTime", new_lastModificationTime)
                }

                // A selection change alone yields no payload, so the item is bound in full
                val old_y = old.isSelected
                val new_y = new.isSelected
                if (new_y != old_y) {
                    b.putBoolean("isSelected", new_y)
                }
            }

            // For example, if the title and the selection both changed, the bundle holds both keys
            // and the partial bind updates both views.
            return if (v) {
                b
            } else {
                null
            }
        }
    }

    /**
     * Each holder gets its own forwarders, which point at the adapter rather than at a listener,
     * so later changes to the listeners still take effect. The row click goes through
     * setDebouncedClickListener with 1000L, while the more button gets a plain listener.
     */
    inner class ViewHolder(localItemView: View) :
        RecyclerView.ViewHolder(localItemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val moreButton: ImageView = itemView.findViewById(R.id.btn_more)

        init {
            localItemView.setDebouncedClickListener(
                1000L,
                ClickForwarder(this@ColorAdapter, 0)
            )
            localItemView.setOnContextClickListener(ContextClickForwarder(this@ColorAdapter))
            moreButton.setOnClickListener(ClickForwarder(this@ColorAdapter, 1))
        }
    }
}
