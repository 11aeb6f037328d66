/*
 * Forwards a click to the owner's itemClickListener, reading it at click time; both variant values
 * reach the same listener, and a null listener ignores the click.
 */
package app.ui.list

import android.view.View

class ClickForwarder(
    private val owner: ColorAdapter,
    private val variant: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (variant) {
                0 -> owner.itemClickListener
                else -> owner.itemClickListener
            }
            ?.onClick(v)
    }
}
