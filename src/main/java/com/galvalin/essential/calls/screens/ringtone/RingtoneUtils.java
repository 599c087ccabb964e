/*
 * Builds ringtone lists from the system ringtone manager and picks a playable ringtone URI for a
 * type. loadRingtones returns the system default for the type first, followed by one entry per
 * cursor row. getRingtoneUriOrDefault falls back on that list when the configured ringtone cannot
 * be loaded.
 */
package com.galvalin.essential.calls.screens.ringtone;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.galvalin.essential.calls.R;

import java.util.ArrayList;
import java.util.List;

public final class RingtoneUtils {
    public static List<Ringtone> loadRingtones(Context ctx, int ringtoneType) {
        RingtoneManager manager = new RingtoneManager(ctx);
        manager.setType(ringtoneType);
        Cursor cursor = manager.getCursor();
        List<Ringtone> ringtones = new ArrayList<>();
        String title;
        String uri;
        String id;

        ringtones.add(
                new Ringtone(
                        ctx.getString(R.string.system_default),
                        RingtoneManager.getDefaultUri(ringtoneType).toString()
                )
        );
        while (cursor.moveToNext()) {
            title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            uri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + id;
            ringtones.add(new Ringtone(title, uri));
        }

        return ringtones;
    }

    public static boolean isPlayable(Context context, Uri ringtoneUri) {
        return RingtoneManager.getRingtone(context, ringtoneUri) != null;
    }

    public static Uri getRingtoneUriOrDefault(Context context, int ringtoneType) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType);

        // When the configured URI yields no ringtone, the first playable entry of the loaded list
        // is used, starting with the system default entry. Only when no entry plays is the default
        // URI returned anyway.
        if (!isPlayable(context, uri)) {
            List<Ringtone> ringtones = loadRingtones(context, ringtoneType);
            boolean hasUri = false;

            if (ringtones.size() > 0) {
                for (Ringtone ringtone : ringtones) {
                    if (isPlayable(context, Uri.parse(ringtone.getUri()))) {
                        hasUri = true;
                        uri = Uri.parse(ringtone.getUri());
                        break;
                    }
                }
            }
            if (!hasUri) {
                uri = RingtoneManager.getDefaultUri(ringtoneType);
            }
        }

        return uri;
    }
}
