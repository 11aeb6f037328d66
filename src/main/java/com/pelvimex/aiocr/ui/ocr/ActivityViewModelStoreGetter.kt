/*
 * Returns the host activity's view-model store, so a fragment can share view models with its
 * activity.
 */
package com.pelvimex.aiocr.ui.ocr

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreGetter(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
