/*
 * Sets up the measuring popup and attaches a GlobalLayoutWatcher to its content, so each layout
 * pass reports a height to listener. The activity reference and inflated view are read by the
 * watcher on every pass.
 */
package app.config2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.pelvimex.aiocr.R;

// Zero-width, full-height popup whose visible frame is used to measure the soft keyboard height.
public final class KeyboardPopupWindow extends PopupWindow {
    public final Activity activity;
    public final View contentView;
    /**
     * While listener is null, the watcher measures but reports nothing.
     */
    public KeyboardHeightListener listener;
    public final View rootView;

    public KeyboardPopupWindow(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        this.contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_keyboard_height, null, false);
        setContentView(this.contentView);
        setSoftInputMode(21);
        // Lets the popup work with the input method, so its visible frame reflects the space the
        // keyboard takes.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Looked up once at construction and returned later by getParentView.
        this.rootView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering content, and full height lets its visible
        // bottom follow the keyboard's top edge.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutWatcher(this));
    }

    /** The activity's content view, which the popup is shown over. */
    public View getParentView() {
        return rootView;
    }
}
