/*
 * Stops the owning PlayRingtoneService as soon as a call is answered (off-hook) or ends (idle), so
 * a caller's tone or vibration ends with the call, while the ringing state is ignored.
 */
package com.galvalin.essential.calls.essentialservice;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallEndListener extends PhoneStateListener {
    final PlayRingtoneService service;

    CallEndListener(PlayRingtoneService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        switch(state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_IDLE:
                this.service.stopSelf();
                break;
            default:
                break;
        }
    }
}
