/*
 * Callback for the keyboard height that GlobalLayoutWatcher measures, which is 0 when the visible
 * frame reaches the display bottom.
 */
package app.config2;

public interface KeyboardHeightListener {
    void onHeightChanged(int height);
}
