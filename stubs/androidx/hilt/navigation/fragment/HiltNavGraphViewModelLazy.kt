// Stand-in for hiltNavGraphViewModels (androidx.hilt:hilt-navigation-fragment is not served here;
// androidx.hilt:hilt-navigation, which it builds on, is): a ViewModel scoped to the back stack
// entry of a navigation graph and made by the Hilt ViewModel factory.
package androidx.hilt.navigation.fragment

import androidx.annotation.IdRes
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController

/**
 * The ViewModel of type [VM] kept by the back stack entry of the graph [navGraphId], which must be
 * on the back stack when it is first read; every fragment in that graph gets the same instance.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.hiltNavGraphViewModels(@IdRes navGraphId: Int): Lazy<VM> {
    val backStackEntry by lazy { findNavController().getBackStackEntry(navGraphId) }
    return createViewModelLazy(
        VM::class,
        storeProducer = { backStackEntry.viewModelStore },
        extrasProducer = { backStackEntry.defaultViewModelCreationExtras },
        factoryProducer = { HiltViewModelFactory(requireActivity(), backStackEntry) },
    )
}
