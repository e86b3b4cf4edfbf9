package unnamed

import android.Manifest
import android.app.Fragment
import android.content.pm.PackageManager
import android.os.Bundle
import com.tencent.mmkv.MMKV

/**
 * Asks for fine location through a [PermissionDialog] while the permission is missing and the
 * user has not declined it: confirming starts the system request, "not now" records the denial
 * (see [PermissionClickListener]).
 */
class PermissionFragment : Fragment() {
    @JvmField
    val permissionRequester = PermissionRequester(this)

    /**
     * Lazy, so MMKV is opened only on first use, which is onCreate.
     */
    @JvmField
    val settingsStore: Lazy<SettingsStore> = lazy { SettingsStore(MMKV.defaultMMKV()) }

    @JvmField
    var dialog: PermissionDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once a denial is recorded, the prompt is never shown again, even while the permission is
        // still missing.
        val denied = settingsStore.value.storage.mmkv.getBoolean("PERMISSION_LOCATION_DENIED", false)
        val granted = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        // With nothing to ask, dialog stays null, and a later permission result has nothing to
        // dismiss.
        if (denied || granted) return
        val dialog = PermissionDialog(activity)
        dialog.setTitle(Texts.get(TextKeys.promptTitle).text)
        dialog.setMessageText(Texts.get(TextKeys.promptMessage).text)
        dialog.setButtonText(Texts.get(TextKeys.promptButton).text)
        // Kind 0 is the confirm path that starts the system request. Kind 1 is the second button,
        // which records the denial.
        dialog.confirmButton.setOnClickListener(PermissionClickListener(this, 0))
        dialog.setButtonAction(PermissionClickListener(this, 1))
        // Kept so that onRequestPermissionsResult can close it.
        this.dialog = dialog
        dialog.show()
    }

    /** The system request has been answered, so the dialog that led to it closes. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results under any other request code leave the dialog open.
        if (requestCode == PermissionRequester.REQUEST_CODE) dialog?.dismiss()
    }
}
