package model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One row of the AI feature list: its icon and its text. */
data class FeatureItem(
    @DrawableRes val iconRes: Int,
    @StringRes val title: Int,
)
