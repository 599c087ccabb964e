/*
 * Drives the time-trigger section of an activity's screen. It finds every view through the
 * window's decor view, keeps settings in a SettingsStore and shares its package-private fields
 * with the listener classes. The constructor wires only the main toggle; that toggle's listener
 * inflates the trigger panel and attaches the day and time listeners, and each day toggle calls
 * rescheduleAlarms after storing its flag. showTimePicker adds a picker view to main_layout and
 * records its child index in viewIndex, which the picker's close listeners use to remove it and
 * then reset. refreshDaysStatus rebuilds the status line from the seven day flags and the stored
 * start and stop times.
 */
package com.galvalin.essential.calls.timetriger;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvalin.essential.calls.R;
import com.galvalin.essential.calls.preferences.KeyboardHider;
import com.galvalin.essential.calls.preferences.SettingsStore;
import com.galvalin.essential.calls.preferences.ToastHelper;
import com.galvalin.essential.calls.preferences.ViewFader;

import java.util.Calendar;

public final class TimeTriggerPanel {

    /**
     * The activity's base context, used here for strings and for building the settings and toast
     * helpers.
     */
    Context context;
    /**
     * Fades panels in and out; the trigger toggle and picker listeners reach it through this
     * field.
     */
    ViewFader layoutAnimator;
    Window window;
    /**
     * The root for every findViewById in this class and its listeners, so views from fragments
     * added later to main_layout are found too.
     */
    View decorView;
    ToastHelper toastHelper;
    /**
     * Child index of the open time picker inside main_layout. showTimePicker sets it, and the
     * cancel and background-tap listeners remove that child and reset it to 0.
     */
    public int viewIndex;
    /**
     * Holds the day flags and the start and stop times; the panel reads them, and the listeners
     * write them.
     */
    SettingsStore settings;
    /**
     * Used by the picker listeners to hide the soft keyboard before closing the picker or clearing
     * a field's focus.
     */
    KeyboardHider keyboardHelper;

    /**
     * Must be built after the activity's layout is set, because it looks up the main toggle and
     * main_layout in the decor view at once.
     */
    public TimeTriggerPanel(Activity activity) {

        context = activity.getBaseContext();
        window = activity.getWindow();
        decorView = window.getDecorView();
        layoutAnimator = new ViewFader();

        toastHelper = new ToastHelper(context);
        keyboardHelper = new KeyboardHider(activity);
        settings = new SettingsStore(context);

        ToggleButton timeTriggerToggleButton = (ToggleButton) decorView.findViewById(R.id.toggle_time_triger);
        RelativeLayout relativeLayoutMain = (RelativeLayout) decorView.findViewById(R.id.main_layout);
        // Only the main toggle is wired here; the day toggles and time buttons exist only after
        // its listener inflates the trigger fragment.
        timeTriggerToggleButton.setOnCheckedChangeListener(new TriggerToggleListener(this, timeTriggerToggleButton, relativeLayoutMain));
    }

    /**
     * Writes the status line. When the trigger is disabled, it hides the text and the clock image.
     * When enabled, it builds "(days) from H:MM to H:MM", where the days are either a comma list
     * or, if all seven are set, a single Monday to Sunday range.
     */
    private void setStatusText(Boolean timeTrigerEnabled, String[] days, int dayCount) {

        TextView timeTrigerStatusTextView = (TextView) decorView.findViewById(R.id.textview_time_triger_status);
        ImageView imageStatusRoloi = (ImageView) decorView.findViewById(R.id.image_time_triger_status_roloi);

        if (timeTrigerEnabled) {

            // The text is cleared first because the loop below builds the list by appending to the
            // view's current text.
            timeTrigerStatusTextView.setText("");

            // All seven days collapse to one range instead of a list of seven names.
            if (dayCount == 7) {
                timeTrigerStatusTextView.setText("(" + context.getString(R.string.monday_small) + "-" + context.getString(R.string.sunday_small) + ") ");
            } else {
                // Walks the slots in order from Monday to Sunday, appending each non-null name
                // followed by a comma.
                for (int i = 0; i < 7; i++) {
                    if (days[i] != null) {
                        timeTrigerStatusTextView.setText(timeTrigerStatusTextView.getText() + days[i] + ",");
                    }
                }
                // Drops the trailing comma and wraps the list: "mo,fr," becomes "(mo,fr) ". This
                // needs at least one name, and refreshDaysStatus only passes enabled with a count
                // above zero.
                timeTrigerStatusTextView.setText("(" + timeTrigerStatusTextView.getText().subSequence(0, timeTrigerStatusTextView.getText().length() - 1) + ") ");
                timeTrigerStatusTextView.setVisibility(View.VISIBLE);
                imageStatusRoloi.setVisibility(View.VISIBLE);
            }

            // The times are read again from settings on each call, so the line always shows the
            // latest saved start and stop times.
            int minuteStart = settings.getInt("triger_minute_start");
            int minuteEnd = settings.getInt("triger_minute_stop");
            int hourStart = settings.getInt("triger_hour_start");
            int hourEnd = settings.getInt("triger_hour_stop");

            // Hours are not padded, so 8 reads as "8", while the minutes below get a leading zero.
            String hourStartString = Integer.toString(hourStart);
            String hourEndString = Integer.toString(hourEnd);

            String minuteEndString;
            String minuteStartString;

            // Minutes below 10 gain a leading zero, so 5 becomes "05".
            if (minuteStart < 10) {
                minuteStartString = "0" + Integer.toString(minuteStart);
            } else {
                minuteStartString = Integer.toString(minuteStart);
            }

            if (minuteEnd < 10) {
                minuteEndString = "0" + Integer.toString(minuteEnd);
            } else {
                minuteEndString = Integer.toString(minuteEnd);
            }

            // Adds the "next day" note when the stop comes before the start on the clock. That
            // happens when the stop hour is lower, or when the hours are equal and the stop minute
            // is lower. Example: 22:00 to 8:00 gives 8 < 22, so the note is added; 9:30 to 9:30
            // counts as the same day.
            if (hourEnd >= hourStart) {
                if ((hourEnd != hourStart) || (minuteEnd >= minuteStart)) {
                    timeTrigerStatusTextView.setText(timeTrigerStatusTextView.getText() + context.getString(R.string.from) + " " + hourStartString + ":" + minuteStartString + " " + context.getString(R.string.to) + " " + hourEndString + ":" + minuteEndString);
                } else {
                    timeTrigerStatusTextView.setText(timeTrigerStatusTextView.getText() + context.getString(R.string.from) + " " + hourStartString + ":" + minuteStartString + " " + context.getString(R.string.to) + " " + hourEndString + ":" + minuteEndString + " (" + context.getString(R.string.nextday) + ")");
                }
            } else {
                timeTrigerStatusTextView.setText(timeTrigerStatusTextView.getText() + context.getString(R.string.from) + " " + hourStartString + ":" + minuteStartString + " " + context.getString(R.string.to) + " " + hourEndString + ":" + minuteEndString + " (" + context.getString(R.string.nextday) + ")");
            }
        } else {
            timeTrigerStatusTextView.setVisibility(View.GONE);
            imageStatusRoloi.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after a start or stop time is stored, so a time saved with no day picked applies today.
     */
    final void updateTimes() {
        selectTodayIfNoDaySelected(this);
    }

    // When no day is selected, clicks today's day toggle so one day stays selected.
    static void selectTodayIfNoDaySelected(TimeTriggerPanel panel) {

        // Counts the seven stored day flags; only a value of exactly 1 counts as selected.
        int selectedDaysCount = 0;

        if (panel.settings.getInt("triger_monday") == 1) {
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (panel.settings.getInt("triger_tuesday") == 1) {
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (panel.settings.getInt("triger_wednesday") == 1) {
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (panel.settings.getInt("triger_thursday") == 1) {
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (panel.settings.getInt("triger_friday") == 1) {
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (panel.settings.getInt("triger_saturday") == 1) {
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (panel.settings.getInt("triger_sunday") == 1) {
            selectedDaysCount = selectedDaysCount + 1;
        }

        // With no day set, today's toggle is clicked rather than the flag being written directly.
        // performClick flips the toggle to checked and runs its click listener, so the flag is
        // stored and the alarms are rescheduled the same way a tap would do it. The trigger
        // fragment must be on screen for these lookups to find the toggles.
        if (selectedDaysCount == 0) {
            // Today's weekday comes from a Calendar built for the device's default time zone and
            // locale.
            switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    panel.decorView.findViewById(R.id.toggleButton_time_trigger_date_sunday).performClick();
                    break;
                case Calendar.MONDAY:
                    panel.decorView.findViewById(R.id.toggleButton_time_trigger_date_monday).performClick();
                    break;
                case Calendar.TUESDAY:
                    panel.decorView.findViewById(R.id.toggleButton_time_trigger_date_tuesday).performClick();
                    break;
                case Calendar.WEDNESDAY:
                    panel.decorView.findViewById(R.id.toggleButton_time_trigger_date_wednesday).performClick();
                    break;
                case Calendar.THURSDAY:
                    panel.decorView.findViewById(R.id.toggleButton_time_trigger_date_thursday).performClick();
                    break;
                case Calendar.FRIDAY:
                    panel.decorView.findViewById(R.id.toggleButton_time_trigger_date_friday).performClick();
                    break;
                case Calendar.SATURDAY:
                    panel.decorView.findViewById(R.id.toggleButton_time_trigger_date_saturday).performClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Alarms are scheduled first, and then the status line is redrawn from the same stored flags.
     */
    final void rescheduleAlarms() {
        TimeTrigerScheduler.scheduleAlarms(context);
        refreshDaysStatus();
    }

    /**
     * Opens the time picker over main_layout, titled for the start time when start is true and for
     * the stop time otherwise, and prefilled with the current time. setTime is handed on to the OK
     * listener.
     */
    public final void showTimePicker(Boolean start, Button setTime) {

        // The prefill uses the current device time, not the stored start or stop time.
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        RelativeLayout relativeLayout = (RelativeLayout) decorView.findViewById(R.id.main_layout);

        LayoutInflater inflater = window.getLayoutInflater();
        // Inflated with main_layout as the parent so its layout params apply, but not attached;
        // addView below attaches it at the recorded index.
        final View view = inflater.inflate(R.layout.time_picker_fragment, relativeLayout, false);

        // The index is taken before addView so the close listeners remove exactly this child.
        // The picker fills main_layout, so nothing beneath it opens a second one.
        viewIndex = relativeLayout.getChildCount();
        relativeLayout.addView(view, viewIndex);
        // These lookups go through decorView after addView, so they find the views of the picker
        // just added.
        RelativeLayout relativeLayoutPicker = (RelativeLayout) decorView.findViewById(R.id.relativeLayout_time_picker);
        TextView textviewTimePickerTitle = (TextView) decorView.findViewById(R.id.textView_time_picker_title);
        EditText editTextTimePickerHour = (EditText) decorView.findViewById(R.id.edittext_timepicker_hour);
        EditText editTextTimePickerMinute = (EditText) decorView.findViewById(R.id.edittext_timepicker_minute);
        Button buttonTimePickerHourUp = (Button) decorView.findViewById(R.id.button_time_picker_hour_up);
        Button buttonTimePickerHourDown = (Button) decorView.findViewById(R.id.button_time_picker_hour_down);
        Button buttonTimePickerMinuteUp = (Button) decorView.findViewById(R.id.button_time_picker_minute_up);
        Button buttonTimePickerMinuteDown = (Button) decorView.findViewById(R.id.button_time_picker_minute_down);
        Button buttonTimePickerOk = (Button) decorView.findViewById(R.id.button_timepicker_ok);
        Button buttonTimePickerCancel = (Button) decorView.findViewById(R.id.button_timepicker_cancel);

        layoutAnimator.fade(relativeLayoutPicker, true);
        // On the background, a first tap only clears field focus, and a tap with no focused field
        // closes the picker.
        relativeLayoutPicker.setOnClickListener(new PickerPanelClickListener(this, editTextTimePickerHour, editTextTimePickerMinute, relativeLayoutPicker, relativeLayout));
        buttonTimePickerCancel.setOnClickListener(new PickerCancelClickListener(this, relativeLayoutPicker, relativeLayout));
        editTextTimePickerHour.setOnKeyListener(new HourKeyListener(this, editTextTimePickerHour));
        editTextTimePickerMinute.setOnKeyListener(new MinuteKeyListener(this, editTextTimePickerMinute));
        buttonTimePickerHourUp.setOnClickListener(new HourUpClickListener(this, editTextTimePickerHour));
        buttonTimePickerHourDown.setOnClickListener(new HourDecrementListener(this, editTextTimePickerHour));
        buttonTimePickerMinuteUp.setOnClickListener(new MinuteIncrementListener(this, editTextTimePickerMinute, editTextTimePickerHour));
        buttonTimePickerMinuteDown.setOnClickListener(new MinuteDecrementListener(this, editTextTimePickerMinute, editTextTimePickerHour));
        // Both fields, the start flag and the caller's button go to the OK listener, along with
        // the two layouts it needs to close the picker.
        buttonTimePickerOk.setOnClickListener(new SaveTimeListener(this, editTextTimePickerHour, editTextTimePickerMinute, start, setTime, relativeLayoutPicker, relativeLayout));

        if (start) {
            textviewTimePickerTitle.setText(context.getString(R.string.start_essential_calls_at));
        } else {
            textviewTimePickerTitle.setText(context.getString(R.string.stop_essential_calls_at));
        }

        // Both fields are padded to two digits, so a time of 7:05 fills in "07" and "05".
        if (hour < 10) {
            editTextTimePickerHour.setText("0" + Integer.toString(hour));
        } else {
            editTextTimePickerHour.setText(Integer.toString(hour));
        }

        if (minute < 10) {
            editTextTimePickerMinute.setText("0" + Integer.toString(minute));
        } else {
            editTextTimePickerMinute.setText(Integer.toString(minute));
        }
    }

    /**
     * Rebuilds the status from the stored day flags. Each flag equal to 1 puts that day's short
     * name into its slot, from Monday at 0 to Sunday at 6, and adds one to the count.
     */
    public final void refreshDaysStatus() {

        // Slots for days that are not selected stay null, and setStatusText skips them.
        String[] selectedDays = new String[7];
        int selectedDaysCount = 0;

        if (settings.getInt("triger_monday") == 1) {
            selectedDays[0] = context.getString(R.string.monday_small);
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (settings.getInt("triger_tuesday") == 1) {
            selectedDays[1] = context.getString(R.string.tuesday_small);
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (settings.getInt("triger_wednesday") == 1) {
            selectedDays[2] = context.getString(R.string.wednesday_small);
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (settings.getInt("triger_thursday") == 1) {
            selectedDays[3] = context.getString(R.string.thursday_small);
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (settings.getInt("triger_friday") == 1) {
            selectedDays[4] = context.getString(R.string.Friday_small);
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (settings.getInt("triger_saturday") == 1) {
            selectedDays[5] = context.getString(R.string.saturday_small);
            selectedDaysCount = selectedDaysCount + 1;
        }
        if (settings.getInt("triger_sunday") == 1) {
            selectedDays[6] = context.getString(R.string.sunday_small);
            selectedDaysCount = selectedDaysCount + 1;
        }

        // A count of zero shows the trigger as off and hides the status views. For example, with
        // only Monday and Friday set, the count is 2, slots 0 and 4 are filled, and the list
        // "(mo,fr) " is shown.
        if (selectedDaysCount == 0) {
            setStatusText(false, null, 0);
        } else {
            setStatusText(true, selectedDays, selectedDaysCount);
        }
    }
}
