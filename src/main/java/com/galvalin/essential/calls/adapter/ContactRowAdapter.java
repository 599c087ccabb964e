/*
 * Adapter that binds each ContactEntry to a row showing name, number, photo, a call state icon and
 * an SMS state icon. Placeholder entries get a blank null_item row. Each row's Integer tag records
 * its type, 0 for blank and 1 for contact, so recycled rows of the wrong type are inflated again.
 * On every bind each icon gets new click and long click listeners, which cycle the mode, persist
 * it through the ContactStore and redraw the icon, plus one shared touch listener that tints the
 * icon while it is pressed.
 */
package com.galvalin.essential.calls.adapter;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvalin.essential.calls.EssentialCalls;
import com.galvalin.essential.calls.R;
import com.galvalin.essential.calls.ContactEntry;
import com.galvalin.essential.calls.contacts.ContactStore;

import java.util.List;

public final class ContactRowAdapter extends ArrayAdapter {
    private List contacts;
    /**
     * Package-visible for the listeners; setSmsStateIcon and SmsStateClickListener cast it to
     * EssentialCalls, so any other Context throws ClassCastException there.
     */
    Context context;
    /**
     * One instance is shared by every icon, since it keeps no per-row state.
     */
    private View.OnTouchListener touchListener = new ImageTouchListener(this);
    /**
     * Receives updateState and updateSmsState from the click listeners to persist mode changes by
     * contact id.
     */
    ContactStore stateListener;

    public ContactRowAdapter(Context context, List contacts, ContactStore stateListener) {
        super(context, R.layout.alluser_row, contacts);
        this.context = context;
        this.contacts = contacts;
        this.stateListener = stateListener;
    }


    /**
     * Mode 1 falls through to the default branch when the call ringtone equals the default
     * ringtone, so both cases draw plain loud. getRingtoneUri must not return null here.
     */
    static void setCallStateIcon(ImageView icon, int mode, ContactEntry contact) {
        int drawable;

        switch (mode) {
            case -1:
                drawable = R.drawable.call_silent;
                break;

            case 1:
                // Compares as strings against the system default ringtone URI, so a contact with
                // its own ringtone gets the custom-ringtone icon.
                if (!contact.getRingtoneUri().equals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString())) {
                    drawable = R.drawable.call_loud_custom_ringtone;
                    break;
                }

            default:
                drawable = R.drawable.call_loud;
                break;

            case 2:
                drawable = R.drawable.call_vibrate;
                break;

            case 0:
                drawable = R.drawable.call;
                break;
        }

        icon.setImageResource(drawable);
    }

    /**
     * Works like setCallStateIcon but uses secondaryMode and the default notification sound.
     * Without premium the disabled icon is drawn whatever the mode, e.g. mode 2 still shows
     * sms_disabled.
     */
    final void setSmsStateIcon(ImageView icon, int mode, ContactEntry contact) {
        int drawable;

        if (!((EssentialCalls) context).premium) {
            drawable = R.drawable.sms_disabled;
        } else {
            switch (mode) {
                case -1:
                    drawable = R.drawable.sms_silent;
                    break;

                case 1:
                    if (!contact.getSmsUri().equals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())) {
                        drawable = R.drawable.sms_loud_custom_ringtone;
                        break;
                    }

                default:
                    drawable = R.drawable.sms_loud;
                    break;

                case 2:
                    drawable = R.drawable.sms_vibrate;
                    break;

                case 0:
                    drawable = R.drawable.sms;
                    break;
            }
        }

        icon.setImageResource(drawable);
    }

    /**
     * Check if the contact is a "null" contact to render blank space
     */
    public final View getView(int position, View view, ViewGroup parent) {
        View row = view;
        int rowType;
        ContactEntry entry = (ContactEntry) contacts.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");

        /**
         * The row is null, so we need to create a new row
         */
        if (row == null) {
            /**
             * If this is a "null" contact, create "null" row
             */
            if (entry.isPlaceholder()) {
                // Placeholder rows are returned unbound, so none of the text, icon or listener
                // setup below runs for them.
                row = inflater.inflate(R.layout.null_item, null);
                rowType = 0;
                row.setTag(rowType);
                return row;
                /**
                 * otherwise create a standard contact row.
                 */
            } else {
                row = inflater.inflate(R.layout.alluser_row, null);
                rowType = 1;
            }
            // Only contact rows reach this point, since the placeholder branch has already
            // returned.
            row.setTag(rowType);
            /**
             * The row is not null, but the currently saved row type does not
             * match the row type we need.
             */
        } else {
            /**
             * If this is a "null" contact, create "null" row
             */
            if (entry.isPlaceholder()) {
                // The Integer unboxing relies on every recycled row coming from this method, where
                // each path sets an Integer tag.
                if ((Integer) row.getTag() == 1) {
                    row = inflater.inflate(R.layout.null_item, null);
                    rowType = 0;
                    row.setTag(rowType);
                }
                return row;
            } else if (!entry.isPlaceholder() && (Integer) row.getTag() == 0) {
                // A recycled blank row lacks the contact views looked up below, so a fresh contact
                // row is inflated instead.
                row = inflater.inflate(R.layout.alluser_row, null);
                rowType = 1;
                row.setTag(rowType);
            }
        }
        /**
         * This will be the standard contact row.
         */
        ImageView callStateIcon = (ImageView) row.findViewById(R.id.image_call_state);
        ImageView smsStateIcon = (ImageView) row.findViewById(R.id.image_sms_state);
        ImageView statusIcon = (ImageView) row.findViewById(R.id.contact_image);
        TextView contactName = (TextView) row.findViewById(R.id.tvname);
        TextView contactNumber = (TextView) row.findViewById(R.id.tvphone);

        // Name and number are parsed as HTML, so markup in them is interpreted rather than shown
        // as typed.
        contactName.setText(Html.fromHtml(entry.getName()));
        contactNumber.setText(Html.fromHtml(entry.getNumber()));

        setCallStateIcon(callStateIcon, entry.getMode(), entry);
        setSmsStateIcon(smsStateIcon, entry.getSecondaryMode(), entry);

        // A null photo URI falls back to the generic person icon; without this branch a recycled
        // row would keep the previous contact's photo.
        if (entry.getPhotoUri() != null) {
            statusIcon.setImageURI(Uri.parse(entry.getPhotoUri()));
        } else {
            statusIcon.setImageResource(R.drawable.ic_action_person);
        }

        // Listeners are replaced on every bind because a recycled row may still hold listeners
        // bound to another entry.
        callStateIcon.setOnClickListener(new CallStateClickListener(this, entry, callStateIcon));
        callStateIcon.setOnLongClickListener(new CallStateLongClickListener(this, entry));
        callStateIcon.setOnTouchListener(touchListener);
        smsStateIcon.setOnClickListener(new SmsStateClickListener(this, entry, smsStateIcon));
        smsStateIcon.setOnLongClickListener(new SmsStateLongClickListener(this, entry));
        smsStateIcon.setOnTouchListener(touchListener);

        return row;
    }
}
