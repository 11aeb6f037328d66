/*
 * Inflates the fixed layout for one wizard page, with no state or logic, so every instance shows
 * the same content.
 */
package com.pelvimex.aiocr.ui.wizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelvimex.aiocr.R

/** A class shows a single page of the wizard. */
class WizardPageFragment : Fragment() {
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    val view = inflater.inflate(R.layout.fragment_wizard_page, container, false)
    
    return view
  }
}
