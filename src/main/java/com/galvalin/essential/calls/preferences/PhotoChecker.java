/*
 * Tests whether a stored photo URI string still points to readable content. ContactStore uses it
 * before keeping a contact's photo.
 */
package com.galvalin.essential.calls.preferences;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class PhotoChecker {

    ContentResolver contentResolver;

    public PhotoChecker(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * True only when the URI opens to a non-null stream, which is then closed. Any exception,
     * including one from a null or malformed string, gives false.
     */
    public final boolean photoExists(String photoUriString) {
        boolean exists;

        // Honeycomb and later open the URI directly through the content resolver. Older releases
        // use ContactsContract's contact photo stream instead, which is given a contact URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                InputStream photo = contentResolver.openInputStream(Uri.parse(photoUriString));
                if (photo != null) {
                    // The stream is closed right away, because only whether it could be opened
                    // matters.
                    photo.close();
                    exists = true;
                } else {
                    exists = false;
                }
            } catch (FileNotFoundException e) {
                Log.i("not found", "FileNotFoundException");
                exists = false;
            } catch (Exception e) {
                Log.i("not found", "FileNotFoundException");
                exists = false;
            }
        } else {
            InputStream stream;
            try {
                stream = ContactsContract.Contacts
                    .openContactPhotoInputStream(contentResolver, Uri.parse(photoUriString));
                if (stream != null) {
                    stream.close();
                    exists = true;
                } else {
                    exists = false;
                }
            } catch (Exception e) {
                Log.i("not found", "FileNotFoundException");
                exists = false;
            }
        }

        return exists;
    }
}
