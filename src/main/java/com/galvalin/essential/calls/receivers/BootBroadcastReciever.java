/*
 * On the boot-completed broadcast, re-arms the time-trigger alarms and then restores the essential
 * service if the "settigs" preferences record it as on. When it was on but the contact store is
 * empty, the stored state is set to 0 instead of starting the service. Any other broadcast action
 * is ignored.
 */
package com.galvalin.essential.calls.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galvalin.essential.calls.contacts.ContactStore;
import com.galvalin.essential.calls.essentialservice.EssentialService;
import com.galvalin.essential.calls.timetriger.TimeTrigerScheduler;

public class BootBroadcastReciever extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            this.context = context;

            // Alarms are scheduled before the state check, so they are re-armed even when the
            // service stays off.
            TimeTrigerScheduler.scheduleAlarms(context);
            // A missing key reads as -1, so only an explicit 1 leads on to the restart.
            if (this.context.getSharedPreferences("settigs", Context.MODE_PRIVATE).getInt("service_state", -1) == 1) {

                ContactStore contactStore = new ContactStore(context);
                if (contactStore.isEmpty() == true) {

                    SharedPreferences preferenceGet = this.context.getSharedPreferences("settigs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor preferenceAdd = preferenceGet.edit();
                    preferenceAdd.putInt("service_state", 0);
                    preferenceAdd.commit();
                } else {

                    Intent i = new Intent(this.context, EssentialService.class);
                    this.context.startService(i);

                }
            }

        }
    }
}
