/*
 * Action-mode callback that keeps the mode's menu empty by clearing its items at creation and
 * again on every prepare pass, and handles no item clicks.
 */
package app.ocr.editor;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public final class ClearMenuActionCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (menu != null) menu.clear();
        return true; // start the action mode with an empty menu
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (menu != null) menu.clear();
        // Returning false tells the framework this prepare pass left the menu unchanged.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Returning false leaves every click unhandled by this callback.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // no-op
    }
}
