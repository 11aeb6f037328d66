/*
 * Looks up the nav_graph back-stack entry through the fragment's nav controller; getBackStackEntry
 * throws if that graph is not on the back stack.
 */
package com.pelvimex.aiocr.ui.ocr

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvimex.aiocr.R

class NavGraphGetter(
    private val fragment: Fragment
) : Function0<Any> {
    override fun invoke(): Any = fragment.findNavController().getBackStackEntry(R.id.nav_graph)
}
