/*
 * Confirms the picker: the first ringtone marked selected is handed, with the fragment's ringtone
 * type, to the activity's listener after the picker is popped. When no ringtone is selected the
 * click does nothing and the picker stays open.
 */
package com.galvalin.essential.calls.screens.ringtone;

import android.view.View;

import java.util.List;

final class OkClickListener implements View.OnClickListener {
    final RingtoneFragment fragment;
    final List<Ringtone> ringtones;

    OkClickListener(RingtoneFragment frag, List<Ringtone> ring) {
        fragment = frag;
        ringtones = ring;
    }

    @Override
    public void onClick(View view) {
        for (Ringtone ringtone : ringtones) {
            if (ringtone.isSelected()) {
                fragment.getActivity().getFragmentManager().popBackStack();
                fragment.listener.onRingtoneSelected(ringtone, fragment.ringtoneType);
                break;
            }
        }
    }
}
