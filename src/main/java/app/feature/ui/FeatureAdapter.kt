/*
 * Binds FeatureItem entries to rows of label_item_feature, each row showing an icon resource and a
 * title. The view holder looks up its two views once when it is created, so onBindViewHolder only
 * sets values. Both diff checks use FeatureItem equality, so a changed item appears as a removal
 * plus an insertion rather than an update in place.
 */
package app.feature.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.feature.model.FeatureItem
import com.pelvimex.aiocr.R

class FeatureAdapter : ListAdapter<FeatureItem, FeatureAdapter.FeatureViewHolder>(FeatureDiffCallback) {

  inner class FeatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = itemView.findViewById(R.id.iconView)
    val titleView: TextView = itemView.findViewById(R.id.titleView)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.label_item_feature, parent, false)
    return FeatureViewHolder(view)
  }

  override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
    // Reads from the list last passed to submitList, so position must lie within that list.
    val item = getItem(position)
    holder.iconView.setImageResource(item.iconRes)
    holder.titleView.setText(item.title)
  }

  object FeatureDiffCallback : DiffUtil.ItemCallback<FeatureItem>() {
    override fun areItemsTheSame(oldItem: FeatureItem, newItem: FeatureItem): Boolean {
      return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: FeatureItem, newItem: FeatureItem): Boolean {
      return oldItem == newItem
    }
  }
}
