/*
 * Without premium, a tap only shows the premium prompt and leaves the SMS mode unchanged. With
 * premium it cycles secondaryMode -1, 0, 1, 2, -1 like the call icon, e.g. 1 becomes 2 and 2
 * becomes -1.
 */
package com.galvalin.essential.calls.adapter;

import android.view.View;
import android.widget.ImageView;

import com.galvalin.essential.calls.EssentialCalls;
import com.galvalin.essential.calls.ContactEntry;

/**
 * Updates SMS state when SMS icon is clicked.
 */
final class SmsStateClickListener implements View.OnClickListener {
    final ContactRowAdapter owner;
    final ContactEntry contact;
    final ImageView smsIcon;

    SmsStateClickListener(ContactRowAdapter owner, ContactEntry contact, ImageView smsIcon) {
        this.owner = owner;
        this.contact = contact;
        this.smsIcon = smsIcon;
    }

    public final void onClick(View v) {
        if (!((EssentialCalls) owner.context).premium) {
            ((EssentialCalls) owner.context).showPremiumPrompt();
        } else {
            if (contact.getSecondaryMode() == 2) {
                contact.setSecondaryMode(-1);
            } else {
                contact.setSecondaryMode(contact.getSecondaryMode() + 1);
            }

            // Persists the new mode by id through the ContactStore before redrawing;
            // setSmsStateIcon checks premium again when it picks the drawable.
            owner.stateListener.updateSmsState(contact.getSecondaryMode(), contact.getId());
            owner.setSmsStateIcon(smsIcon, contact.getSecondaryMode(), contact);
        }
    }
}
