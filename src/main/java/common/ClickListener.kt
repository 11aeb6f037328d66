package common

import android.view.View
import app.feature.ui.PurchaseProductAdapter

/** Forwards a product row's click to the adapter's item click listener, read at click time. */
class ClickListener(
    private val adapter: PurchaseProductAdapter,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClickListener?.onClick(v)
    }
}
