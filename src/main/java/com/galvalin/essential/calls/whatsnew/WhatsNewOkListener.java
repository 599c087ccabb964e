/*
 * Closes the what's-new screen on OK by popping the newest entry from the back stack of the
 * hosting activity's fragment manager.
 */
package com.galvalin.essential.calls.whatsnew;

import android.view.View;

final class WhatsNewOkListener implements View.OnClickListener {
    final WhatsNewFragment fragment;

    WhatsNewOkListener(WhatsNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().getFragmentManager().popBackStack();
    }
}
