/*
 * Touch feedback for the state icons: on press the icon's drawable gets a colour overlay filter,
 * and on release or cancel the filter is cleared.
 */
package com.galvalin.essential.calls.adapter;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Tints the icon while it is pressed.
 */
final class ImageTouchListener implements View.OnTouchListener {
    final ContactRowAdapter owner;

    ImageTouchListener(ContactRowAdapter owner) {
        this.owner = owner;
    }

    public final boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ImageView view = (ImageView) v;
                //overlay with transparency of 0x77 (119)
                view.getDrawable().setColorFilter(0x7701784A, PorterDuff.Mode.OVERLAY);
                view.invalidate();
                break;
            // ACTION_UP has no body and falls through, so release and cancel both clear the
            // overlay.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL: {
                ImageView view2 = (ImageView) v;
                //clear the overlay
                view2.getDrawable().clearColorFilter();
                view2.invalidate();
                break;
            }
        }

        // Returning false leaves the event unconsumed, so the icon's click and long click
        // listeners still fire.
        return false;
    }
}
