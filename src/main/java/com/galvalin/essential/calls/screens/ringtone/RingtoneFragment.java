/*
 * Shows a picker of ringtones of one type with the current choice pre-marked, and reports the
 * confirmed choice to the hosting activity. onCreate reads the type and the selected URI from the
 * arguments. onCreateView then loads the list and wires the adapter and listeners, which share the
 * fragment's listener, type and media player through package-private fields. Tapping a row
 * previews it on the player, which onPause releases.
 */
package com.galvalin.essential.calls.screens.ringtone;

import android.app.Activity;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galvalin.essential.calls.R;

import java.util.List;

public final class RingtoneFragment extends Fragment {
    OnRingtoneSelectedListener listener;
    int ringtoneType;
    private String selectedUri;
    MediaPlayer player;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The activity itself must implement the callback; otherwise attaching fails with a
            // ClassCastException that names the activity.
            listener = (OnRingtoneSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    getActivity().toString() + " must implement OnRingtoneSelectedListener"
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One player is shared by every preview tap in this fragment.
        player = new MediaPlayer();
        player.setLooping(false);
        if (getArguments() != null) {
            // A missing type key falls back to the phone ringtone type, and a missing selectedUri
            // key leaves selectedUri null.
            ringtoneType = getArguments().getInt(
                    "RingtoneManagerType",
                    RingtoneManager.TYPE_RINGTONE
            );
            selectedUri = getArguments().getString("selectedUri");
        } else {
            ringtoneType = RingtoneManager.TYPE_RINGTONE;
            selectedUri = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_RINGTONE
            ).toString();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ringtone_select_fragment, container, false);
        RelativeLayout layout = view.findViewById(R.id.relative_layout_ringtone_fragment);
        Button okButton = view.findViewById(R.id.button_ringtone_fragment_ok);
        Button cancelButton = view.findViewById(R.id.button_ringtone_fragment_cancel);
        ListView listView = view.findViewById(R.id.listview_ringtone);
        List<Ringtone> ringtones = RingtoneUtils.loadRingtones(
                getActivity().getApplicationContext(),
                ringtoneType
        );
        CancelClickListener cancelListener = new CancelClickListener(this);

        // At most the first ringtone with a matching URI is marked; if none matches, no row starts
        // selected. A null URI marks the first entry instead, which loadRingtones always fills
        // with the system default.
        if (selectedUri != null) {
            for (Ringtone ringtone : ringtones) {
                if (ringtone.getUri().equals(selectedUri)) {
                    ringtone.setSelected(true);
                    break;
                }
            }
        } else {
            Ringtone ringtone = ringtones.get(0);

            ringtone.setSelected(true);
        }
        listView.setAdapter(
                new RingtoneAdapter(getActivity().getApplicationContext(), ringtones)
        );
        listView.setOnItemClickListener(
                new RingtoneItemClickListener(this, ringtones, listView)
        );
        okButton.setOnClickListener(new OkClickListener(this, ringtones));
        cancelButton.setOnClickListener(cancelListener);
        // A tap on the fragment's outer layout cancels the same way the cancel button does.
        layout.setOnClickListener(cancelListener);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        player.release();
    }
}
