/*
 * Reacts to the main time-trigger toggle. Checking it seeds the default times 22:00 to 8:00 when
 * none are stored, inflates the trigger fragment into the layout after its existing children,
 * fills the start and stop buttons and the day toggles from settings, and attaches a listener to
 * each control. Unchecking fades the fragment out and removes it by the child index saved in the
 * toggle's tag. The tag is the only link between the add and the remove, so it has to stay
 * unchanged while the fragment is shown.
 */
package com.galvalin.essential.calls.timetriger;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.galvalin.essential.calls.R;

final class TriggerToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The panel whose settings, animator and views this listener uses and passes on to each new
     * listener.
     */
    final TimeTriggerPanel owner;
    final ToggleButton toggle;
    /**
     * The layout that receives the fragment; its child count at the moment of adding becomes the
     * index stored in the tag.
     */
    final RelativeLayout layout;

    TriggerToggleListener(TimeTriggerPanel owner, ToggleButton toggle, RelativeLayout layout) {
        this.owner = owner;
        this.toggle = toggle;
        this.layout = layout;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Reads the toggle field rather than isChecked; both give the same value because the panel
        // attaches this listener to that same toggle.
        if (toggle.isChecked()) {

            // A stored stop hour of -1 is taken to mean no times have been set yet, so all four
            // values are seeded: start 22:00 and stop 8:00, which is displayed with the "next day"
            // note.
            if (owner.settings.getInt("triger_hour_stop") == -1) {
                owner.settings.putInt("triger_hour_start", 22);
                owner.settings.putInt("triger_minute_start", 0);
                owner.settings.putInt("triger_hour_stop", 8);
                owner.settings.putInt("triger_minute_stop", 0);
            }

            LayoutInflater inflater = owner.window.getLayoutInflater();
            // Inflated with no parent, so the root's layout attributes from the XML are not
            // applied before addView attaches it.
            View view = inflater.inflate(R.layout.time_triger_fragment, null);

            // Saves the insertion index as a string in the toggle's tag. For example, a layout
            // with 3 children stores "3", the fragment becomes child 3, and the unchecked branch
            // parses "3" back to remove it.
            toggle.setTag(Integer.toString(layout.getChildCount()));
            layout.addView(view, Integer.parseInt(toggle.getTag().toString()));
            // These lookups run after addView so that the fragment's views are found through
            // decorView.
            RelativeLayout relativeLayoutTriggerTimes = (RelativeLayout) owner.decorView.findViewById(R.id.relativeLayout_time_trigger);
            Button timeStartTimeButton = (Button) owner.decorView.findViewById(R.id.button_time_triger_start);
            Button timeStopTimeButton = (Button) owner.decorView.findViewById(R.id.button_time_trigger_stop);
            // Looks up the main toggle again from the decor view so it can be given to the
            // listener on the trigger area's background.
            ToggleButton timeTriggerToggleButton = (ToggleButton) owner.decorView.findViewById(R.id.toggle_time_triger);
            ToggleButton toggleButtonMonday = (ToggleButton) owner.decorView.findViewById(R.id.toggleButton_time_trigger_date_monday);
            ToggleButton toggleButtonTuesday = (ToggleButton) owner.decorView.findViewById(R.id.toggleButton_time_trigger_date_tuesday);
            ToggleButton toggleButtonWednesday = (ToggleButton) owner.decorView.findViewById(R.id.toggleButton_time_trigger_date_wednesday);
            ToggleButton toggleButtonThursday = (ToggleButton) owner.decorView.findViewById(R.id.toggleButton_time_trigger_date_thursday);
            ToggleButton toggleButtonFriday = (ToggleButton) owner.decorView.findViewById(R.id.toggleButton_time_trigger_date_friday);
            ToggleButton toggleButtonSaturday = (ToggleButton) owner.decorView.findViewById(R.id.toggleButton_time_trigger_date_saturday);
            ToggleButton toggleButtonSunday = (ToggleButton) owner.decorView.findViewById(R.id.toggleButton_time_trigger_date_sunday);
            Button clearAllButton = (Button) owner.decorView.findViewById(R.id.button_time_triger_clear);

            owner.layoutAnimator.fade(relativeLayoutTriggerTimes, true);

            String minuteStartString;
            String minuteEndString;
            // The start minute is padded and the hour is not, so the seeded defaults show as
            // "22:00" and "8:00".
            int minuteStart = owner.settings.getInt("triger_minute_start");

            if (minuteStart < 10) {
                minuteStartString = "0" + Integer.toString(minuteStart);
            } else {
                minuteStartString = Integer.toString(minuteStart);
            }
            timeStartTimeButton.setText(Integer.toString(owner.settings.getInt("triger_hour_start")) + ":" + minuteStartString);

            int minuteStop = owner.settings.getInt("triger_minute_stop");

            if (minuteStop < 10) {
                minuteEndString = "0" + Integer.toString(minuteStop);
            } else {
                minuteEndString = Integer.toString(minuteStop);
            }
            timeStopTimeButton.setText(Integer.toString(owner.settings.getInt("triger_hour_stop")) + ":" + minuteEndString);

            // Uses the same next-day rule as the panel's status line: the stop hour is earlier, or
            // the hours are equal and the stop minute is earlier. For example, 22:00 to 8:00 shows
            // as "8:00 (next day)".
            if (owner.settings.getInt("triger_hour_stop") < owner.settings.getInt("triger_hour_start")) {
                timeStopTimeButton.setText(timeStopTimeButton.getText() + " (" + owner.context.getString(R.string.nextday) + ")");
            } else if (owner.settings.getInt("triger_hour_stop") == owner.settings.getInt("triger_hour_start")) {
                if (owner.settings.getInt("triger_minute_stop") < owner.settings.getInt("triger_minute_start")) {
                    timeStopTimeButton.setText(timeStopTimeButton.getText() + " (" + owner.context.getString(R.string.nextday) + ")");
                }
            }

            // Each day toggle is checked only when its flag is 1. These setChecked calls come
            // before the click listeners are attached, and setChecked does not fire click
            // listeners, so restoring the state writes nothing back to settings.
            if (owner.settings.getInt("triger_monday") == 1) {
                toggleButtonMonday.setChecked(true);
            }

            if (owner.settings.getInt("triger_tuesday") == 1) {
                toggleButtonTuesday.setChecked(true);
            }

            if (owner.settings.getInt("triger_wednesday") == 1) {
                toggleButtonWednesday.setChecked(true);
            }

            if (owner.settings.getInt("triger_thursday") == 1) {
                toggleButtonThursday.setChecked(true);
            }

            if (owner.settings.getInt("triger_friday") == 1) {
                toggleButtonFriday.setChecked(true);
            }

            if (owner.settings.getInt("triger_saturday") == 1) {
                toggleButtonSaturday.setChecked(true);
            }

            if (owner.settings.getInt("triger_sunday") == 1) {
                toggleButtonSunday.setChecked(true);
            }

            // A tap on the trigger area's background goes to a listener that holds the main
            // toggle.
            relativeLayoutTriggerTimes.setOnClickListener(new ToggleOffListener(owner, timeTriggerToggleButton));
            // The clear button gets all seven day toggles so its listener can act on each of them.
            clearAllButton.setOnClickListener(new ClearAllDaysListener(owner, toggleButtonMonday, toggleButtonTuesday, toggleButtonWednesday, toggleButtonThursday, toggleButtonFriday, toggleButtonSaturday, toggleButtonSunday));
            timeStartTimeButton.setOnClickListener(new SetStartModeListener(owner, timeStartTimeButton));
            timeStopTimeButton.setOnClickListener(new SetStopModeListener(owner, timeStopTimeButton));
            // Each day toggle gets its own listener; the Friday, Saturday and Sunday ones store 1
            // or 0 for their day and then call rescheduleAlarms.
            toggleButtonMonday.setOnClickListener(new MondayToggleListener(owner, toggleButtonMonday));
            toggleButtonTuesday.setOnClickListener(new TuesdayToggleListener(owner, toggleButtonTuesday));
            toggleButtonWednesday.setOnClickListener(new WednesdayToggleListener(owner, toggleButtonWednesday));
            toggleButtonThursday.setOnClickListener(new ThursdayToggleListener(owner, toggleButtonThursday));
            toggleButtonFriday.setOnClickListener(new FridayToggleListener(owner, toggleButtonFriday));
            toggleButtonSaturday.setOnClickListener(new SaturdayToggleListener(owner, toggleButtonSaturday));
            toggleButtonSunday.setOnClickListener(new SundayToggleListener(owner, toggleButtonSunday));
        } else {
            // The fragment's container is looked up again because no reference to it is kept from
            // the checked branch.
            RelativeLayout relativeLayoutTriggerTimes = (RelativeLayout) owner.decorView.findViewById(R.id.relativeLayout_time_trigger);
            owner.layoutAnimator.fade(relativeLayoutTriggerTimes, false);
            // Removes the child at the index saved in the tag when the fragment was added, so the
            // same child is removed only if no earlier child of the layout was added or removed in
            // between.
            layout.removeViewAt(Integer.parseInt(toggle.getTag().toString()));
        }
    }
}
