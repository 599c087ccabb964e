/*
 * Creates and upgrades the database file that ContactStore reads and writes, at schema version 3.
 * New installs get the full table from onCreate. Older files reach the same columns through
 * onUpgrade's steps.
 */
package com.galvalin.essential.calls.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.RingtoneManager;

public final class ContactsDbHelper extends SQLiteOpenHelper {

    public ContactsDbHelper(Context ctx) {
        super(ctx, "Contacts2.db", null, 3);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {

    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // This is the full version-3 schema. phone_clean holds the 8-digit suffix that
        // ContactStore searches on.
        db.execSQL("CREATE TABLE " + "contacts" + " ("
                + "_id INTEGER PRIMARY KEY," + // 0:
                "name TEXT," + // 1:
                "phone TEXT," + // 2:
                "phone_clean TEXT," + // 3:
                "photo TEXT," + // 4:
                "state INT," + // 5:
                "sms_state INT," + // 6:
                "ringtone_uri TEXT," + // 7:
                "sms_uri TEXT " + // 8:
                ")");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The blocks run in order and add up: a version-1 file passes through both. On upgrade,
        // sms_state starts as a copy of state.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE contacts " + "ADD COLUMN sms_state INT");
            db.execSQL("UPDATE contacts SET sms_state = state");
        }

        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE contacts " + "ADD COLUMN ringtone_uri TEXT");
            // Existing rows get the system default ringtone, and, below, the default notification
            // sound. These are the same defaults addContact fills in for null values.
            db.execSQL("UPDATE contacts SET ringtone_uri = '"
                    + RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString()
                    + "'");

            db.execSQL("ALTER TABLE contacts " + "ADD COLUMN sms_uri TEXT");
            db.execSQL("UPDATE contacts SET sms_uri = '"
                    + RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()
                    + "'");
        }
    }
}
