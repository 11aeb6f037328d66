/*
 * Returns the fragment's arguments bundle, or throws IllegalStateException naming the fragment
 * when none were set.
 */
package com.pelvimex.aiocr.ui.ocr

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsGetter(
    private val fragment: Fragment
) : Function0<Bundle> {
    override fun invoke(): Bundle = fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
