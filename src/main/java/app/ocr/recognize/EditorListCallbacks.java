/*
 * Forwards editor-list events to the fragment and its view model: deleting an empty editor
 * launches a page-deletion coroutine, dismissal sets the fragment's touchHandled flag, and content
 * edits go to scheduleContentUpdate.
 */
package app.ocr.recognize;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment;
import com.pelvimex.aiocr.ui.ocr.view.AiOcrEditorListContainer;
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class EditorListCallbacks implements AiOcrEditorListContainer.EventListener {
    public final TextRecognizeFragment fragment;
    
    public EditorListCallbacks(TextRecognizeFragment fragment){
       this.fragment = fragment;
    }
    
    @Override
    public final void onEmptyEditorDelete(String str) {
    	int i = TextRecognizeFragment.defaultFlag;
        AiOcrViewModel viewModel = fragment.getAiOcrViewModel();
        // getClass() throws NullPointerException if the fragment returned no view model, before
        // anything is launched.
        viewModel.getClass();
        // Runs on the IO dispatcher in viewModelScope, so the deletion does not block the caller
        // and is cancelled with the view model.
        BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new ocr.viewmodel.coroutines.DeletePageCoroutine(viewModel, str, null));
    }

    @Override
    public final void onEditorDismissed() {
        fragment.touchHandled = true;
    }

    @Override
    public final void onContentChanged(String str, Spannable spannable) {
    	int i = TextRecognizeFragment.defaultFlag;
        AiOcrViewModel viewModel = fragment.getAiOcrViewModel();
        // A null spannable becomes an empty SpannableStringBuilder, so the view model never
        // receives null content.
        if (spannable == null) {
        	spannable = new SpannableStringBuilder();
        }
        viewModel.scheduleContentUpdate(str, spannable, 5000L);
    }
}
