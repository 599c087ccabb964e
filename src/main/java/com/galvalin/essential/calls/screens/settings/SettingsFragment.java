/*
 * Builds the settings screen from values in a SettingsStore and writes each change back through
 * small listener classes, which use the fragment's package-private preferences and listener
 * fields. onAttach binds the activity as the signal listener, and onCreate opens the audio service
 * and the store. onCreateView sizes both volume bars to the ring stream, attaches listeners and
 * then sets each control from stored values. Volume keys use -1 for nothing stored.
 */
package com.galvalin.essential.calls.screens.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.galvalin.essential.calls.R;
import com.galvalin.essential.calls.preferences.SettingsStore;

public final class SettingsFragment extends Fragment {
    OnSettingsSignalListener listener;
    private AudioManager audioManager;
    private Button ringtoneButton;
    private Button smsButton;
    SettingsStore preferences;

    /**
     * Returns the button from the latest onCreateView, or null before any view has been created.
     */
    public Button getRingtoneButton() {
        return ringtoneButton;
    }

    public Button getSmsButton() {
        return smsButton;
    }

    /**
     * Shows a volume bar at its stored volume; with none stored (-1), the bar's position is stored,
     * so the service applies what the bar shows.
     */
    void showVolumeBar(SeekBar bar, String key) {
        // For example, a stored 5 moves the bar to 5, while a stored -1 with the bar at 7 stores
        // 7.
        if (preferences.getInt(key) != -1) {
            bar.setProgress(preferences.getInt(key));
        } else {
            preferences.putInt(key, bar.getProgress());
        }
        bar.setVisibility(View.VISIBLE);
        bar.setEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Attaching to an activity that does not implement the callback fails here with a
            // ClassCastException that names the activity.
            listener = (OnSettingsSignalListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    getActivity().toString() + " must implement onSettingsSignalListener"
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are created here because onCreateView needs them to size the bars and read
        // settings.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        preferences = new SettingsStore(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        RadioGroup ringerModeRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
        CheckBox ringerAutoCheck = (CheckBox) view.findViewById(
                R.id.checkBox_settings_ringer_auto
        );
        CheckBox deactivationVolumeAutoCheck = (CheckBox) view.findViewById(
                R.id.checkBox_settings_deactivation_volume_auto
        );
        CheckBox deactivationVolumeSilentCheck = (CheckBox) view.findViewById(
                R.id.checkBox_settings_deactivation_volume_silent
        );
        CheckBox notificationCheck = (CheckBox) view.findViewById(R.id.checkbox_show_notification);
        SeekBar volumeSeekbar = (SeekBar) view.findViewById(R.id.volume_seekbar);
        SeekBar deactivationVolumeSeekbar = (SeekBar) view.findViewById(R.id.volume_deactivation_seekbar);
        RelativeLayout settingsLayout = (RelativeLayout) view.findViewById(
                R.id.relativeLayout_settings
        );


        ringtoneButton = (Button) view.findViewById(
                R.id.button_settings_select_ringtone_notification
        );
        smsButton = (Button) view.findViewById(R.id.button_settings_select_sms_notification);
        // Both bars run from 0 to the ring stream's maximum volume, for example 0 to 7 when the
        // device reports 7.
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        deactivationVolumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));

        // Each button keeps its layout text until a title has been stored for it.
        if (preferences.getString("default_ringtone_notification_title") != null) {
            ringtoneButton.setText(
                    preferences.getString("default_ringtone_notification_title")
            );
        }

        if (preferences.getString("default_sms_notification_title") != null) {
            smsButton.setText(
                    preferences.getString("default_sms_notification_title")
            );
        }

        ringtoneButton.setOnClickListener(new RingtoneButtonClickListener(this));
        smsButton.setOnClickListener(new SmsButtonClickListener(this));
        settingsLayout.setOnClickListener(new PopFragmentClickListener(this));


        // With no stored ringer volume, both bars start at the maximum, so showVolumeBar below
        // stores that maximum as the first ringer volume.
        if (preferences.getInt("ringer_volume") == -1) {
            volumeSeekbar.setProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            deactivationVolumeSeekbar.setProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        }

        // The mode, auto and volume listeners are attached before the stored values are applied
        // below, so the check and setChecked calls that follow can run them and write back what
        // was just read. setChecked notifies a listener only when the checked state changes.
        ringerModeRadioGroup.setOnCheckedChangeListener(new RingerModeChangeListener(this));
        ringerAutoCheck.setOnCheckedChangeListener(
                new RingerAutoChangeListener(this, volumeSeekbar)
        );
        deactivationVolumeAutoCheck.setOnCheckedChangeListener(
                new DeactivationVolumeAutoListener(
                        this,
                        deactivationVolumeSilentCheck,
                        deactivationVolumeSeekbar
                )
        );
        deactivationVolumeSilentCheck.setOnCheckedChangeListener(
                new DeactivationVolumeSilentListener(this, deactivationVolumeSeekbar)
        );
        volumeSeekbar.setOnSeekBarChangeListener(new RingerVolumeSeekListener(this));
        deactivationVolumeSeekbar.setOnSeekBarChangeListener(new DeactivationVolumeSeekListener(this));


        // -2 selects a silent option that RingerModeChangeListener does not map, so choosing that
        // option stores nothing. Values outside -2 to 1 leave the group as laid out.
        switch (preferences.getInt("ringer_mode")) {
            case -2:
                ringerModeRadioGroup.check(R.id.radio_silent_mode_for_lolipop);
                break;
            case -1:
                ringerModeRadioGroup.check(R.id.radio_silent_mode);
                break;
            case 0:
                ringerModeRadioGroup.check(R.id.radio_vibrate_mode);
                break;
            case 1:
                ringerModeRadioGroup.check(R.id.radio_normal_mode);
                break;
            default:
                break;
        }

        // A stored 0 shows the bar; any other value is treated as auto and hides it.
        if (preferences.getInt("ringer_auto") == 0) {
            ringerAutoCheck.setChecked(false);
            showVolumeBar(volumeSeekbar, "ringer_volume");
        } else {
            ringerAutoCheck.setChecked(true);
            volumeSeekbar.setVisibility(View.INVISIBLE);
            volumeSeekbar.setEnabled(false);
        }

        // Only the unchecked case is applied, and any other stored value leaves the box in its
        // layout state. The deactivation controls change only if this call actually changes the
        // box's state.
        if (preferences.getInt("deactivation_volume_auto") == 0) {
            deactivationVolumeAutoCheck.setChecked(false);
        }

        // Both -1 and 1 show the box checked; any other value leaves it as laid out.
        switch (preferences.getInt("notification_auto")) {
            case -1:
                notificationCheck.setChecked(true);
                break;
            case 1:
                notificationCheck.setChecked(true);
                break;
        }
        // Attached only after the box is set, so restoring the stored state neither opens the
        // confirmation dialog nor signals the activity.
        notificationCheck.setOnCheckedChangeListener(new NotificationCheckListener(this, view));
        return view;
    }
}
