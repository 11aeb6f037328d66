package app.ocr.recognize

import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the language list of the view model, passes it to the language popup and
 * shows the selected language.
 */
suspend fun TextRecognizeFragment.langSelectorCoroutine() {
    // collectLatest abandons work on an older list as soon as a newer one arrives.
    aiOcrViewModel.languageItems.collectLatest {
        // Null or empty lists are ignored, so the popup items and label stay unchanged.
        if (it.isNullOrEmpty()) return@collectLatest
        
        // Without a popup, only the label is updated.
        popupDialog?.let { dialog -> dialog.adapter.submitList(it) }
        it.firstOrNull { item -> item.isSelected }?.let { item ->
            currentLang.text = getString(item.labelRes)
        }
    }
}
