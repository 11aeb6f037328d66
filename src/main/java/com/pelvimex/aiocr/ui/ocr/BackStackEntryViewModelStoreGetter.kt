/*
 * Gives the view-model store of a lazily resolved back-stack entry; the entry is looked up only on
 * the first invoke.
 */
package com.pelvimex.aiocr.ui.ocr

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

class BackStackEntryViewModelStoreGetter(
    private val backStackEntry: Lazy<NavBackStackEntry>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = backStackEntry.value.viewModelStore
}
