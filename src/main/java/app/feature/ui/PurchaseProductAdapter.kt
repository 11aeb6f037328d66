/*
 * Shows purchasable AI quota products as checkbox rows, binding each GoogleProductVO's price,
 * display name, discount tag and selection state. Each bound row keeps its item in the view tag,
 * so a click handler can read the product back from the view. Row clicks go to a ClickListener
 * built with this adapter and the code 6. The discount label appears only on the ai_quota_2_m row
 * and compares that row's price with ten times a base price stored in its extras.
 */
package app.feature.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ocr.model.GoogleProductVO
import com.pelvimex.aiocr.R
import common.ClickListener

class PurchaseProductAdapter :
        ListAdapter<GoogleProductVO, PurchaseProductAdapter.ProductViewHolder>(
                ProductDiffCallback
        ) {

    /**
     * Fixed at false, so titles show the formatted one-time price and names come from string
     * resources or the store description.
     */
    val showSimpleTitle = false

    var itemClickListener: View.OnClickListener? = null

    inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox = view.findViewById<CheckBox>(R.id.checkBox)
        val titleText = view.findViewById<TextView>(R.id.titleText)
        val nameText = view.findViewById<TextView>(R.id.nameText)
        val discountTag = view.findViewById<TextView>(R.id.discountTag)

        init {
            view.setOnClickListener(
                    ClickListener(this@PurchaseProductAdapter, 6)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.label_item_ai_quota, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val item = getItem(position)
        // Set on every bind so that click handling reads the product shown in this row, not one
        // from an earlier bind of a recycled view.
        holder.itemView.tag = item

        val productDetails = item.productDetails
        item.oneTimePurchaseOfferDetails?.let { offerDetails ->
            holder.titleText.text = if (showSimpleTitle) {
                productDetails.title
            } else {
                productDetails.getOneTimePurchaseOfferDetails()!!.formattedPrice
            }
        }

        val context = holder.itemView.context
        item.oneTimePurchaseOfferDetails?.let { offerDetails ->
            holder.nameText.text = if (showSimpleTitle) {
                productDetails.description
            } else {
                // The two known product ids get localised names; any other id falls back to the
                // store description.
                val productName = when(productDetails.productId) {
                    "ai_quota_0_2_m" -> {
                        context.getString(R.string.p_name_ai_quota_0_2_m)
                    }
                    "ai_quota_2_m" -> {
                        context.getString(R.string.p_name_ai_quota_2_m)
                    }
                    else -> productDetails.description
                }
                productName
            }
        }

        val isCurrentAiQuota = productDetails.productId == "ai_quota_2_m"
        if (!isCurrentAiQuota) {
            holder.discountTag.visibility = View.GONE
        } else {
            // discount against ten times the base quota product's price kept in the extras
            val baseAmountMicros = item.extras?.getLong("ai_quota_0_2_m")
            // A missing or zero base price hides the tag, and this check also keeps the division
            // below from dividing by zero.
            if (baseAmountMicros != null && baseAmountMicros != 0L) {
                // Example: a base price of 1,000,000 micros times 10 is 10,000,000, and a price of
                // 8,000,000 gives a ratio of 0.2, so 20 percent.
                val ratio = 1.0 - item.priceAmountMicros.toDouble() / (baseAmountMicros * 10)
                val percentage = ratio * 100

                // A price above ten times the base gives a negative percentage and hides the tag.
                if (percentage < 0) {
                    holder.discountTag.visibility = View.GONE
                } else {
                    // Only values within one point of 10, 20, 30, 40 or 50 get a label, so 25 or
                    // 60 hides the tag.
                    val discountStringRes = when (percentage) {
                        in 9.0..11.0 -> R.string.p_discount_10_percent
                        in 19.0..21.0 -> R.string.p_discount_20_percent
                        in 29.0..31.0 -> R.string.p_discount_30_percent
                        in 39.0..41.0 -> R.string.p_discount_40_percent
                        in 49.0..51.0 -> R.string.p_discount_50_percent
                        else -> null
                    }

                    if (discountStringRes == null) {
                        holder.discountTag.visibility = View.GONE
                    } else {
                        holder.discountTag.text = context.getString(discountStringRes)
                        holder.discountTag.visibility = View.VISIBLE
                    }
                }

            } else {
                holder.discountTag.visibility = View.GONE
            }
        }

        // Selection is copied to both the checkbox and the row's selected state so the two always
        // agree after a bind.
        holder.checkBox.isChecked = item.isSelected
        holder.itemView.isSelected = item.isSelected
    }

    object ProductDiffCallback : DiffUtil.ItemCallback<GoogleProductVO>() {
        override fun areItemsTheSame(
                oldItem: GoogleProductVO,
                newItem: GoogleProductVO
        ): Boolean {
            // Returning false makes DiffUtil treat every row as a new item on each submitted list,
            // so rows are removed and reinserted rather than updated in place, and
            // areContentsTheSame is not consulted.
            return false
        }

        override fun areContentsTheSame(
                oldItem: GoogleProductVO,
                newItem: GoogleProductVO
        ): Boolean {
            return oldItem.getProductKey() == newItem.getProductKey()
        }
    }
}
