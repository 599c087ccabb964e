package com.galvalin.essential.calls.preferences;

import android.content.Context;
import android.widget.Toast;

import com.galvalin.essential.calls.R;

public final class ToastHelper {

    private Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }

    /**
     * The short message tells of a wrong time input; the long one of equal start and stop times.
     */
    public final void showShort() {
        Toast.makeText(
            context,
            context.getString(R.string.wrong_time_input),
            Toast.LENGTH_SHORT).show();
    }

    public final void showLong() {
        Toast.makeText(
            context,
            context.getString(R.string.activ_deactive_time_same),
            Toast.LENGTH_LONG).show();
    }
}
