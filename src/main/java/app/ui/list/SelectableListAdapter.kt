/*
 * Shows LabelItem rows, each a string-resource label with a check icon and a background that mark
 * selection. ItemDiffCallback identifies rows by labelRes and reports a "selected" key when
 * selection flips. That lets a partial bind restyle the row without reloading the label, while
 * other binds set both. Each row's clicks go to a ClickListener built with this adapter, and the
 * bound LabelItem is kept in the row's tag.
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
import androidx.core.content.ContextCompat as Drawables
import listener.ClickListener

class SelectableListAdapter : ListAdapter<LabelItem, RecyclerView.ViewHolder>(ItemDiffCallback) {

    var itemClickListener: View.OnClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ItemViewHolder
        val item = getItem(position)
        viewHolder.bind(item, null)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        val viewHolder = holder as ItemViewHolder
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads)
            return
        }
        // Only the first Bundle is read. Because bind takes its values from the current item, that
        // Bundle only decides between a selection-only update and a full one.
        val payload = payloads[0] as Bundle
        val item = getItem(position)
        viewHolder.bind(item, payload)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_selectable_list_item, parent, false)
        return ItemViewHolder(view, this)
    }

    class ItemViewHolder(view: View, private val adapter: SelectableListAdapter) :
        RecyclerView.ViewHolder(view) {

        val label = view.findViewById<TextView>(R.id.label)
        val selectedIcon = view.findViewById<ImageView>(R.id.check_icon)

        init {
            view.setOnClickListener(ClickListener(adapter, 1))
        }

        fun bind(item: LabelItem, payload: Bundle?) {
            // The row is retagged on every bind, including partial ones, so the view always refers
            // to the item it currently shows.
            itemView.tag = item

            val labelId = item.labelRes

            if (payload != null && payload.isEmpty.not()) {
                for (key in payload.keySet()) {
                    when (key) {
                        "selected" -> {
                            updateSelection(item)
                        }

                        else -> {
                            label.text = itemView.context.getString(labelId)
                            updateSelection(item)
                        }
                    }
                }
            } else {
                label.text = itemView.context.getString(labelId)
                updateSelection(item)
            }
        }

        /**
         * The icon and the background both follow isSelected, and the background drawable is
         * replaced on every call.
         */
        fun updateSelection(item: LabelItem) {
            selectedIcon.visibility = if (item.isSelected) View.VISIBLE else View.GONE
            itemView.background = if (item.isSelected) {
                Drawables.getDrawable(itemView.context, R.drawable.bg_element_selected)
            } else {
                Drawables.getDrawable(itemView.context, R.drawable.ripple_element)
            }
        }

        companion object {

            const val DEFAULT_VALUE = 0
        }
    }

    object ItemDiffCallback : DiffUtil.ItemCallback<LabelItem>() {

        override fun areContentsTheSame(
            oldItem: LabelItem,
            newItem: LabelItem
        ): Boolean = oldItem == newItem

        /**
         * Items sharing a labelRes count as the same row, so toggling selection becomes a change
         * event on that row.
         */
        override fun areItemsTheSame(
            oldItem: LabelItem,
            newItem: LabelItem
        ): Boolean = oldItem.labelRes == newItem.labelRes

        /**
         * Only a selection change adds a key. Any other content difference yields an empty Bundle,
         * which leads to a full bind with the label reloaded.
         */
        override fun getChangePayload(
            oldItem: LabelItem,
            newItem: LabelItem
        ): Any? {
            return Bundle().apply {
                if (oldItem.isSelected != newItem.isSelected) putBoolean(
                    "selected",
                    newItem.isSelected
                )
            }
        }
    }
}
