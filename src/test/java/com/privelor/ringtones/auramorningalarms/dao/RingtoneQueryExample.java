/*
 * Prints every row of one provider URI to standard output, one line per row, so the provider's
 * answer for any URI can be checked by hand.
 */
package com.privelor.ringtones.auramorningalarms.dao;

import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, which creates RingtoneProvider from the manifest, and prints the
 * rows that the content URI in the system property "uri" returns. Not part of the plain test run:
 * mvn -q test -Dtest=RingtoneQueryExample -Duri=content://...
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneQueryExample {
    @Test
    public void printRows() {
        // Falls back to the collection URI when no uri property is given, so every row is printed.
        Uri uri = Uri.parse(System.getProperty("uri", RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI.toString()));
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Joins column=value pairs with ", " and puts no separator before the first
                    // pair; integer columns are printed through getString as their text form.
                    row.append(i == 0 ? "" : ", ").append(c.getColumnName(i)).append('=').append(c.getString(i));
                }
                System.out.println(row);
            }
        }
    }
}
