/*
 * Holds the fixed values of one ringtone: every field is final and set only by a constructor, so
 * an instance never changes after it is built and can be shared freely.
 */
package com.privelor.ringtones.auramorningalarms;

/**
 * One ringtone: its id, the raw resource with its sound, the drawable that shows it, its title,
 * and whether it is new.
 */
public class Ringtone {
    private final int id;
    private final int ringtoneId;
    private final int imageId;
    private final String title;
    private final boolean isNew;

    /**
     * Passes false for isNew to the five-argument constructor, so callers that do not mention it
     * get an old ringtone.
     */
    public Ringtone(int id, int ringtoneId, int imageId, String title) {
        this(id, ringtoneId, imageId, title, false);
    }

    public Ringtone(int id, int ringtoneId, int imageId, String title, boolean isNew) {
        this.id = id;
        this.ringtoneId = ringtoneId;
        this.imageId = imageId;
        this.title = title;
        this.isNew = isNew;
    }

    public int getId() {
        return id;
    }

    public int getRingtoneId() {
        return ringtoneId;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNew() {
        return isNew;
    }
}
