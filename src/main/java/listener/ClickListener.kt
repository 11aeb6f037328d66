package listener

import android.view.View
import app.ui.list.SelectableListAdapter

/** Forwards a row click to the adapter's item click listener, read at click time. */
class ClickListener(
    private val adapter: SelectableListAdapter,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClickListener?.onClick(v)
    }
}
