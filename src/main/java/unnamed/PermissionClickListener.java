/*
 * Handles clicks on a permission prompt: action 0 asks for fine location permission through the
 * host's requester, and any other action stores the PERMISSION_LOCATION_DENIED flag in the host's
 * settings storage and dismisses the host's dialog if present.
 */
package unnamed;

import android.view.View;

public final class PermissionClickListener implements View.OnClickListener {
    public final int action;
    public final PermissionFragment host;

    public PermissionClickListener(PermissionFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                this.host.permissionRequester.launch("android.permission.ACCESS_FINE_LOCATION");
                break;
            default:
                this.host.settingsStore.getValue().storage.mmkv.putBoolean("PERMISSION_LOCATION_DENIED", true);
                PermissionDialog dialog = this.host.dialog;
                if (dialog != null)
                    dialog.dismiss();
                break;
        }
    }
}
