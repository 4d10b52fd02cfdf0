/*
 * Keeps the provider's content URI and column names in one place, so callers build the same URIs
 * and projections the provider expects.
 */
package com.privelor.ringtones.auramorningalarms.dao;

import android.net.Uri;

/**
 * Names under which callers reach RingtoneProvider.
 */
public class RingtoneProviderMetaData {
    public static final class RingtoneTableMetaData {
        /**
         * Item URIs append a numeric id to this, and filter URIs append filter/ followed by the
         * text.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.privelor.ringtones.auramorningalarms.provider.ringtone/ringtones");

        /**
         * The columns of the ringtones table, in the order the table creates them.
         */
        public static final String[] PROJECTION = {
                "_id", "raw_id", "image_id", "is_saved", "name", "is_favorite", "is_playing", "is_new"
        };
    }
}
