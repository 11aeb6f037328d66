/*
 * Measures the soft keyboard on every global layout of a KeyboardPopupWindow's content. It
 * subtracts the bottom of the popup's visible display frame from the display height and sends the
 * difference to the window's listener. Nothing is reported while no listener is assigned.
 */
package app.config2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

public final class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardPopupWindow popupWindow;

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        KeyboardPopupWindow keyboardPopupWindow = this.popupWindow;
        if (keyboardPopupWindow.contentView != null) {
            Point point = new Point();
            Activity activity = keyboardPopupWindow.activity;
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            Rect rect = new Rect();
            keyboardPopupWindow.contentView.getWindowVisibleDisplayFrame(rect);
            int orientation = activity.getResources().getConfiguration().orientation;
            int screenHeight = point.y;
            int visibleBottom = rect.bottom;
            // For example, a display 2000 px tall with a visible bottom of 1200 gives 800. A
            // visible bottom equal to the display height gives 0.
            int keyboardHeight = screenHeight - visibleBottom;
            if (keyboardHeight == 0) {
                // A zero height is reported explicitly, so listeners see the value return to 0.
                KeyboardHeightListener heightListener = keyboardPopupWindow.listener;
                if (heightListener != null) {
                    heightListener.onHeightChanged(0);
                    return;
                }
                return;
            }
            // Portrait and landscape report the same difference, so orientation changes only which
            // branch runs, not the value.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                KeyboardHeightListener heightListener = keyboardPopupWindow.listener;
                if (heightListener != null) {
                    heightListener.onHeightChanged(keyboardHeight);
                    return;
                }
                return;
            }
            KeyboardHeightListener heightListener = keyboardPopupWindow.listener;
            if (heightListener != null) {
                heightListener.onHeightChanged(keyboardHeight);
            }
        }
    }

    public GlobalLayoutWatcher(KeyboardPopupWindow keyboardPopupWindow) {
        this.popupWindow = keyboardPopupWindow;
    }
}
