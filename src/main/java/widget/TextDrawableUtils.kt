package widget

import android.graphics.drawable.Drawable
import android.widget.TextView

/** Compound drawables of a TextView. */
object TextDrawableUtils {
    object CompoundDrawables {
        /** Sets the four drawables at their own sizes (left, top, right, bottom). */
        fun setDrawables(view: TextView, left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) =
            view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }
}
