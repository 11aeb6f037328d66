package app.fragment.tags

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener

/**
 * Each tag is consumed on its first attach, so a fragment attached again under the same tag gets
 * nothing more.
 */
class FragmentDetachListener(val owner: FragmentTags) : FragmentOnAttachListener {

    override fun onAttachFragment(fm: FragmentManager, fragment: Fragment) {
        // Only fragments whose tag was still awaiting attach get the owner's observer
        if (this.owner.tags.remove(fragment.tag)) {
            fragment.lifecycle.OooO00o(this.owner.observer)
        }
    }
}
