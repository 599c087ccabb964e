/*
 * Renders the ringtone list with one row per entry, showing each title and a sound icon only
 * beside a row whose selection flag is set. The adapter reads the same list that the click
 * listeners change, so the list view must be redrawn after a selection changes for the icon to
 * move.
 */
package com.galvalin.essential.calls.screens.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvalin.essential.calls.R;

import java.util.List;

public final class RingtoneAdapter extends ArrayAdapter {
    private List ringtones;
    private Context context;

    public RingtoneAdapter(Context ctx, List rings) {
        super(ctx, R.layout.ringtone_row_layout, rings);

        context = ctx;
        ringtones = rings;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused when the list offers one, and a new row is inflated only when
        // it does not.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
            );

            view = inflater.inflate(R.layout.ringtone_row_layout, null);
        }

        TextView textView = view.findViewById(R.id.textview_ringtone_row_title);
        ImageView imageView = view.findViewById(R.id.imageView_ringtone_row_selected);

        // The icon is cleared explicitly for unselected rows because a recycled view can still
        // show the icon from the row it displayed before.
        if (((Ringtone) ringtones.get(position)).isSelected()) {
            imageView.setImageResource(R.drawable.sound_icon);
        } else {
            imageView.setImageDrawable(null);
        }
        textView.setText(((Ringtone) ringtones.get(position)).getTitle());

        return view;
    }
}
