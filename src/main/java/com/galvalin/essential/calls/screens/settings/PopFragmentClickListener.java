/*
 * Closes the settings screen when its outer layout is tapped, by popping the top back stack entry;
 * with an empty back stack the tap does nothing.
 */
package com.galvalin.essential.calls.screens.settings;

import android.view.View;

import com.galvalin.essential.calls.screens.FragmentDisplayHelper;

final class PopFragmentClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    PopFragmentClickListener(SettingsFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        FragmentDisplayHelper.popFragment(fragment.getActivity().getFragmentManager());
    }
}
