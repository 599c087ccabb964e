/*
 * Closes the ringtone picker without reporting a choice, by popping the top back stack entry of
 * the hosting activity.
 */
package com.galvalin.essential.calls.screens.ringtone;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final RingtoneFragment fragment;

    CancelClickListener(RingtoneFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().getFragmentManager().popBackStack();
    }
}
