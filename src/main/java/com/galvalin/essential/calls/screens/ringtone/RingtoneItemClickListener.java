/*
 * Previews a tapped ringtone and moves the selection mark to it. The shared player is stopped if
 * it is playing and then reset, because a new data source can only be set on a reset player. If
 * loading fails, a toast is shown and the previous selection is kept.
 */
package com.galvalin.essential.calls.screens.ringtone;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

final class RingtoneItemClickListener implements AdapterView.OnItemClickListener {
    final RingtoneFragment fragment;
    final List<Ringtone> ringtones;
    final ListView listView;

    RingtoneItemClickListener(RingtoneFragment frag, List<Ringtone> ring, ListView lView) {
        fragment = frag;
        ringtones = ring;
        listView = lView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.player.isPlaying()) {
            fragment.player.stop();
        }
        fragment.player.reset();

        try {
            fragment.player.setDataSource(
                    fragment.getActivity().getApplicationContext(),
                    Uri.parse(ringtones.get(position).getUri())
            );
            fragment.player.prepare();
            fragment.player.start();
        } catch (IOException e) {
            Toast.makeText(
                    fragment.getActivity().getApplicationContext(),
                    "Loading ringtone failed.",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // Clearing only the first selected entry is enough, because the picker keeps at most one
        // ringtone selected at a time; tapping the selected row clears it and then marks it again.
        for (Ringtone ringtone : ringtones) {
            if (ringtone.isSelected()) {
                ringtone.setSelected(false);
                break;
            }
        }
        ringtones.get(position).setSelected(true);

        // update render ui here
        listView.invalidateViews();
    }
}
