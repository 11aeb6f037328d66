/*
 * Click listener whose onClick only reads the fragment's static defaultFlag into a local.
 */
package app.ocr.recognize;

import android.view.View;

import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment;

public final class TextRecognizeClickListener2 implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
	int i = TextRecognizeFragment.defaultFlag;
    }
}
