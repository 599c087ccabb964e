/*
 * Each tap steps the call mode through the cycle -1, 0, 1, 2 and back to -1, e.g. 2 becomes -1 and
 * 0 becomes 1.
 */
package com.galvalin.essential.calls.adapter;

import android.view.View;
import android.widget.ImageView;

import com.galvalin.essential.calls.ContactEntry;

/**
 * Updates call state when call icon is clicked.
 */
final class CallStateClickListener implements View.OnClickListener {
    final ContactRowAdapter owner;
    final ContactEntry contact;
    final ImageView icon;

    CallStateClickListener(ContactRowAdapter owner, ContactEntry contact, ImageView icon) {
        this.owner = owner;
        this.contact = contact;
        this.icon = icon;
    }

    public final void onClick(View v) {

        if (contact.getMode() == 2) {
            contact.setMode(-1);
        } else {
            contact.setMode(contact.getMode() + 1);
        }
        // The new mode is persisted by id through the adapter's ContactStore; the entry is changed
        // in place, so later getView calls draw it too, and the icon is redrawn right away.
        owner.stateListener.updateState(contact.getMode(), contact.getId());
        ContactRowAdapter.setCallStateIcon(icon, contact.getMode(), contact);
    }
}
