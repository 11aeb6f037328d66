/*
 * Passes a context click to the owner's itemContextClickListener, returning false when none is
 * set.
 */
package app.ui.list

import android.view.View

class ContextClickForwarder(
    private val owner: ColorAdapter
) : View.OnContextClickListener {
    override fun onContextClick(v: View?) =
        owner.itemContextClickListener?.onContextClick(v) ?: false
}
