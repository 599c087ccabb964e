/*
 * These Robolectric tests drive the settings panel of the EssentialCalls activity by clicking its
 * views, then check both what SettingsStore holds and what the reopened panel shows. Each test
 * opens the panel with the main-screen button and closes it by clicking its background, calling
 * idle() after each click so the views are in place before they are looked up. A SettingsStore on
 * the application context reads the values the activity writes, and some tests seed it before
 * launch to set the starting state. Other tests cover three more features: the notification
 * checkbox, its confirmation dialog and the restart of a running EssentialService; picking default
 * tones from the ringtone list; and the what's-new screen, which depends on the stored code
 * version.
 */
package com.galvalin.essential.calls;

import static com.galvalin.essential.calls.Fixtures.contact;
import static com.galvalin.essential.calls.Fixtures.idle;
import static com.galvalin.essential.calls.Fixtures.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvalin.essential.calls.contacts.ContactStore;
import com.galvalin.essential.calls.essentialservice.EssentialService;
import com.galvalin.essential.calls.preferences.SettingsStore;
import com.galvalin.essential.calls.screens.ringtone.Ringtone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so this store and the context are fresh
     * for every test.
     */
    private final SettingsStore settings = new SettingsStore(context);

    /**
     * Returns the same activity so a call can wrap launch() directly; later lookups of panel views
     * depend on the idle() after the click.
     */
    private static EssentialCalls openSettings(EssentialCalls activity) {
        activity.findViewById(R.id.button_settings).performClick();
        idle();
        return activity;
    }

    private static void closeSettings(EssentialCalls activity) {
        // The panel's background layout closes it; the first test shows its radio group is gone
        // afterwards.
        activity.findViewById(R.id.relativeLayout_settings).performClick();
        idle();
    }

    /**
     * Scans the adapter from index 0 until an item's URI equals uri. The loop has no end check, so
     * uri must be present in the list.
     */
    private static int position(ListView tones, String uri) {
        int position = 0;
        while (!((Ringtone) tones.getAdapter().getItem(position)).getUri().equals(uri)) {
            position++;
        }
        return position;
    }

    private static void drag(SeekBar bar, int progress) {
        // setProgress alone does not report the release of a drag, so the test then calls
        // onStopTrackingTouch on the listener the shadow holds. The asserts that follow show the
        // volume is stored at that point.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void settingsOpenFromTheMainScreenAndCloseOnTheBackground() {
        EssentialCalls activity = openSettings(launch());
        // radioGroup1 exists only while the panel is open, so its presence marks the panel as
        // shown.
        assertNotNull(activity.findViewById(R.id.radioGroup1));

        closeSettings(activity);
        assertNull(activity.findViewById(R.id.radioGroup1));
    }

    @Test
    public void ringerSettingsAreStoredAndShownAgain() {
        EssentialCalls activity = openSettings(launch());
        SeekBar ringerBar = activity.findViewById(R.id.volume_seekbar);
        CheckBox ringerAuto = activity.findViewById(R.id.checkBox_settings_ringer_auto);
        // By default automatic ringer volume is on and its bar is hidden.
        assertTrue(ringerAuto.isChecked());
        assertEquals(View.INVISIBLE, ringerBar.getVisibility());

        // The ringer radios store 0 for vibrate and -1 for silent.
        activity.findViewById(R.id.radio_vibrate_mode).performClick();
        assertEquals(0, settings.getInt("ringer_mode"));
        activity.findViewById(R.id.radio_silent_mode).performClick();
        assertEquals(-1, settings.getInt("ringer_mode"));
        // Unchecking auto stores 0 and reveals the bar, which drag then sets to 3.
        ringerAuto.performClick();
        assertEquals(0, settings.getInt("ringer_auto"));
        assertEquals(View.VISIBLE, ringerBar.getVisibility());
        drag(ringerBar, 3);
        assertEquals(3, settings.getInt("ringer_volume"));
        // Auto deactivation starts checked, so this click turns it off and reveals the silent box;
        // the next click checks that box.
        activity.findViewById(R.id.checkBox_settings_deactivation_volume_auto).performClick();
        activity.findViewById(R.id.checkBox_settings_deactivation_volume_silent).performClick();
        assertEquals(0, settings.getInt("deactivation_volume_auto"));
        assertEquals(1, settings.getInt("deactivation_volume_silent"));

        closeSettings(activity);
        // Views are looked up again after reopening, so these checks read the state rebuilt from
        // the store, not the old views.
        openSettings(activity);
        assertEquals(R.id.radio_silent_mode, ((RadioGroup) activity.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox_settings_ringer_auto)).isChecked());
        assertEquals(3, ((SeekBar) activity.findViewById(R.id.volume_seekbar)).getProgress());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox_settings_deactivation_volume_auto)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox_settings_deactivation_volume_silent)).isChecked());
        // The deactivation bar stays hidden because the silent box is checked.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.volume_deactivation_seekbar).getVisibility());
    }

    @Test
    public void deactivationBoxesShowOnlyTheControlsThatApply() {
        EssentialCalls activity = openSettings(launch());
        CheckBox auto = activity.findViewById(R.id.checkBox_settings_deactivation_volume_auto);
        CheckBox silent = activity.findViewById(R.id.checkBox_settings_deactivation_volume_silent);
        SeekBar bar = activity.findViewById(R.id.volume_deactivation_seekbar);
        // With auto deactivation on, the silent box is GONE rather than INVISIBLE.
        assertEquals(View.GONE, silent.getVisibility());

        auto.performClick();
        assertEquals(View.VISIBLE, silent.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        drag(bar, 2);
        assertEquals(2, settings.getInt("deactivation_volume"));
        // Checking silent hides the bar but keeps its space (INVISIBLE); unchecking it shows the
        // bar again with its progress of 2 kept.
        silent.performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        silent.performClick();
        assertEquals(0, settings.getInt("deactivation_volume_silent"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(2, bar.getProgress());

        // Silent is checked again before auto is turned back on. The stored silent value still
        // becomes 0 and the box goes GONE, so turning auto on clears it.
        silent.performClick();
        auto.performClick();
        assertEquals(1, settings.getInt("deactivation_volume_auto"));
        assertEquals(0, settings.getInt("deactivation_volume_silent"));
        assertEquals(View.GONE, silent.getVisibility());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Turning auto off again shows the box unchecked and the bar visible, which confirms the
        // earlier reset.
        auto.performClick();
        assertFalse(silent.isChecked());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void aBarShownWithNoStoredVolumeStoresItsPosition() {
        EssentialCalls activity = openSettings(launch());
        int max = ((SeekBar) activity.findViewById(R.id.volume_seekbar)).getMax();

        // Nothing stored a ringer volume yet, so revealing the bar stores its current position,
        // the maximum.
        activity.findViewById(R.id.checkBox_settings_ringer_auto).performClick();
        assertEquals(max, settings.getInt("ringer_volume"));
        activity.findViewById(R.id.checkBox_settings_deactivation_volume_auto).performClick();
        assertEquals(max, settings.getInt("deactivation_volume"));

        closeSettings(activity);
        // A stored -1 is handled like no value: reopening puts the bar at its maximum and writes
        // that back.
        settings.putInt("ringer_volume", -1);
        openSettings(activity);
        assertEquals(max, ((SeekBar) activity.findViewById(R.id.volume_seekbar)).getProgress());
        assertEquals(max, settings.getInt("ringer_volume"));
    }

    @Test
    public void reopenedSettingsShowTheStoredDeactivationVolume() {
        EssentialCalls activity = openSettings(launch());
        activity.findViewById(R.id.checkBox_settings_deactivation_volume_auto).performClick();
        drag(activity.findViewById(R.id.volume_deactivation_seekbar), 4);

        closeSettings(activity);
        openSettings(activity);
        assertEquals(4, ((SeekBar) activity.findViewById(R.id.volume_deactivation_seekbar)).getProgress());
        assertEquals(4, settings.getInt("deactivation_volume"));
    }

    @Test
    public void notificationSettingReachesTheRunningService() {
        // One contact is added because, as ServiceTest shows, the service stops itself when the
        // library is empty.
        new ContactStore(context).addContact(contact("Maria", "2101234567", 1, 1));
        settings.putInt("service_state", 1);
        ServiceController<EssentialService> service = Robolectric.buildService(EssentialService.class).create().startCommand(0, 1);
        EssentialCalls activity = openSettings(launch());
        CheckBox box = activity.findViewById(R.id.checkbox_show_notification);
        assertTrue(box.isChecked());

        // Unchecking the box opens a dialog. The negative button cancels, so the box stays checked
        // and 1 stays stored.
        box.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(box.isChecked());
        assertEquals(1, settings.getInt("notification_auto"));
        // Clears the queue of started services so the next getNextStartedService returns only the
        // restart that the confirmed change triggers.
        shadowOf(activity.getApplication()).clearStartedServices();

        box.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, settings.getInt("notification_auto"));
        Intent restart = shadowOf(activity.getApplication()).getNextStartedService();
        // The activity's restart intent is fed into the running controller, and the service then
        // leaves the foreground.
        service.withIntent(restart).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // Checking the box again asks nothing, stores 1 at once, and the next start brings the
        // service back to the foreground.
        box.performClick();
        assertEquals(1, settings.getInt("notification_auto"));
        service.withIntent(shadowOf(activity.getApplication()).getNextStartedService()).startCommand(0, 3);
        assertFalse(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void defaultTonesArePickedFromSettings() {
        String bell = Fixtures.addTone(context, "Bell");
        String chime = Fixtures.addTone(context, "Chime");
        // Chime is seeded as the SMS default so the list can be checked for marking it selected.
        settings.putString("default_sms_notification_uri", chime);
        EssentialCalls activity = openSettings(launch());

        activity.findViewById(R.id.button_settings_select_ringtone_notification).performClick();
        idle();
        ListView tones = activity.findViewById(R.id.listview_ringtone);
        // The asserts that follow show that position 1 is the Bell entry. OK then stores its URI
        // and title and puts the title on the button.
        tones.performItemClick(tones.getChildAt(1), 1, 1);
        activity.findViewById(R.id.button_ringtone_fragment_ok).performClick();
        idle();
        assertEquals(bell, settings.getString("default_ringtone_notification_uri"));
        assertEquals("Bell", settings.getString("default_ringtone_notification_title"));
        assertEquals("Bell", ((Button) activity.findViewById(R.id.button_settings_select_ringtone_notification)).getText().toString());

        activity.findViewById(R.id.button_settings_select_sms_notification).performClick();
        idle();
        tones = activity.findViewById(R.id.listview_ringtone);
        // position() is needed because Chime's index in the list is not fixed; the stored default
        // is marked selected.
        assertTrue(((Ringtone) tones.getAdapter().getItem(position(tones, chime))).isSelected());
        tones.performItemClick(tones.getChildAt(1), 1, 1);
        activity.findViewById(R.id.button_ringtone_fragment_ok).performClick();
        idle();
        assertEquals(bell, settings.getString("default_sms_notification_uri"));
        assertEquals("Bell", ((Button) activity.findViewById(R.id.button_settings_select_sms_notification)).getText().toString());
    }

    @Test
    public void whatsNewShowsAfterAnUpdateOnly() {
        // A stored version of 18, below the current 20, shows the what's-new text once and updates
        // the stored version to 20.
        settings.putInt("code_version", 18);
        EssentialCalls activity = launch();
        assertEquals(activity.getString(R.string.whats_new_20),
                ((TextView) activity.findViewById(R.id.textview_whats_new_text)).getText().toString());
        assertEquals(20, settings.getInt("code_version"));
        activity.findViewById(R.id.button_whats_new_ok).performClick();
        idle();
        assertNull(activity.findViewById(R.id.textview_whats_new_text));

        // A second launch with 20 stored shows nothing, and a stored -1 also shows nothing, so -1
        // is not treated as an older version.
        assertNull(launch().findViewById(R.id.textview_whats_new_text));
        settings.putInt("code_version", -1);
        assertNull(launch().findViewById(R.id.textview_whats_new_text));
    }
}
