/*
 * Lazily gives the host activity's default view-model creation extras; requireActivity throws if
 * the fragment is not attached.
 */
package com.pelvimex.aiocr.ui.ocr

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasGetter(
    private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = fragment.requireActivity().defaultViewModelCreationExtras
}
