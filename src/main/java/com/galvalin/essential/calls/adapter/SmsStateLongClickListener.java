/*
 * A long press on an SMS icon is forwarded to the adapter's context with state 2, only if that
 * context implements StateLongPressListener; returning true consumes it, so no click follows.
 */
package com.galvalin.essential.calls.adapter;

import android.view.View;

import com.galvalin.essential.calls.ContactEntry;

final class SmsStateLongClickListener implements View.OnLongClickListener {
    final ContactRowAdapter owner;
    final ContactEntry contact;

    SmsStateLongClickListener(ContactRowAdapter owner, ContactEntry contact) {
        this.owner = owner;
        this.contact = contact;
    }

    public final boolean onLongClick(View v) {
        if (owner.context instanceof StateLongPressListener) {
            ((StateLongPressListener) owner.context).onStateLongPress(contact, 2);
        }

        return true;
    }
}
