/*
 * Static helpers shared by the tests: unsaved contacts, a launched main screen with its queued
 * main-looper work drained, access to list rows and drawable ids, and media-store tones that the
 * Robolectric media player can play.
 */
package com.galvalin.essential.calls;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared steps of the tests: contacts, launched screens and playable tones.
 */
public final class Fixtures {

    /**
     * Id, tones and photo stay unset, so the store's defaults apply when it is added.
     */
    public static ContactEntry contact(String name, String number, int mode, int smsMode) {
        ContactEntry contact = new ContactEntry();
        contact.setName(name);
        contact.setNumber(number);
        contact.setMode(mode);
        contact.setSecondaryMode(smsMode);
        return contact;
    }

    public static EssentialCalls launch() {
        // setup runs create, start and resume before idle drains posted work.
        EssentialCalls activity = Robolectric.buildActivity(EssentialCalls.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View row(EssentialCalls activity, int position) {
        // getChildAt counts only attached rows, so position is the row's place on screen.
        return ((ListView) activity.findViewById(R.id.listview_contacts)).getChildAt(position);
    }

    public static int drawableOf(ImageView image) {
        // Returns the resource id the drawable was created from, for comparing with R.drawable
        // values.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Adds a ringtone and notification sound to the media store that MediaPlayer can play.
     */
    public static String addTone(Context context, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put("title_key", title);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, 1);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
        playable(context, uri);
        return uri.toString();
    }

    public static void playable(Context context, Uri uri) {
        // Registers a 2000 ms duration with no preparation delay for this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
    }
}
