/*
 * Runs the main screen. onCreate builds the helpers, fills the shared contacts list from
 * ContactStore with a trailing blank entry and hands it to the row adapter, restores the service
 * switch from "service_state" and registers a broadcast receiver that mirrors outside toggles onto
 * the switch. One ringtone picker serves both per-contact and default tones: onStateLongPress or
 * onSettingsSignal set ringtoneContact before opening it, and onRingtoneSelected reads that field
 * to decide whether the chosen tone goes to the contact's row in the store or to the default
 * settings. The settings, ringtone and what's new screens all open through FragmentDisplayHelper.
 */
package com.galvalin.essential.calls;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galvalin.essential.calls.adapter.ContactRowAdapter;
import com.galvalin.essential.calls.adapter.StateLongPressListener;
import com.galvalin.essential.calls.contacts.ContactStore;
import com.galvalin.essential.calls.essentialservice.EssentialService;
import com.galvalin.essential.calls.preferences.KeyboardHider;
import com.galvalin.essential.calls.preferences.SettingsStore;
import com.galvalin.essential.calls.preferences.ViewFader;
import com.galvalin.essential.calls.screens.FragmentDisplayHelper;
import com.galvalin.essential.calls.screens.ringtone.OnRingtoneSelectedListener;
import com.galvalin.essential.calls.screens.ringtone.Ringtone;
import com.galvalin.essential.calls.screens.ringtone.RingtoneFragment;
import com.galvalin.essential.calls.screens.settings.OnSettingsSignalListener;
import com.galvalin.essential.calls.screens.settings.SettingsFragment;
import com.galvalin.essential.calls.timetriger.TimeTriggerPanel;
import com.galvalin.essential.calls.whatsnew.WhatsNewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the contact list with its add form, the service switch, the time-trigger panel and
 * the way to the settings screen.
 */
public class EssentialCalls extends Activity
        implements StateLongPressListener, OnRingtoneSelectedListener, OnSettingsSignalListener {

    ViewFader layoutAnimator;
    KeyboardHider keyboardHelper;
    /**
     * Child index of the add contact form in the list layout, while the form is open.
     */
    int customContactIndex;
    /**
     * Package-private so listeners in this package, such as the activation prompt's switch, can
     * click it and get the same handling as a user tap.
     */
    Switch serviceSwitch;
    ContactStore contactStore;
    /**
     * True until the first-contact prompts have been shown once.
     */
    boolean newInstall;
    public boolean premium;

    private SettingsStore settings;
    /**
     * The same list object is handed to the adapter, so loadContacts refills it in place and
     * refreshAdapter only has to notify; replacing the list would leave the adapter on the old
     * one.
     */
    private final List contacts = new ArrayList();
    private ContactRowAdapter adapter;
    private ToggleButton addToggle;
    /**
     * The contact whose own tone the ringtone picker chooses; null when it chooses a default tone.
     */
    private ContactEntry ringtoneContact;

    /**
     * Only the extra "1" checks the switch, while a missing or other value unchecks it. setChecked
     * fires no click listener, so switchService does not run and neither the stored state nor the
     * service is touched here.
     */
    private final BroadcastReceiver serviceToggleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            serviceSwitch.setChecked("1".equals(intent.getStringExtra("toggleService")));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.essential_calls);

        layoutAnimator = new ViewFader();
        keyboardHelper = new KeyboardHider(this);
        settings = new SettingsStore(this);
        contactStore = new ContactStore(this);
        // Any nonzero stored value counts as a new install, not only 1.
        newInstall = settings.getInt("new_install") != 0;
        // Only exactly 1 marks premium.
        premium = settings.getInt("mIsPremium") == 1;

        // The adapter must exist before loadContacts and refreshAdapter run, since refreshAdapter
        // notifies it.
        adapter = new ContactRowAdapter(this, contacts, contactStore);
        ((ListView) findViewById(R.id.listview_contacts)).setAdapter(adapter);
        loadContacts();
        refreshAdapter();

        serviceSwitch = (Switch) findViewById(R.id.switch_service);
        serviceSwitch.setChecked(settings.getInt("service_state") == 1);
        // Listening for clicks rather than checked changes keeps the restore above and the
        // broadcast receiver from starting or stopping the service.
        serviceSwitch.setOnClickListener(v -> switchService());
        // Registered for the activity's lifetime and released in onDestroy.
        registerReceiver(serviceToggleReceiver,
                new IntentFilter("android.galvalin.essential.calls.action.service.toggle"));

        addToggle = (ToggleButton) findViewById(R.id.toggle_add_contact);
        addToggle.setOnClickListener(v -> toggleAddRow());
        findViewById(R.id.button_settings).setOnClickListener(v ->
                FragmentDisplayHelper.showFragment(getFragmentManager(), new SettingsFragment(), null));

        new TimeTriggerPanel(this).refreshDaysStatus();
        showWhatsNew();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; a receiver left registered would leak this
        // activity.
        unregisterReceiver(serviceToggleReceiver);
        super.onDestroy();
    }

    /**
     * Refills the list from the store, with one "null" contact last as blank space below it.
     */
    public void loadContacts() {
        // Clearing first keeps a reload from duplicating rows.
        contacts.clear();
        contacts.addAll(contactStore.listContacts());
        // A new ContactEntry has a null name, so isPlaceholder is true for it.
        contacts.add(new ContactEntry());
    }

    public void refreshAdapter() {
        // Call after every change to the list, since the adapter only redraws when notified.
        adapter.notifyDataSetChanged();
    }

    public void showPremiumPrompt() {
        showMessage(getString(R.string.sms_rules_need_premium));
    }

    void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wires the add contact form that RemoveRowClickListener has just inserted.
     */
    void wireContactForm() {
        RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.relative_layout_contacts);
        RelativeLayout formLayout = (RelativeLayout) findViewById(R.id.relativeLayout_custom_contact);
        EditText phoneField = (EditText) findViewById(R.id.edittext_custom_contact_phone);
        EditText nameField = (EditText) findViewById(R.id.edittext_custom_contact_name);

        layoutAnimator.fade(formLayout, true);
        findViewById(R.id.button_custom_contact_save).setOnClickListener(
                new SaveContactClickListener(this, phoneField, nameField, formLayout, listLayout));
        findViewById(R.id.button_custom_contact_cancel).setOnClickListener(
                new CancelContactClickListener(this, formLayout, listLayout));
        formLayout.setOnClickListener(
                new ClearFocusClickListener(this, phoneField, nameField, formLayout, listLayout));
    }

    /**
     * Called once the activation prompt shows, so the first-contact prompts come only once.
     */
    void endNewInstall() {
        // Storing 0 makes the next onCreate read newInstall as false, so the prompts do not return
        // on later launches.
        newInstall = false;
        settings.putInt("new_install", 0);
    }

    /**
     * Checking the add toggle inserts the add row into the list layout, keeping its index in the
     * toggle's tag; unchecking removes it. While the add form is open, the toggle stays unchecked.
     */
    private void toggleAddRow() {
        RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.relative_layout_contacts);
        // A nonzero index means the add form is open; the click has already checked the toggle, so
        // it is switched back off and nothing is added.
        if (customContactIndex != 0) {
            addToggle.setChecked(false);
        } else if (addToggle.isChecked()) {
            RelativeLayout row = (RelativeLayout) getLayoutInflater().inflate(R.layout.add_contact_row, null);
            // Appending at the current child count puts the row last; that index, say 3 when the
            // layout holds three views, is kept as text in the tag for the removal below.
            int index = listLayout.getChildCount();
            addToggle.setTag(Integer.toString(index));
            listLayout.addView(row, index);
            layoutAnimator.fade(row, true);
            row.findViewById(R.id.button_add_contact_by_hand).setOnClickListener(
                    new RemoveRowClickListener(this, row, listLayout, addToggle));
        } else {
            // Removes by the saved index, which only points at the add row while no other child
            // has been added or removed before it.
            listLayout.removeViewAt(Integer.parseInt(addToggle.getTag().toString()));
        }
    }

    private void switchService() {
        Intent service = new Intent(this, EssentialService.class);
        // The switch has already flipped when its click listener runs, so isChecked is the new
        // state.
        if (serviceSwitch.isChecked()) {
            settings.putInt("service_state", 1);
            startService(service);
        } else {
            settings.putInt("service_state", 0);
            stopService(service);
        }
    }

    /**
     * After an update from an older version code, shows what is new since then. The current
     * version is stored on every start.
     */
    private void showWhatsNew() {
        int codeVersion;
        try {
            codeVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info nothing is shown and the stored code_version stays as it was.
            return;
        }
        int previousCodeVersion = settings.getInt("code_version");
        // A stored -1 skips the screen. Example: stored 5 and current 7 shows the screen with both
        // numbers; stored 7 and current 7 shows nothing.
        if (previousCodeVersion != -1 && previousCodeVersion < codeVersion) {
            Bundle arguments = new Bundle();
            arguments.putInt("previous_code_version", previousCodeVersion);
            arguments.putInt("code_version", codeVersion);
            FragmentDisplayHelper.showFragment(getFragmentManager(), new WhatsNewFragment(), arguments);
        }
        // Written on every start, so the screen appears only once per update.
        settings.putInt("code_version", codeVersion);
    }

    private void showRingtonePicker(int ringtoneType, String selectedUri) {
        Bundle arguments = new Bundle();
        // Tone type and the currently chosen URI are passed as arguments for the picker to read.
        arguments.putInt("RingtoneManagerType", ringtoneType);
        arguments.putString("selectedUri", selectedUri);
        FragmentDisplayHelper.showFragment(getFragmentManager(), new RingtoneFragment(), arguments);
    }

    /**
     * state 1 picks the contact's call tone, 2 its SMS tone.
     */
    @Override
    public void onStateLongPress(ContactEntry contact, int state) {
        // Remembered so onRingtoneSelected saves the pick on this contact.
        ringtoneContact = contact;
        // Every state other than 1 opens the notification picker for the SMS tone.
        if (state == 1) {
            showRingtonePicker(RingtoneManager.TYPE_RINGTONE, contact.getRingtoneUri());
        } else {
            showRingtonePicker(RingtoneManager.TYPE_NOTIFICATION, contact.getSmsUri());
        }
    }

    /**
     * Signal 1 hands a changed notification setting to the running service; 3 and 4 pick the
     * default ringtone and SMS tone.
     */
    @Override
    public void onSettingsSignal(int signalType) {
        // Other signal values are ignored. startService on a running service delivers a new start
        // command to it rather than starting a second one.
        switch (signalType) {
            case 1:
                startService(new Intent(this, EssentialService.class));
                break;
            case 3:
                // Clearing the contact sends the pick to the default settings.
                ringtoneContact = null;
                showRingtonePicker(RingtoneManager.TYPE_RINGTONE,
                        settings.getString("default_ringtone_notification_uri"));
                break;
            case 4:
                ringtoneContact = null;
                showRingtonePicker(RingtoneManager.TYPE_NOTIFICATION,
                        settings.getString("default_sms_notification_uri"));
                break;
        }
    }

    @Override
    public void onRingtoneSelected(Ringtone ringtone, int ringtoneType) {
        // Non-null means the picker was opened from a contact row.
        if (ringtoneContact != null) {
            if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                // Saved by id on the store row; the in-memory entry is not changed, which is why
                // the list is reloaded below.
                contactStore.updateRingtone(ringtone.getUri(), ringtoneContact.getId());
            } else {
                contactStore.updateSmsUri(ringtone.getUri(), ringtoneContact.getId());
            }
            // Cleared so a later pick for a default tone is not written to this contact.
            ringtoneContact = null;
            loadContacts();
            refreshAdapter();
        } else {
            // Looked up by its class name as tag, so the settings screen must be showing under
            // that tag for this branch to set the button titles.
            SettingsFragment settingsFragment = (SettingsFragment) getFragmentManager()
                    .findFragmentByTag(SettingsFragment.class.getName());
            if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                // Both URI and title are stored, and the matching settings button is relabelled
                // with the title.
                settings.putString("default_ringtone_notification_uri", ringtone.getUri());
                settings.putString("default_ringtone_notification_title", ringtone.getTitle());
                settingsFragment.getRingtoneButton().setText(ringtone.getTitle());
            } else {
                settings.putString("default_sms_notification_uri", ringtone.getUri());
                settings.putString("default_sms_notification_title", ringtone.getTitle());
                settingsFragment.getSmsButton().setText(ringtone.getTitle());
            }
        }
    }
}
