/*
 * Shows release notes for every code version after the previously run one, up to the current one,
 * both read from the fragment's arguments. The OK button leaves the screen through
 * WhatsNewOkListener.
 */
package com.galvalin.essential.calls.whatsnew;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvalin.essential.calls.R;
import com.galvalin.essential.calls.preferences.SettingsStore;

public final class WhatsNewFragment extends Fragment {

    ////////////////////////////////////////////////////////////////
    // private
    private SettingsStore settings;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new SettingsStore(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_whats_new, container,
            false);

        TextView whatsNewTextView = (TextView) v.findViewById(R.id.textview_whats_new_text);
        Button whatsNewOkButton = (Button) v.findViewById(R.id.button_whats_new_ok);

        // The text is cleared first, so the notes below are appended to an empty view.
        whatsNewTextView.setText("");

        whatsNewOkButton.setOnClickListener(new WhatsNewOkListener(this));

        // getArguments must be non-null. A missing key reads as 0, which is Bundle.getInt's
        // default.
        int previousCodeVersion = getArguments().getInt("previous_code_version");
        int codeVersion = getArguments().getInt("code_version");

        // texts are appended from the current version down to the one after the previous
        int counter = codeVersion;
        // For example, with previous 18 and current 20, counter takes the values 20 and 19. Only
        // case 20 has text, and 19 appends an empty string. If previous is at least current,
        // nothing is appended.
        while (counter > previousCodeVersion) {
            String helpText = "";
            switch (counter) {
                case 20:
                    helpText = getActivity().getString(R.string.whats_new_20);
                    break;
            }

            whatsNewTextView.append(helpText);

            counter--;
        }

        return v;
    }
}
