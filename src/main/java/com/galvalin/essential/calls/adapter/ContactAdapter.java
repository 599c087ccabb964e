package com.galvalin.essential.calls.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvalin.essential.calls.R;
import com.galvalin.essential.calls.ContactEntry;

import java.util.List;

/**
 * A display-only contact list that shows name, number, photo and call mode. It sets no listeners,
 * and the SMS icon is left as inflated.
 */
public final class ContactAdapter extends ArrayAdapter {

    private Context context;
    private List contacts;

    public ContactAdapter(Context context, List contacts) {
        super(context, R.layout.alluser_row, contacts);
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * Check if the contact is a "null" contact to render blank space
     */
    public final View getView(int position, View view, ViewGroup parent) {
        // Row tags are Integer: 0 marks a placeholder row and 1 a contact row. A recycled view
        // whose tag does not match the entry kind is inflated anew.
        View row = view;
        ContactEntry entry = (ContactEntry) contacts.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        Integer rowType = null;

        /**
         * The row is null, so we need to create a new row
         */
        if (row == null) {
            /**
             * If this is a "null" contact, create "null" row
             */
            if (entry.isPlaceholder()) {
                // Placeholder rows are returned right away, with no data bound.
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
                if ((Integer) row.getTag() == 1) {
                    row = inflater.inflate(R.layout.null_item, null);
                    rowType = 0;
                    row.setTag(rowType);
                }
                return row;
            } else if (!entry.isPlaceholder() && (Integer) row.getTag() == 0) {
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

        // Name and number go through Html.fromHtml, so markup and entities in them are rendered,
        // not shown literally.
        contactName.setText(Html.fromHtml(entry.getName()));
        contactNumber.setText(Html.fromHtml(entry.getNumber()));

        // -1 is silent, 1 loud, 2 vibrate; 0 and any other value show the untick icon.
        switch (entry.getMode()) {
            case -1:
                callStateIcon.setImageResource(R.drawable.call_silent);
                break;

            case 1:
                callStateIcon.setImageResource(R.drawable.call_loud);
                break;

            case 2:
                callStateIcon.setImageResource(R.drawable.call_vibrate);
                break;

            case 0:
                callStateIcon.setImageResource(R.drawable.untick);
                break;

            default:
                callStateIcon.setImageResource(R.drawable.untick);
                break;
        }


        // A null photo URI falls back to the default person icon.
        if (entry.getPhotoUri() != null) {
            statusIcon.setImageURI(Uri.parse(entry.getPhotoUri()));
        } else {
            statusIcon.setImageResource(R.drawable.ic_action_person);
        }

        return row;
    }
}
