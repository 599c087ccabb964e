package com.galvalin.essential.calls.adapter;

import com.galvalin.essential.calls.ContactEntry;

/**
 * Interface for classes that handle long press events on call/SMS state
 */
public interface StateLongPressListener {
    /**
     * state is 1 for the call icon and 2 for the SMS icon.
     */
    void onStateLongPress(ContactEntry contact, int state);
}
