/*
 * Builds, on each call, a factory that takes the host activity as its nav graph scope and the
 * resolved back-stack entry as its owner.
 */
package com.pelvimex.aiocr.ui.ocr

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import app.common.BackStackEntryAssistedFactory

class BackStackEntryFactoryGetter(
    private val fragment: Fragment,
    private val backStackEntry: Lazy<NavBackStackEntry>
) : Function0<Any> {
    /**
     * Reading backStackEntry.value forces the lazy lookup, so the entry must already be on the
     * back stack when this runs.
     */
    override fun invoke(): Any = BackStackEntryAssistedFactory.Factory(
        navGraphScope = fragment.requireActivity(),
        navBackStackEntryOwner = backStackEntry.value
    )
}
