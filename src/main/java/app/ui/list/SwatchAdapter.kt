/*
 * Shows text-colour swatches. Each one draws its sample text in the swatch colour over a light
 * border, and the border view reflects whether the swatch is selected. Black is the exception: its
 * text is drawn in the theme's light surface colour with no border. Each row's tag holds its
 * TextColor so the shared click listener can tell which swatch was tapped.
 */
package app.ui.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvimex.aiocr.R
import app.ocr.model.TextColor

class SwatchAdapter :
    ListAdapter<TextColor, RecyclerView.ViewHolder>(SwatchDiffCallback) {

    /**
     * Read only when a holder is created, so it must be set before the RecyclerView creates
     * holders; holders made earlier get no click listener.
     */
    var clickListener: View.OnClickListener? = null

    /** Shows these swatches (the colour popup refreshes them with the selection's colours). */
    fun setColors(colors: List<TextColor>) = submitList(colors)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.color_swatch_item, parent, false)
        return SwatchViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SwatchViewHolder
        val swatch = getItem(position)

        vh.itemView.tag = swatch

        swatch.let {
            val target = vh.colorView
            val color = it.color
            // A black swatch gets the light surface colour and no background, instead of the
            // bordered look.
            if (color == Color.BLACK) {
                target.setTextColor(holder.itemView.context.getColor(R.color.md_theme_surface_light))
                target.background = null
            } else {
                target.setTextColor(color)
                target.background = holder.itemView.context.getDrawable(R.drawable.border_light)
            }
        }
        vh.selectionView.isSelected = swatch.isSelected
    }

    inner class SwatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorView = itemView.findViewById<TextView>(R.id.fill)
        val selectionView = itemView.findViewById<View>(R.id.border)

        init {
            clickListener?.let {
                itemView.setOnClickListener(it)
            }
        }
    }

    object SwatchDiffCallback : DiffUtil.ItemCallback<TextColor>() {
        /**
         * Every pair counts as the same item, so DiffUtil reports differing swatches at a position
         * as changes, found by the equality check below.
         */
        override fun areItemsTheSame(oldItem: TextColor, newItem: TextColor): Boolean {
            return true
        }

        override fun areContentsTheSame(oldItem: TextColor, newItem: TextColor): Boolean {
            return oldItem == newItem
        }
    }
}
