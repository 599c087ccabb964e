package com.galvalin.essential.calls.essentialservice;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galvalin.essential.calls.preferences.SettingsStore;

/** Registers the call state listener for incoming phone call events and, for premium
 users, a receiver for incoming SMS.
*/
public final class CallMonitor {
    private CallStateListener stateListener;
    private SmsListener smsListener;
    private SettingsStore prefs;

    private TelephonyManager telephony;
    private Context context;

    public CallMonitor(Context _context) {
        context = _context;
    }

    /**
     * Creates a CallStateListener instance and register it too as a PhoneStateListener
     * <p>
     * Calling method isn't checked
     */

    public final void start() {

        prefs = new SettingsStore(context);
        stateListener = new CallStateListener(context);
        telephony = (TelephonyManager) this.context.getSystemService("phone");

//The listener is reset before being registered for call state changes
        telephony.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        // LISTEN_NONE (0) clears any earlier registration of this listener, then LISTEN_CALL_STATE
        // (32) subscribes it.
        telephony.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
         // stop() unregisters the SMS receiver only when this registered it.
         if (prefs.getInt("mIsPremium") == 1) {
             IntentFilter intentFilter = new IntentFilter();
             intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
             // Priority 1 places this receiver ahead of default-priority (0) receivers of the SMS
             // broadcast.
             intentFilter.setPriority(1);
             smsListener = new SmsListener(context);
             this.context.registerReceiver(smsListener, intentFilter);
         }
    }

    /**
     * Stops the phone listener when stopping the listening service
     */
    public final void stop() {
        //The call state listener is removed
       try {
        // Exceptions are caught and printed, including the NullPointerException raised when stop()
        // runs before start().
        telephony.listen(stateListener, PhoneStateListener.LISTEN_NONE);

           if (smsListener != null) {
               context.unregisterReceiver(smsListener);
           }
        }
     catch (Exception e) {
        e.printStackTrace();
       }
   }
}
