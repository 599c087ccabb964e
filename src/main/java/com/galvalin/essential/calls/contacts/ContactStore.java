/*
 * Keeps the app's own contact list in the SQLite table "contacts", which it reaches through
 * ContactsDbHelper. Each public method first closes any handle left in the shared db field, then
 * opens a fresh readable or writable database and runs one query, insert, update or delete. Most
 * methods close the database again before returning, but addContact leaves its handle open until
 * the next call's closeIfOpen. Reads turn rows into ContactEntry objects and keep a stored photo
 * only when PhotoChecker can open it. Phone lookups match on phone_clean, the last eight digits of
 * a number, which addContact computes the same way when it stores a row.
 */
package com.galvalin.essential.calls.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;

import com.galvalin.essential.calls.ContactEntry;
import com.galvalin.essential.calls.preferences.PhotoChecker;

import java.util.ArrayList;
import java.util.List;

// This DB is used to store EssentialCalls contacts.
public final class ContactStore {

    /**
     * Used only to get a content resolver for PhotoChecker when rows are read.
     */
    private Context context;
    ContactsDbHelper dbHelper;
    /**
     * One handle shared by all methods, so each method closes any earlier handle before it opens
     * its own.
     */
    SQLiteDatabase db;
    /**
     * Row id returned by the most recent insert in addContact, or -1 if SQLite reported a failure.
     */
    long lastRowId;

    public ContactStore(Context ctx) {
        dbHelper = new ContactsDbHelper(ctx);
        context = ctx;
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that id.
     */
    public final int deleteContact(int id) {
        closeIfOpen();

        db = dbHelper.getWritableDatabase();
        // id is an int, so the concatenated condition can only ever contain digits.
        String condition = "_id = " + String.valueOf(id);
        int deleted = db.delete("contacts", condition, null);

        db.close();

        return deleted;
    }

    /**
     * Returns the number of rows changed. The other update methods follow the same close, open,
     * update, close sequence on a single column or pair of columns.
     */
    public final int updateState(int state, int id) {
        closeIfOpen();

        db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", state);
        String condition = "_id = " + String.valueOf(id);
        int updated = db.update("contacts", contentValues, condition, null);
        db.close();

        return updated;
    }

    public final int updateRingtone(String uri, int id) {
        closeIfOpen();

        db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("ringtone_uri", uri);
        String condition = "_id = " + String.valueOf(id);
        int updated = db.update("contacts", contentValues, condition, null);
        db.close();

        return updated;
    }

    public final int updateNameAndPhone(String name, String phone, int id) {
        closeIfOpen();

        db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("phone", phone);
        String condition = "_id = " + String.valueOf(id);
        int updated = db.update("contacts", contentValues, condition, null);
        db.close();

        return updated;
    }

    public final ContactEntry findByPhone(String phone) {
        closeIfOpen();

        // A row is found by an exact match on phone_clean, not on the phone text as the user typed
        // it.
        db = dbHelper.getReadableDatabase();
        ContactEntry contact;

        String columns[] = {
            "*"
        };

        // Non-digits are stripped and at most the last 8 digits are kept. For example, "+1 (555)
        // 123-4567" becomes "15551234567", which becomes "51234567". Shorter numbers are kept
        // whole, and this rule must match addContact for lookups to hit.
        String digits = phone.replaceAll("\\D", "");
        String phoneClean;
        if (digits.length() > 8) {
            phoneClean = digits.substring(digits.length()-8);
        } else {
            phoneClean = digits;
        }
        String selection = "phone_clean = ?";
        String selectionArgs[] = {
            phoneClean
        };

        Cursor cursor = db.query("contacts", columns, selection, selectionArgs,
            null, null, null);

        // The method returns null when no row matches. When several rows share the same suffix,
        // only the first one the cursor returns is used.
        contact = null;
        if (cursor.moveToFirst()) {
            contact = new ContactEntry();
            contact.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            contact.setName(cursor.getString(cursor
                .getColumnIndexOrThrow("name")));
            contact.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
            PhotoChecker photoChecker = new PhotoChecker(context.getContentResolver());
            // The photo string is copied into both photoUri and tags, and only when it can still
            // be opened. Otherwise both fields stay unset.
            if (photoChecker.photoExists(cursor.getString(cursor
                    .getColumnIndexOrThrow("photo")))) {
                contact.setPhotoUri(Uri.parse(cursor.getString(cursor
                        .getColumnIndexOrThrow("photo"))));
                contact.setTags(cursor.getString(cursor
                        .getColumnIndexOrThrow("photo")));
            }
            contact.setMode(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
            contact.setSecondaryMode(cursor.getInt(cursor.getColumnIndexOrThrow("sms_state")));
            contact.setRingtoneUri(cursor.getString(cursor.getColumnIndexOrThrow("ringtone_uri")));
            contact.setSmsUri(cursor.getString(cursor.getColumnIndexOrThrow("sms_uri")));
        }

        cursor.close();
        db.close();

        return contact;
    }

    /**
     * Closes a handle left open by an earlier call, such as addContact. It does nothing when db
     * was never opened or is already closed.
     */
    public final void closeIfOpen() {
        if ((db != null) &&
                (db.isOpen())) {
            db.close();
        }
    }

    /**
     * Fills a null ringtone or SMS sound with the system default before inserting. This mutates
     * the passed-in contact, so the caller sees the defaults afterwards.
     */
    public final void addContact(ContactEntry contact) {
        if (contact.getRingtoneUri() == null) {
            contact.setRingtoneUri(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                    .toString());
        }

        if (contact.getSmsUri() == null) {
            contact.setSmsUri(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    .toString());
        }

        closeIfOpen();
        db = dbHelper.getWritableDatabase();

        // Uses the same 8-digit suffix rule as findByPhone, so a stored row can be found later by
        // any number format with the same final digits.
        String digits = contact.getNumber().replaceAll("\\D", "");
        String phoneClean;
        if (digits.length() > 8) {
            phoneClean = digits.substring(digits.length()-8);
        } else {
            phoneClean = digits;
        }

        ContentValues dbdata = new ContentValues();
        // Removes tag-like spans non-greedily, so "Ann <b>Lee</b>" is stored as "Ann Lee". The
        // phone column keeps the number unchanged.
        dbdata.put("name", contact.getName().replaceAll("\\<.*?>", ""));
        dbdata.put("phone", contact.getNumber());
        dbdata.put("phone_clean", phoneClean);

        dbdata.put("photo", contact.getPhotoUri());
        dbdata.put("state", contact.getMode());
        dbdata.put("sms_state", contact.getSecondaryMode());
        dbdata.put("ringtone_uri", contact.getRingtoneUri());
        dbdata.put("sms_uri", contact.getSmsUri());
        // The handle stays open after the insert and is closed by the next method's closeIfOpen.
        lastRowId = db.insert("contacts", null, dbdata);
    }

    public final int updateSmsState(int state, int id) {
        closeIfOpen();

        db = dbHelper.getWritableDatabase();
        ContentValues dbdata = new ContentValues();
        dbdata.put("sms_state", state);
        String condition = "_id = " + String.valueOf(id);
        int updated = db.update("contacts", dbdata, condition, null);
        db.close();

        return updated;
    }

    public final int updateSmsUri(String uri, int id) {
        closeIfOpen();

        db = dbHelper.getWritableDatabase();
        ContentValues dbdata = new ContentValues();
        dbdata.put("sms_uri", uri);
        String condition = "_id = " + String.valueOf(id);
        int updated = db.update("contacts", dbdata, condition, null);
        db.close();

        return updated;
    }

    /**
     * Returns a raw List of ContactEntry, one for each row, in the order the query returns them.
     * The list is empty when the table has no rows.
     */
    public final List listContacts() {
        closeIfOpen();

        db = dbHelper.getReadableDatabase();

        String columns[] = {
            "_id", // 0:
            "name", // 1:
            "phone", // 2:
            "photo", // 3:
            "state", // 4:
            "sms_state", // 5:
            "ringtone_uri", // 6:
            "sms_uri" // 7:
        };
        Cursor cursor = db.query("contacts", columns, null, null, null, null, null);

        List list = new ArrayList();
        ContactEntry item;
        PhotoChecker photoChecker = new PhotoChecker(context.getContentResolver());
        while(cursor.moveToNext()){
            item = new ContactEntry();

            item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            item.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
            String photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
            // Unlike findByPhone, only tags receives the photo string here; photoUri is not set.
            if (photoChecker.photoExists(photo)) {
                item.setTags(photo);
            }
            item.setMode(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
            item.setSecondaryMode(cursor.getInt(cursor.getColumnIndexOrThrow("sms_state")));
            item.setRingtoneUri(cursor.getString(cursor.getColumnIndexOrThrow("ringtone_uri")));
            item.setSmsUri(cursor.getString(cursor.getColumnIndexOrThrow("sms_uri")));

            list.add(item);
        }

        cursor.close();
        db.close();

        return list;
    }

    public final int deleteAll() {
        closeIfOpen();

        db = dbHelper.getWritableDatabase();

        // A null where clause removes every row. The returned value is the number of rows deleted.
        int deleted = db.delete("contacts", null, null);

        db.close();

        return deleted;
    }

    /**
     * Fetches every _id just to count the rows. The method returns true only when the table has no
     * rows.
     */
    public final boolean isEmpty() {
        closeIfOpen();

        db = dbHelper.getReadableDatabase();

        String columns[] = {
            "_id", // 0:
        };
        Cursor cursor = db.query("contacts", columns, null, null, null, null, null);

        boolean isEmpty;
        if (cursor.getCount() > 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        cursor.close();
        db.close();

        return isEmpty;
    }
}
