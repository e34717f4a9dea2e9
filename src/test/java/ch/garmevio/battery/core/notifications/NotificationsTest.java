/*
 * Drives the notification settings under Robolectric. The Settings activity's dialog preference
 * edits the saved list of notification items, and the foreground notification of
 * BatteryLevelNotificationService shows the charge level and those items. sendLevel posts a sticky
 * battery broadcast and idles the main looper, so the service has rebuilt its notification before
 * a test reads the last one. openDialog, openAndDeleteFirst and deleteFirstAndSave build on each
 * other: each opens the dialog from the root screen, the second also deletes the first row, and
 * the third then taps OK. The tests start from a list holding Temperature first and Current usage
 * second, as their assertions show.
 */
package ch.garmevio.battery.core.notifications;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.garmevio.battery.core.settings.Settings;
import ch.garmevio.battery.core.widget_configure.SelectUnitFragment;

import com.jiu.qcdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lib.common.battery.data.units.NotificationItem;
import lib.common.battery.data.units.UnitDefinition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Level 55 with scale 100 gives 55 %, and EXTRA_TEMPERATURE is in tenths of a degree Celsius,
     * so 250 means 25 °C. Idling the main looper delivers the broadcast before this returns.
     */
    private static void sendLevel(Context context, int level) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Notification notification, String key) {
        // String.valueOf turns a missing extra into the text "null" rather than throwing, so a
        // check against an empty string fails on a visibly wrong value.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    private static NotificationsDialogPreference openDialog(Settings settings) {
        // The dialog preference is the root screen's second row.
        settings.getPreferenceScreen().onItemClick(null, null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Looking the preference up by key lets callers reach its adapter and onClick even after
        // its dialog has closed.
        return (NotificationsDialogPreference) settings.findPreference("KEY_NOTIFICATION_DIALOG");
    }

    @Test
    public void dialogReplacesAnItemOnOkAndCancelKeepsTheSavedOnes() {
        // setup runs the activity through resume, so the preference screen exists before
        // openDialog clicks it. The controller is kept so the activity can be torn down later with
        // the dialog still open.
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        NotificationsDialogPreference preference = openDialog(settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout rows = dialog.findViewById(R.id.mMoreInfoListEditor);
        // Deleting row 0 and adding one item leaves two items. The second item is the unit at
        // position 2 of the selector list, which the assertions expect to be battery voltage.
        rows.getChildAt(0).findViewById(R.id.mDelete).performClick();
        dialog.findViewById(R.id.mAddButton).performClick();
        // Running the pending transactions makes the selector fragment, added under tag
        // "edit_unit", findable straight away.
        settings.getFragmentManager().executePendingTransactions();
        SelectUnitFragment selector = (SelectUnitFragment) settings.getFragmentManager().findFragmentByTag("edit_unit");
        ((AlertDialog) selector.getDialog()).getListView().performItemClick(null, 2, 0);
        // The test passes 1 to make the preference store the edited list, as the size and order
        // checks below confirm; passing 0 further down leaves the stored list untouched.
        preference.onClick(dialog, 1);

        List<NotificationItem> saved = Settings.getNotificationUnits(settings);
        assertEquals(2, saved.size());
        assertEquals(UnitDefinition.TYPE_TIME, saved.get(0).getType());
        assertEquals(UnitDefinition.BATTERY_VOLTAGE, saved.get(1).getCode());
        // The summary shows the titles of the saved items, so the newly added title must appear in
        // it.
        assertTrue(preference.getSummary().toString().contains(saved.get(1).getTitle()));

        // After a cancel, both the stored list and the adapter must still hold two items, so the
        // deletion made in the dialog is discarded from the adapter as well.
        dialog = openAndDeleteFirst(settings);
        preference.onClick(dialog, 0);
        assertEquals(2, Settings.getNotificationUnits(settings).size());
        assertEquals(2, preference.adapter.getCount());

        // Leaving the screen with the dialog open closes it as a cancel.
        dialog = openAndDeleteFirst(settings);
        // Destroying the activity with the dialog open must dismiss it and drop the pending
        // deletion, just as a cancel does.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        assertEquals(2, preference.adapter.getCount());
    }

    /** Opens the dialog and deletes its first item. */
    private static Dialog openAndDeleteFirst(Settings settings) {
        openDialog(settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LinearLayout) dialog.findViewById(R.id.mMoreInfoListEditor)).getChildAt(0).findViewById(R.id.mDelete).performClick();
        return dialog;
    }

    /** Deletes the first item of the opened dialog and taps OK. */
    private static void deleteFirstAndSave(Settings settings) {
        Dialog dialog = openAndDeleteFirst(settings);
        ((ViewGroup) dialog.findViewById(R.id.mForButtons)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsOfOneAndOfNoneSavedInTheDialogAreWhatTheNotificationAndTheDialogShow() {
        Context context = RuntimeEnvironment.getApplication();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // The service is created before the list is edited, so each later broadcast shows how the
        // notification follows the saved settings.
        BatteryLevelNotificationService service = Robolectric.buildService(BatteryLevelNotificationService.class).create().get();
        deleteFirstAndSave(settings); // "Temperature" goes, "Current usage" stays
        sendLevel(context, 55);
        String text = text(shadowOf(service).getLastForegroundNotification(), Notification.EXTRA_TEXT);
        // With one item left, the text starts with that item's label, and the reopened dialog
        // reloads exactly one row.
        assertTrue(text.startsWith("Current usage: "));
        assertFalse(text.contains("Temperature"));
        NotificationsDialogPreference preference = openDialog(settings);
        assertEquals(1, preference.adapter.getCount());

        // The dialog still open is dismissed first, so getLatestDialog in the next step returns
        // the newly opened instance.
        ShadowDialog.getLatestDialog().dismiss();
        deleteFirstAndSave(settings);
        sendLevel(context, 56);
        // With no items saved, the notification text is an empty string rather than missing. The
        // same preference object's adapter then reloads zero rows.
        assertEquals("", text(shadowOf(service).getLastForegroundNotification(), Notification.EXTRA_TEXT));
        openDialog(settings);
        assertEquals(0, preference.adapter.getCount());
    }

    @Test
    public void notificationShowsTheLevelAndItemsAndThePreview() {
        Context context = RuntimeEnvironment.getApplication();
        // No settings screen is involved here, so the service works from the default item list.
        BatteryLevelNotificationService service = Robolectric.buildService(BatteryLevelNotificationService.class).create().get();
        sendLevel(context, 40);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Charge level 40 %", text(notification, Notification.EXTRA_TITLE));
        // The default unit of the test locale (en_US) is Fahrenheit: 25 °C shows as 77 °F.
        assertTrue(text(notification, Notification.EXTRA_TEXT).startsWith("Temperature: 77.0 \u2109"));
        // A second broadcast must update the title, so the notification follows every level change
        // and not only the first one.
        sendLevel(context, 41);
        assertEquals("Charge level 41 %", text(shadowOf(service).getLastForegroundNotification(), Notification.EXTRA_TITLE));

        BatteryLevelPreviewService preview = Robolectric.buildService(BatteryLevelPreviewService.class).create().get();
        // These settings are built but never saved. The preview renders them instead of the stored
        // ones, and with them the notification text is empty.
        NotificationSettings unsaved = new NotificationSettings(true, false, 2, 1, new NotificationAdapter(context));
        // onHandleWork is called directly, so the work runs synchronously on the test thread. The
        // "end-preview" action goes back to the stored settings, whose text starts with
        // Temperature.
        preview.onHandleWork(new Intent("start-preview").putExtra("notif-settings-extra", unsaved));
        assertEquals("", text(shadowOf(preview).getLastForegroundNotification(), Notification.EXTRA_TEXT));
        preview.onHandleWork(new Intent("end-preview"));
        assertTrue(text(shadowOf(preview).getLastForegroundNotification(), Notification.EXTRA_TEXT).startsWith("Temperature"));
    }
}
