/*
 * Shows the app's introduction screen. It inflates the layout, wires the start button to run
 * nextClickCoroutine, and loads the wizard logo with rounded corners through Glide.
 */
package com.pelvimex.aiocr.ui.wizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pelvimex.aiocr.R
import androidx.lifecycle.lifecycleScope
import app.wizard.coroutine.nextClickCoroutine
import kotlinx.coroutines.launch
import util.dpToPx
import util.setDebouncedClickListener

/** A class shows a simple introduction to users of the App. * 為新用戶簡介 App 功能 */
class WizardFragment : Fragment() {
  
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_wizard, container, false)
  }
  
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    
    view.findViewById<View>(R.id.btn_start).setDebouncedClickListener(500L) {
      // The coroutine runs in the view's lifecycle scope, so it is cancelled once the view is
      // destroyed.
      viewLifecycleOwner.lifecycleScope.launch { nextClickCoroutine(this@WizardFragment) }
    }
    
    val iconImage = view.findViewById<ImageView>(R.id.image_icon)
  
    // RoundedCorners takes pixels, so the 24 dp radius is converted first.
    val radius = 24.dpToPx()
    val requestOptions = RequestOptions().transform(RoundedCorners(radius))
    
    // Glide.with(this) binds the image request to this fragment's lifecycle.
    Glide
        .with(this)
        .load(R.drawable.ic_wizard_logo)
        .apply(requestOptions)
        .into(iconImage)
  }
}
