/*
 * Robolectric tests of the main screen's dialogs and click handlers: the battery and location
 * prompts, the catalog-driven prompt dialog with its one-shot events, link opening and the
 * password visibility toggle. Each test uses a fresh MainActivity and drains the main looper where
 * the code posts work.
 */
package unnamed

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.os.PowerManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.dtunnel.presentation.ui.MainActivity
import com.tconnect.pro.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Runs prompt number id of the activity's prompt manager through a DispatchTask; number 6 is
     * the battery prompt in the test below.
     */
    private fun prompt(id: Int) =
        DispatchTask(0, activity.prompts(), PromptManager::class.java, "p", "p()V", 0, 0, id).execute()

    /**
     * Confirms the newest alert dialog and returns the activity it started, or null when none was.
     */
    private fun confirmLatest(): Any? {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun batteryPromptOnlyWhileNotExempt() {
        val power = shadowOf(activity.getSystemService(PowerManager::class.java))
        power.setIgnoringBatteryOptimizations(activity.packageName, true)
        val before = ShadowAlertDialog.getLatestAlertDialog()
        // While the app is exempt the prompt shows no dialog, so the newest dialog is still the
        // one from before.
        prompt(6)
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog())
        power.setIgnoringBatteryOptimizations(activity.packageName, false)
        prompt(6)
        val intent = confirmLatest() as android.content.Intent
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.action)
    }

    @Test
    fun promptDialogTakesCatalogTextsAndShowsOncePerEvent() {
        // The dialog takes its title, message and button text from the Strings catalog.
        val fragment = activity.fragmentManager.findFragmentByTag("prompt") as PromptFragment
        val dialog = fragment.dialog
        assertEquals(Strings.get(Strings.promptTitle).text, shadowOf(dialog as Dialog).title.toString())
        assertEquals(Strings.get(Strings.promptMessage).text, dialog.message.text.toString())
        assertEquals(Strings.get(Strings.promptButton).text, dialog.button.text.toString())
        // The same Event object is posted twice and shows the dialog the first time only, since an
        // event is handled once.
        val event = Event(Unit)
        activity.actionViewModel.events.post(event)
        assertTrue(dialog.isShowing)
        dialog.button.performClick()
        assertFalse(dialog.isShowing)
        activity.actionViewModel.events.post(event)
        assertFalse(dialog.isShowing)
        // Confirming (ClickHandler 2) dispatches ConfirmAction and closes the dialog.
        activity.actionViewModel.events.post(Event(Unit))
        dialog.confirmButton.performClick()
        assertTrue(activity.actionViewModel.toggle.on)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun clickHandlers() {
        val view = View(activity)
        activity.addContentView(view, android.view.ViewGroup.LayoutParams(10, 10))
        // Kind 0 must store the chosen server's id as the current config.
        ClickHandler(0, activity.catalogViewModel, LocalizedText("server-2", "", null)).onClick(view)
        assertEquals("server-2", activity.mmkv.getString(ConfigSource.CURRENT_KEY, null))

        val link = LinkFragment()
        activity.fragmentManager.beginTransaction().add(link, "link").commitNow()
        // Kind 1 must open the link with its surrounding whitespace trimmed.
        ClickHandler(1, link, "  https://example.org/a \n").onClick(view)
        assertEquals("https://example.org/a", shadowOf(activity).nextStartedActivity.dataString)
        // With activity checking on, nothing resolves the link, so the start fails and the failure
        // toast shows.
        shadowOf(activity.application).checkActivities(true)
        ClickHandler(1, link, "https://example.org").onClick(view)
        assertEquals(Strings.get(Strings.openLinkFailed).text, ShadowToast.getTextOfLatestToast())

        // The screen's SSH password field and its eye icon (ClickHandler 3).
        val field = activity.findViewById<EditText>(R.id.password)!!.apply { setText("secret") }
        val eye = activity.findViewById<ImageView>(R.id.password_eye)!!
        // The first click shows the password, keeps the cursor at the end (6, the length of
        // "secret") and switches to the slashed-eye icon. The second click restores the input type
        // and the icon.
        eye.performClick()
        assertEquals(145, field.inputType)
        assertEquals(6, field.selectionEnd)
        assertEquals(R.drawable.ic_eye_slash, shadowOf(eye.drawable).createdFromResId)
        eye.performClick()
        assertEquals(129, field.inputType)
        assertEquals(R.drawable.ic_eye, shadowOf(eye.drawable).createdFromResId)

    }

    @Test
    fun locationPermissionAsksOrRecordsDenial() {
        val fragment = activity.fragmentManager.findFragmentByTag("permission") as PermissionFragment
        val dialog = fragment.dialog!!
        assertTrue(dialog.isShowing)
        // Confirming asks for fine location through the platform's permission request.
        dialog.confirmButton.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
        // Declining records the denial in mmkv and closes the dialog.
        dialog.button.performClick()
        assertTrue(fragment.settingsStore.value.storage.mmkv.getBoolean("PERMISSION_LOCATION_DENIED", false))
        assertFalse(dialog.isShowing)
        // Once declined, the dialog is not shown again.
        val again = PermissionFragment()
        activity.fragmentManager.beginTransaction().add(again, "again").commitNow()
        assertNull(again.dialog)
    }
}
