/*
 * Holds one pickable ringtone: a display title, its URI as a string, and a selection flag that the
 * picker list changes to mark the chosen row.
 */
package com.galvalin.essential.calls.screens.ringtone;

public final class Ringtone {
    private String uri;
    private String title;
    private boolean selected = false;

    public Ringtone(String title, String uri) {
        this.title = title;
        this.uri = uri;
    }

    public void setSelected(boolean flag) {
        selected = flag;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the title, so the entry reads as a plain label wherever it is turned into text.
     */
    @Override
    public String toString() {
        return title;
    }
}
