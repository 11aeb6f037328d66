package app.feature.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One row of a feature (privilege) list: its icon and its text. */
data class FeatureItem(
    @DrawableRes val iconRes: Int,
    @StringRes val title: Int,
)
