/*
 * Robolectric tests for the time-trigger feature of the main activity: the panel with its time
 * picker and day toggles, the status line, and the alarms set through TimeTrigerScheduler. Results
 * are read back from the settings store under the "triger_" keys, from the shadow alarm manager,
 * from started and stopped service intents, and from toasts. Most tests open the panel by clicking
 * its toggle and drive the picker through the helpers below. Scheduler tests seed settings, call
 * scheduleAlarms directly, then fire shadow alarms and idle the looper so the switch and service
 * state can be checked.
 */
package com.galvalin.essential.calls.timetriger;

import static com.galvalin.essential.calls.Fixtures.idle;
import static com.galvalin.essential.calls.Fixtures.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvalin.essential.calls.EssentialCalls;
import com.galvalin.essential.calls.R;
import com.galvalin.essential.calls.essentialservice.EssentialService;
import com.galvalin.essential.calls.preferences.SettingsStore;
import com.galvalin.essential.calls.preferences.WakeLockHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TimeTriggerTest {
    /**
     * Ordered Monday first, so an index from the DAY_OF_WEEK formula below maps straight to a
     * "triger_" day key.
     */
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore(context);
    /**
     * Shadow of the application's AlarmManager; getScheduledAlarms lists the alarms currently set
     * through it, so a cancelled alarm drops out of the count.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /**
     * Seeds the four range keys that the panel, the status line and the scheduler read. A launch
     * or a scheduleAlarms call must come after this to see the values.
     */
    private void storeTimes(int startHour, int startMinute, int stopHour, int stopMinute) {
        settings.putInt("triger_hour_start", startHour);
        settings.putInt("triger_minute_start", startMinute);
        settings.putInt("triger_hour_stop", stopHour);
        settings.putInt("triger_minute_stop", stopMinute);
    }

    private static String text(EssentialCalls activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static EssentialCalls openPanel() {
        EssentialCalls activity = launch();
        activity.findViewById(R.id.toggle_time_triger).performClick();
        return activity;
    }

    /**
     * setText alone leaves an out-of-range value in place: pick relies on this to reach the OK
     * button's validation with "24". The key-up event is what makes the field clamp, as the clamp
     * test shows with 27 becoming 23.
     */
    private static void type(EditText field, String value) {
        field.setText(value);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
    }

    /**
     * Opens the picker for the given time button, writes raw text without a key event so nothing
     * is clamped, and confirms. All checking therefore happens on OK, which either saves and
     * closes or toasts and stays open.
     */
    private static void pick(EssentialCalls activity, int button, String hour, String minute) {
        activity.findViewById(button).performClick();
        ((EditText) activity.findViewById(R.id.edittext_timepicker_hour)).setText(hour);
        ((EditText) activity.findViewById(R.id.edittext_timepicker_minute)).setText(minute);
        activity.findViewById(R.id.button_timepicker_ok).performClick();
    }

    /**
     * Scheduled alarms by request code.
     */
    private Map<Integer, Calendar> scheduled() {
        // Keyed by the PendingIntent request code. Two alarms sharing a code would collapse to one
        // entry, which the size checks would then catch. Times are read in the default time zone,
        // matching checkAlarm's fields.
        Map<Integer, Calendar> byCode = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(alarm.getTriggerAtMs());
            byCode.put(shadowOf(alarm.operation).getRequestCode(), time);
        }
        return byCode;
    }

    @Test
    public void panelOpensWithTheStoredRangeAndClosesOnItsBackground() {
        // Only a day is stored, so the times shown come from the values read for the unset start
        // and stop keys, 22 and 8.
        settings.putInt("triger_tuesday", 1);
        EssentialCalls activity = openPanel();

        assertEquals(22, settings.getInt("triger_hour_start"));
        assertEquals(8, settings.getInt("triger_hour_stop"));
        assertEquals("22:00", text(activity, R.id.button_time_triger_start));
        // Stop is earlier than start, so it gets the "(nextday)" suffix. The hour is not
        // zero-padded, but minutes are.
        assertEquals("8:00 (nextday)", text(activity, R.id.button_time_trigger_stop));
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButton_time_trigger_date_tuesday)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.toggleButton_time_trigger_date_monday)).isChecked());

        // A click on the panel's background closes it, unchecks the toggle and removes the layout
        // from the view tree, so findViewById returns null.
        activity.findViewById(R.id.relativeLayout_time_trigger).performClick();
        assertFalse(((ToggleButton) activity.findViewById(R.id.toggle_time_triger)).isChecked());
        assertNull(activity.findViewById(R.id.relativeLayout_time_trigger));
    }

    @Test
    public void savingATimeStoresItAndSelectsTodayWhenNoDayIs() {
        EssentialCalls activity = openPanel();
        activity.findViewById(R.id.button_time_triger_start).performClick();
        assertEquals(activity.getString(R.string.start_essential_calls_at), text(activity, R.id.textView_time_picker_title));
        // The picker opens preset to the current hour, padded to two digits.
        assertEquals(String.format("%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), text(activity, R.id.edittext_timepicker_hour));
        // Cancel removes the picker without saving anything.
        activity.findViewById(R.id.button_timepicker_cancel).performClick();
        assertNull(activity.findViewById(R.id.relativeLayout_time_picker));

        // No day is selected yet, so saving a time also marks today. That single day gives one
        // start and one stop alarm, hence a count of 2.
        pick(activity, R.id.button_time_trigger_stop, "23", "30");
        assertEquals(23, settings.getInt("triger_hour_stop"));
        assertEquals(30, settings.getInt("triger_minute_stop"));
        assertEquals("23:30", text(activity, R.id.button_time_trigger_stop));
        assertNull(activity.findViewById(R.id.relativeLayout_time_picker));
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7. For example, Monday is (2+5)%7=0, which is
        // "monday", and Sunday is (1+5)%7=6, which is "sunday".
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(1, settings.getInt("triger_" + DAYS[today]));
        assertEquals(2, alarms.getScheduledAlarms().size());

        // "5" is shown as "05" and "6" stays unpadded.
        pick(activity, R.id.button_time_triger_start, "6", "5");
        assertEquals("6:05", text(activity, R.id.button_time_triger_start));
        // Moving start to 23:45 past the stored 23:30 stop makes the stop label read as the next
        // day, even though the stop itself was not edited.
        pick(activity, R.id.button_time_triger_start, "23", "45");
        assertEquals("23:30 (nextday)", text(activity, R.id.button_time_trigger_stop));
    }

    @Test
    public void pickerRefusesBadOrEqualTimes() {
        EssentialCalls activity = openPanel();

        // Three rejections follow: a non-number, an hour out of range, and a start equal to the
        // stored 8:00 stop. Each one toasts, leaves the picker open and keeps start at 22, so
        // three toasts in all.
        pick(activity, R.id.button_time_triger_start, "ab", "00");
        assertEquals(activity.getString(R.string.wrong_time_input), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.relativeLayout_time_picker));
        activity.findViewById(R.id.button_timepicker_cancel).performClick();
        pick(activity, R.id.button_time_triger_start, "24", "00");
        assertEquals(activity.getString(R.string.wrong_time_input), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.relativeLayout_time_picker));
        activity.findViewById(R.id.button_timepicker_cancel).performClick();
        pick(activity, R.id.button_time_triger_start, "8", "00");
        assertEquals(activity.getString(R.string.activ_deactive_time_same), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.relativeLayout_time_picker));
        assertEquals(22, settings.getInt("triger_hour_start"));
        assertEquals(3, ShadowToast.shownToastCount());

        EditText hour = activity.findViewById(R.id.edittext_timepicker_hour);
        View picker = activity.findViewById(R.id.relativeLayout_time_picker);
        // With a field focused, the first background click only clears focus. Only the second
        // click closes the picker, and it saves nothing.
        hour.requestFocus();
        picker.performClick();
        assertFalse(hour.hasFocus());
        assertNotNull(activity.findViewById(R.id.relativeLayout_time_picker));
        picker.performClick();
        assertNull(activity.findViewById(R.id.relativeLayout_time_picker));
        assertEquals(22, settings.getInt("triger_hour_start"));
    }

    @Test
    public void theOpenPickerCoversTheOtherTimeButton() {
        EssentialCalls activity = openPanel();
        activity.findViewById(R.id.button_time_triger_start).performClick();
        // Idle lets layout run, so the stop button has real size and window coordinates to aim at.
        idle();

        View stop = activity.findViewById(R.id.button_time_trigger_stop);
        int[] at = new int[2];
        stop.getLocationInWindow(at);
        float x = at[0] + stop.getWidth() / 2f;
        float y = at[1] + stop.getHeight() / 2f;
        // Touches go to the decor view at the stop button's centre. The open picker overlay
        // receives them and closes, rather than a stop picker opening, which would leave the
        // layout present.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertNull(activity.findViewById(R.id.relativeLayout_time_picker));
    }

    @Test
    public void pickerButtonsWrapAndTypedValuesClamp() {
        EssentialCalls activity = openPanel();
        activity.findViewById(R.id.button_time_triger_start).performClick();
        EditText hour = activity.findViewById(R.id.edittext_timepicker_hour);
        EditText minute = activity.findViewById(R.id.edittext_timepicker_minute);

        // The buttons wrap around: hour up from 23 gives 00 and hour down from 00 gives 23. The
        // minute buttons carry into the hour, so 23:59 plus one is 00:00, and 14:59 plus one is
        // 15:00.
        hour.setText("23");
        activity.findViewById(R.id.button_time_picker_hour_up).performClick();
        assertEquals("00", hour.getText().toString());
        activity.findViewById(R.id.button_time_picker_hour_down).performClick();
        assertEquals("23", hour.getText().toString());
        minute.setText("59");
        activity.findViewById(R.id.button_time_picker_minute_up).performClick();
        assertEquals("00:00", hour.getText() + ":" + minute.getText());
        activity.findViewById(R.id.button_time_picker_minute_down).performClick();
        assertEquals("23:59", hour.getText() + ":" + minute.getText());
        hour.setText("14");
        activity.findViewById(R.id.button_time_picker_minute_up).performClick();
        assertEquals("15:00", hour.getText() + ":" + minute.getText());
        activity.findViewById(R.id.button_time_picker_minute_down).performClick();
        assertEquals("14:59", hour.getText() + ":" + minute.getText());

        // Typing with a key event clamps to the top of each range instead of wrapping.
        type(hour, "27");
        assertEquals("23", hour.getText().toString());
        type(minute, "75");
        assertEquals("59", minute.getText().toString());

        // With the hour empty, none of the four buttons changes anything. Minute down from 00 does
        // not borrow or wrap, leaving ":00". With both fields empty, the result stays ":".
        hour.setText("");
        activity.findViewById(R.id.button_time_picker_hour_up).performClick();
        activity.findViewById(R.id.button_time_picker_hour_down).performClick();
        activity.findViewById(R.id.button_time_picker_minute_up).performClick();
        minute.setText("00");
        activity.findViewById(R.id.button_time_picker_minute_down).performClick();
        assertEquals(":00", hour.getText() + ":" + minute.getText());
        minute.setText("");
        activity.findViewById(R.id.button_time_picker_minute_up).performClick();
        activity.findViewById(R.id.button_time_picker_minute_down).performClick();
        assertEquals(":", hour.getText() + ":" + minute.getText());
    }

    @Test
    public void dayTogglesStoreTheirDayAndReschedule() {
        EssentialCalls activity = openPanel();

        // Each selected day adds a start and a stop alarm: two days give 4 alarms, and deselecting
        // Monday gives 2. A toggle's state is stored as 1 or 0.
        activity.findViewById(R.id.toggleButton_time_trigger_date_monday).performClick();
        activity.findViewById(R.id.toggleButton_time_trigger_date_sunday).performClick();
        assertEquals(1, settings.getInt("triger_monday"));
        assertEquals(1, settings.getInt("triger_sunday"));
        assertEquals(4, alarms.getScheduledAlarms().size());
        activity.findViewById(R.id.toggleButton_time_trigger_date_monday).performClick();
        assertEquals(0, settings.getInt("triger_monday"));
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Clear zeroes every day key, unchecks the toggles and leaves no alarms set.
        activity.findViewById(R.id.button_time_triger_clear).performClick();
        for (String day : DAYS) {
            assertEquals(0, settings.getInt("triger_" + day));
        }
        assertFalse(((ToggleButton) activity.findViewById(R.id.toggleButton_time_trigger_date_sunday)).isChecked());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void statusLineListsTheDaysAndTheRange() {
        // Start 22:00 with stop 8:05, so the stop carries "(nextday)". Selected days are listed by
        // short names, separated by commas.
        storeTimes(22, 0, 8, 5);
        settings.putInt("triger_monday", 1);
        settings.putInt("triger_wednesday", 1);
        EssentialCalls activity = launch();
        assertEquals("(Mon,Wed) from 22:00 to 8:05 (nextday)", text(activity, R.id.textview_time_triger_status));

        for (String day : DAYS) {
            settings.putInt("triger_" + day, 1);
        }
        storeTimes(7, 30, 9, 0);
        // The activity is relaunched so the status line is rebuilt from the new settings. When all
        // seven days are set, the list collapses to "Mon-Sun".
        activity = launch();
        assertEquals("(Mon-Sun) from 7:30 to 9:00", text(activity, R.id.textview_time_triger_status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_time_triger_status).getVisibility());

        activity.findViewById(R.id.toggle_time_triger).performClick();
        // The status line reads the settings again after the clear, and once no day is set both
        // the text and the clock image become GONE.
        activity.findViewById(R.id.button_time_triger_clear).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.textview_time_triger_status).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_time_triger_status_roloi).getVisibility());
    }

    @Test
    public void schedulerArmsEachSelectedDayAtItsNextOccurrence() {
        // The request code of a start alarm is the Monday-first day number (Monday 1, Friday 5),
        // and a stop alarm adds 7. A stop of 6:30 is before the 22:00 start, so Monday's stop
        // (code 8) lands on Tuesday and Friday's stop (code 12) lands on Saturday.
        storeTimes(22, 0, 6, 30);
        settings.putInt("triger_monday", 1);
        settings.putInt("triger_friday", 1);
        TimeTrigerScheduler.scheduleAlarms(context);

        Map<Integer, Calendar> byCode = scheduled();
        assertEquals(4, byCode.size());
        long now = System.currentTimeMillis();
        checkAlarm(byCode.get(1), Calendar.MONDAY, 22, 0, now);
        checkAlarm(byCode.get(8), Calendar.TUESDAY, 6, 30, now);
        checkAlarm(byCode.get(5), Calendar.FRIDAY, 22, 0, now);
        checkAlarm(byCode.get(12), Calendar.SATURDAY, 6, 30, now);
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.getScheduledAlarms().get(0).type);

        // Rescheduling drops Monday's deselected alarms, leaving 2. With 9:00 to 17:00, the stop
        // falls on the same day, so code 12 is now a Friday.
        settings.putInt("triger_monday", 0);
        storeTimes(9, 0, 17, 0);
        TimeTrigerScheduler.scheduleAlarms(context);
        byCode = scheduled();
        assertEquals(2, byCode.size());
        checkAlarm(byCode.get(5), Calendar.FRIDAY, 9, 0, now);
        checkAlarm(byCode.get(12), Calendar.FRIDAY, 17, 0, now);
    }

    /**
     * The alarm must fall on the stated weekday and time, and no earlier than now. It must also be
     * less than 8 days ahead (691,200,000 ms), which allows a weekly next occurrence plus slack.
     */
    private static void checkAlarm(Calendar alarm, int day, int hour, int minute, long now) {
        assertEquals(day, alarm.get(Calendar.DAY_OF_WEEK));
        assertEquals(hour, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, alarm.get(Calendar.MINUTE));
        assertTrue(alarm.getTimeInMillis() >= now);
        assertTrue(alarm.getTimeInMillis() < now + 8L * 24 * 3600 * 1000);
    }

    /**
     * Returns the first scheduled alarm with this request code, or null if none is set.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void firedAlarmsTurnTheServiceOnAndOff() {
        storeTimes(22, 0, 8, 0);
        settings.putInt("triger_monday", 1);
        TimeTrigerScheduler.scheduleAlarms(context);
        EssentialCalls activity = launch();

        // Firing the start alarm (code 1) and idling the looper sets service_state to 1, starts
        // EssentialService, holds the wake lock and turns the activity's switch on. The count
        // stays at 2, so a fired alarm is set again rather than dropped.
        alarms.fireAlarm(alarm(1));
        idle();
        assertEquals(1, settings.getInt("service_state"));
        assertEquals(EssentialService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(WakeLockHelper.isHeld());
        assertTrue(((android.widget.Switch) activity.findViewById(R.id.switch_service)).isChecked());
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Monday's stop alarm (code 8) reverses this: the state goes to 0, EssentialService is
        // stopped and the switch turns off.
        alarms.fireAlarm(alarm(8));
        idle();
        assertEquals(0, settings.getInt("service_state"));
        assertEquals(EssentialService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(((android.widget.Switch) activity.findViewById(R.id.switch_service)).isChecked());
    }

    /**
     * Instrumenting the package lets its code read the clock that SystemClock.setCurrentTimeMillis
     * moves in Robolectric.
     */
    @Test
    @Config(instrumentedPackages = "com.galvalin.essential.calls.timetriger")
    public void anAlarmDeliveredAtItsTimeIsReArmedAWeekLater() {
        storeTimes(22, 0, 8, 0);
        settings.putInt("triger_monday", 1);
        TimeTrigerScheduler.scheduleAlarms(context);
        long start = alarm(1).getTriggerAtMs();

        // The alarm is delivered 130 ms late, yet it is set again for exactly 7 days (604,800,000
        // ms) after its original trigger time, not after the delivery time.
        SystemClock.setCurrentTimeMillis(start + 130);
        alarms.fireAlarm(alarm(1));
        idle();
        assertEquals(start + 7L * 24 * 3600 * 1000, alarm(1).getTriggerAtMs());
    }

    @Test
    public void triggerServicesTurnTheServiceOnAndOff() {
        EssentialCalls activity = launch();

        // The trigger services are started directly, with flags 0 and start id 1, with no alarm
        // involved. They have the same effect on the state, the service intents and the switch as
        // the fired alarms.
        Robolectric.buildService(TimeTrigerStartService.class).create().startCommand(0, 1);
        idle();
        assertEquals(1, settings.getInt("service_state"));
        assertEquals(EssentialService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(((android.widget.Switch) activity.findViewById(R.id.switch_service)).isChecked());

        Robolectric.buildService(TimeTrigerStopService.class).create().startCommand(0, 1);
        idle();
        assertEquals(0, settings.getInt("service_state"));
        // Only the next stopped-service intent is checked. It must name EssentialService.
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(EssentialService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(((android.widget.Switch) activity.findViewById(R.id.switch_service)).isChecked());
    }
}
