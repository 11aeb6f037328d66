/*
 * Gives the host activity's default view-model factory on each call, so view models scoped to the
 * activity are built by it.
 */
package com.pelvimex.aiocr.ui.ocr

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryGetter(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
