package com.galvalin.essential.calls.essentialservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsMessage;

import com.galvalin.essential.calls.ContactEntry;
import com.galvalin.essential.calls.contacts.ContactStore;
import com.galvalin.essential.calls.preferences.SettingsStore;

/**
 * Registered at runtime by CallMonitor, only for premium users. Applies a contact's secondary mode
 * to an incoming SMS.
 */
public class SmsListener extends BroadcastReceiver {
    Context context;
    VolumeController volumeController;
    ContactStore rules;
    SettingsStore prefs;
    /**
     * The contact's secondary mode, reset to 0 when the ringer mode was not changed. SmsDelayTask
     * reads it to choose the restore delay.
     */
    int lastAction = 0;

/**
 * Constructor of the class SmsListener
 *
 *@param _context : the context of the SmsListener instance
 *
 */
    public SmsListener(Context _context) {
        volumeController = new VolumeController(_context);
        rules = new ContactStore(_context);
    }

/**
*     Gets the sender's phone number of a received SMS and searches for the contact in the
*     ringtone library. If found, applies the contact's secondary notification mode:
*
*          -1: if the ringer is in normal or vibrate mode, puts it in silent mode
*
*           1: if the ringer is not in normal mode, plays the contact's SMS ringtone
*
*           2: if the ringer is not in vibrate mode, puts it in vibrate mode. On Android 5.0
*              and later, when the ringer is not in normal mode and a zen mode setting exists,
*              vibrates once through PlayRingtoneService instead
*
*     If the ringer mode was changed, a thread is started to set the ringer back
*     to the previous mode
*
*     @param context : the context of the BroadcastReceiver instance
*
*     @param intent : the intent received by the BroadcastReceiver instance
*/

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] message;
        this.context = context;
        ContactEntry entry;
        prefs = new SettingsStore(this.context);

        Bundle bundle = intent.getExtras();
        if (bundle!=null) {
            // Only the first PDU is parsed, because only the sender address is needed.
            Object[] pdus = (Object[])bundle.get("pdus");
            message = new SmsMessage[pdus.length];
            message[0] = SmsMessage.createFromPdu((byte[])pdus[0]);
            String incomingNumber;
            incomingNumber = message[0].getOriginatingAddress();
            if((entry = rules.findByPhone(incomingNumber)) != null) {

                this.lastAction = entry.getSecondaryMode();

                if (lastAction != 0) {
                    switch (lastAction) {
                        case 1:  //SOUND
                            // The ringer mode is never changed here, so lastAction becomes 0
                            // either way and no restore is scheduled.
                            if (volumeController.getMode() != 2) {
                                context.startService(new Intent(this.context, PlayRingtoneService.class).putExtra("audio_normal", true).putExtra("call", false)
                                        .putExtra("ringtone", entry.getSmsUri()));
                                lastAction = 0;
                            } else {
                                lastAction = 0;
                            }
                            break;
                        case -1:  //OFF
                            // Silencing happens only from vibrate (1) or normal (2). In any other
                            // mode there is nothing to restore.
                            if ((volumeController.getMode() != 2) && (volumeController.getMode() != 1)) {
                                lastAction = 0;
                            } else {
                                volumeController.setMode(0);
                            }
                            break;
                        case 2: //soft
                            if(volumeController.getMode() != 1) {
                                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) || (volumeController.getMode() == 2)) {
                                    volumeController.setMode(1);
                                } else {
                                    if (Settings.Global.getString(this.context.getContentResolver(), "zen_mode") == null) {
                                        volumeController.setMode(1);
                                    } else {
                                        context.startService(new Intent(this.context, PlayRingtoneService.class).putExtra("audio_normal", false).putExtra("call", false)
                                                .putExtra("ringtone", entry.getSmsUri()));
                                        lastAction = 0;
                                    }
                                }
                            } else {
                                lastAction = 0;
                            }
                            break;
                    }
                    // The previous mode is restored only if the ringer mode was actually changed,
                    // after SmsDelayTask's wait.
                    if (lastAction != 0){
                    new Thread(new SmsDelayTask(this)).start();
                    }
                }
            }
        }
    }
}
