/*
 * A long press on a call icon is forwarded to the adapter's context with state 1, but only if that
 * context implements StateLongPressListener. Returning true consumes the press, so the icon's
 * click handler does not also run.
 */
package com.galvalin.essential.calls.adapter;

import android.view.View;

import com.galvalin.essential.calls.ContactEntry;

final class CallStateLongClickListener implements View.OnLongClickListener {
    final ContactRowAdapter owner;
    final ContactEntry contact;

    CallStateLongClickListener(ContactRowAdapter owner, ContactEntry contact) {
        this.owner = owner;
        this.contact = contact;
    }

    public final boolean onLongClick(View v) {
        if (owner.context instanceof StateLongPressListener) {
            ((StateLongPressListener) owner.context).onStateLongPress(contact, 1);
        }

        return true;
    }
}
