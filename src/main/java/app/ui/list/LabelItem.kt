package app.ui.list

import androidx.annotation.StringRes

/** A row of a selectable list: its label and whether it is the selected one. */
data class LabelItem(
    @StringRes val labelRes: Int,
    val isSelected: Boolean,
)
