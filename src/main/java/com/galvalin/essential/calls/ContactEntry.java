package com.galvalin.essential.calls;

import android.net.Uri;

/**
 * One contact rule: mode is the call mode and secondaryMode the SMS mode (-1 silent, 0 none,
 * 1 loud, 2 vibrate). An entry without a name is a "null" contact, drawn as blank space.
 */
public final class ContactEntry {
    private int id;
    private String name;
    private String number;
    private int mode;
    private int secondaryMode;
    private String ringtoneUri;
    private String smsUri;
    /**
     * The stored "photo" string; tags and photo URI are the same value.
     */
    private String tags;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getNumber() {
        return number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getSecondaryMode() {
        return secondaryMode;
    }

    public final void setSecondaryMode(int secondaryMode) {
        this.secondaryMode = secondaryMode;
    }

    public final String getRingtoneUri() {
        return ringtoneUri;
    }

    public final void setRingtoneUri(String ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
    }

    public final String getSmsUri() {
        return smsUri;
    }

    public final void setSmsUri(String smsUri) {
        this.smsUri = smsUri;
    }

    public final void setTags(String tags) {
        this.tags = tags;
    }

    public final String getPhotoUri() {
        return tags;
    }

    public final void setPhotoUri(Uri photoUri) {
        this.tags = photoUri.toString();
    }

    public final boolean isPlaceholder() {
        return name == null;
    }
}
