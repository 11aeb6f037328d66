/*
 * Displays TextColor swatches in a RecyclerView, each row an ImageView tinted with its colour plus
 * a selection indicator. ListAdapter diffs new lists through ColorDiffCallback. onCreateViewHolder
 * inflates a row, and ColorViewHolder attaches the shared click listener once. onBindViewHolder
 * paints the swatch and stores the TextColor in the row's tag.
 */
package app.ui.list

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvimex.aiocr.R
import app.ocr.model.TextColor

class ColorSwatchAdapter : ListAdapter<TextColor, RecyclerView.ViewHolder>(ColorDiffCallback) {

    /**
     * Shared by every row created after it is set. A handler can recover the clicked row's
     * TextColor from the view's tag, which onBindViewHolder writes on each bind.
     */
    var itemClickListener: View.OnClickListener? = null

    /** Shows these swatches (the colour popup refreshes them with the selection's colours). */
    fun setColors(colors: List<TextColor>) = submitList(colors)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ColorViewHolder
        val textColor: TextColor = getItem(position)
        viewHolder.itemView.tag = textColor
        val swatch = viewHolder.swatch
        val color = textColor.color
        // 颜色为 0 表示透明色
        if (color == 0) {
            swatch.background =
                viewHolder.itemView.context.getDrawable(R.drawable.bg_color_trans_swatch)
            // A recycled row may still carry the tint of the colour it showed before.
            swatch.backgroundTintList = null
        } else {
            val tint = color
            swatch.background = viewHolder.itemView.context.getDrawable(R.drawable.bg_color_swatch)
            // ColorStateList.valueOf gives one colour for every state, so the solid swatch is
            // drawn in exactly this colour.
            swatch.backgroundTintList = ColorStateList.valueOf(tint)
        }
        val selectedIndicator = viewHolder.selectedIndicator
        // This is written on every bind so that a recycled row drops the previous item's selected
        // state.
        selectedIndicator.isSelected = textColor.isSelected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_color_swatch, parent, false)
        return ColorViewHolder(view)
    }

    inner class ColorViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        val swatch: ImageView = view.findViewById(R.id.swatch_icon)
        val selectedIndicator: View = view.findViewById(R.id.selected_indicator)

        init {
            // itemClickListener 仅在创建 ViewHolder 时读取，
            // 若当时未设置则本 ViewHolder 的 click 事件不会被处理。
            itemClickListener?.let { view.setOnClickListener(it) }
        }
    }

    object ColorDiffCallback : DiffUtil.ItemCallback<TextColor>() {
        override fun areContentsTheSame(
            oldItem: TextColor,
            newItem: TextColor
        ): Boolean = oldItem == newItem

        /**
         * Every old and new pair counts as the same item, so whether a row is rebound depends only
         * on areContentsTheSame, which compares with equals.
         */
        override fun areItemsTheSame(
            oldItem: TextColor,
            newItem: TextColor
        ): Boolean = true
    }
}
