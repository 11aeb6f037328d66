package listener

import android.view.View
import app.feature.ui.PurchaseProductAdapter
import app.ui.list.SelectableListAdapter

/** Forwards a row click to its adapter's item click listener, read at click time. */
class ClickListener private constructor(
    private val itemClickListener: () -> View.OnClickListener?,
    private val kind: Int,
) : View.OnClickListener {
    constructor(adapter: SelectableListAdapter, kind: Int) : this({ adapter.itemClickListener }, kind)
    constructor(adapter: PurchaseProductAdapter, kind: Int) : this({ adapter.itemClickListener }, kind)

    override fun onClick(v: View) {
        itemClickListener()?.onClick(v)
    }
}
