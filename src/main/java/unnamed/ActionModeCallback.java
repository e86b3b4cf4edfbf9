package unnamed;

import android.view.ActionMode;

/**
 * Told when an action mode the action bar started is destroyed.
 */
public interface ActionModeCallback {
    void onDestroyActionMode(ActionMode mode);
}
