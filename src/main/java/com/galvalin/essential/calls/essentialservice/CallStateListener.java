/*
 * Applies a contact's rule when a call rings and puts the ringer back after the call. The incoming
 * number is looked up in ContactStore, and the contact's mode either changes the ringer through
 * this listener's own VolumeController or starts PlayRingtoneService. ruleAction carries state
 * between callbacks: it stays non-zero only when the ringer was changed, and the next idle or
 * off-hook callback then calls restoreLater and clears it.
 */
package com.galvalin.essential.calls.essentialservice;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galvalin.essential.calls.ContactEntry;
import com.galvalin.essential.calls.contacts.ContactStore;
import com.galvalin.essential.calls.preferences.SettingsStore;

/**
 * A class extending PhoneStateListener which will receive callbacks
 * when phone state changes (notably, on Incoming calls)
 *
 * @see android.telephony.PhoneStateListener
 */
public final class CallStateListener extends PhoneStateListener {
    Context context;
    private SettingsStore prefs;
    VolumeController volumeController;
    ContactStore rules;
    /**
     * Non-zero from a ringing callback until the restore is scheduled; ringing branches that
     * change nothing set it back to 0.
     */
    int ruleAction = 0;
    private boolean handled = false;

    public CallStateListener(Context _context) {
        volumeController = new VolumeController(_context);
        rules = new ContactStore(_context);
        this.context = _context;
        prefs = new SettingsStore(context);
    }

    /**
     * Callback invoked when device call state changes.
     *
     * On CALL_STATE_RINGING the secondary ringer mode configured in the library for the
     * caller is established. On CALL_STATE_IDLE and CALL_STATE_OFFHOOK the ringer mode is
     * restored if it was changed.
     *
     * @param state Call state.
     * @param incomingNumber Call phone number.
     */
    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        ContactEntry entry;
        switch(state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (ruleAction != 0) {
                    volumeController.restoreLater();
                    ruleAction = 0;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                handled = false;
                // A null lookup means there is no rule for this number, and the call rings with
                // the current settings.
                if ((entry = rules.findByPhone(incomingNumber)) != null) {
                    ruleAction = entry.getMode();
                    switch (ruleAction) {
                        case 1: //SOUND

//Plays the caller's ringtone; vibrate mode is silenced first
                            if ((volumeController.getMode() != 2)) {
                                // Vibrate is switched to silent and ruleAction stays 1 so vibrate
                                // comes back after the call; any other non-normal mode needs no
                                // restore. In normal mode (2) nothing is started and nothing is
                                // restored.
                                if ((volumeController.getMode() == 1)) {
                                    volumeController.setMode(0);
                                } else {
                                    ruleAction = 0;
                                }
                                // audio_normal true makes the service loop the contact's tone;
                                // call true makes it stop when the call is answered or ends.
                                context.startService(new Intent(this.context, PlayRingtoneService.class).putExtra("audio_normal", true).putExtra("call", true)
                                        .putExtra("ringtone", entry.getRingtoneUri()));
                            } else {
                                ruleAction = 0;
                            }
                            break;
                        case -1:  //OFF
                            // Only vibrate (1) or normal (2) is silenced; a phone already silent,
                            // or reported as 3 or 4, needs no restore.
                            if ((volumeController.getMode() != 1) && (volumeController.getMode() != 2)) {
                                ruleAction = 0;
                            } else {
                                volumeController.setMode(0);
                            }
                            break;
                        case 2:  //soft

                            // Outside vibrate mode, vibrate is set before Android 5.0, from normal
                            // mode, or when no zen_mode setting exists, and the break keeps
                            // ruleAction at 2 for the restore. Otherwise the service vibrates
                            // without sound and the ringer is left as it is.
                            if (volumeController.getMode() != 1) {
                                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) || (volumeController.getMode() == 2)) {
                                    volumeController.setMode(1);
                                    break;
                                } else {
                                    if (Settings.Global.getString(context.getContentResolver(), "zen_mode") == null) {
                                        volumeController.setMode(1);
                                        break;
                                    } else {
//Vibrating through the ringtone service
                                        context.startService(new Intent(this.context, PlayRingtoneService.class).putExtra("audio_normal", false).putExtra("call", true)
                                                .putExtra("ringtone", entry.getRingtoneUri()));
                                    }
                                }
                            }
                            // Reached when the phone was already vibrating or after vibrating
                            // through the service; neither changed the ringer.
                            ruleAction = 0;
                            break;
                    }
                }
        break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
               // An answered call restores here, and the idle callback that follows finds
               // ruleAction at 0.
               if (ruleAction != 0) {
                   volumeController.restoreLater();
                   ruleAction = 0;
               }
                break;
            default:
                break;
        }
    }
}
