/*
 * Checks the ringtone provider end to end through its URIs: each test writes through the resolver
 * and then reads the outcome back with the ids helpers, which ask only for _id and collect it in
 * cursor order. Every test starts from the seeded table of 156 rows, and the ids in the assertions
 * come from that seed data. Writes made in one test are never relied on by another.
 */
package com.privelor.ringtones.auramorningalarms.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.privelor.ringtones.auramorningalarms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reaches RingtoneProvider only through the ContentResolver of the app that Robolectric starts
 * from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneProviderTest {
    /**
     * Collection URI from which item and filter URIs are built.
     */
    private static final Uri RINGTONES = RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI;

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Appends the id as a path segment, so item(3) names the single row with _id 3.
     */
    private static Uri item(long id) {
        return ContentUris.withAppendedId(RINGTONES, id);
    }

    private static ContentValues values(String column, Object value) {
        ContentValues values = new ContentValues();
        // Stores every value as its string form, so the integer 1 goes in as "1"; the tests then
        // select those rows with integer comparisons such as is_favorite = 1.
        values.put(column, value.toString());
        return values;
    }

    /** The ids, in cursor order, of the rows that a query returns. */
    private List<Integer> ids(Uri uri, String selection, String[] selectionArgs, String sortOrder) {
        List<Integer> ids = new ArrayList<>();
        // Requests only _id, so the result can be compared as a plain list of ids;
        // try-with-resources closes the cursor.
        try (Cursor c = resolver.query(uri, new String[] {"_id"}, selection, selectionArgs, sortOrder)) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        return ids;
    }

    private List<Integer> ids(String selection, String... selectionArgs) {
        // Queries the collection sorted by _id, so expected lists are in ascending order;
        // ids(null) passes a null selection and returns every row.
        return ids(RINGTONES, selection, selectionArgs, "_id");
    }

    @Test
    public void firstQuerySeedsAllRingtones() {
        Set<Integer> rawIds = new HashSet<>();
        Set<Integer> imageIds = new HashSet<>();
        // A null projection returns all columns, which the getColumnIndexOrThrow lookups below
        // need.
        try (Cursor c = resolver.query(RINGTONES, null, null, null, "_id")) {
            assertEquals(156, c.getCount());
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndexOrThrow("_id"));
                // The row at position p must have id p + 1, so ids run from 1 to 156 with no gaps.
                assertEquals(c.getPosition() + 1, id);
                // Only the last four rows, ids 153 to 156, are seeded as new.
                assertEquals(id >= 153 ? 1 : 0, c.getInt(c.getColumnIndexOrThrow("is_new")));
                assertEquals(0, c.getInt(c.getColumnIndexOrThrow("is_saved")));
                assertEquals(0, c.getInt(c.getColumnIndexOrThrow("is_favorite")));
                rawIds.add(c.getInt(c.getColumnIndexOrThrow("raw_id")));
                imageIds.add(c.getInt(c.getColumnIndexOrThrow("image_id")));
            }
        }
        // Sets drop duplicates, so a size of 156 means no two rows share a raw or image id.
        assertEquals("each ringtone has its own sound", 156, rawIds.size());
        assertEquals("each ringtone has its own image", 156, imageIds.size());
        assertTrue(rawIds.contains(R.raw.a131));
    }

    @Test
    public void listAllTakesProjectionSelectionAndSortOrder() {
        List<Integer> ids = new ArrayList<>();
        // The projection limits the cursor to exactly the two columns asked for, and _id DESC puts
        // row 79 before row 4.
        try (Cursor c = resolver.query(RINGTONES, new String[] {"_id", "name"}, "name = ?", new String[] {"Trumpet"}, "_id DESC")) {
            assertEquals(Arrays.asList("_id", "name"), Arrays.asList(c.getColumnNames()));
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        assertEquals(Arrays.asList(79, 4), ids);
    }

    @Test
    public void queryOneRowById() {
        // An item URI returns exactly one row, here the seeded row 3.
        try (Cursor c = resolver.query(item(3), null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Old Clock", c.getString(c.getColumnIndexOrThrow("name")));
            assertEquals(R.raw.a3, c.getInt(c.getColumnIndexOrThrow("raw_id")));
            assertEquals(R.drawable.a3, c.getInt(c.getColumnIndexOrThrow("image_id")));
        }
    }

    @Test
    public void filterReturnsRowsWhoseNameStartsWithTheText() {
        // A filter URI matches names that start with the text after filter/; ten seeded rows begin
        // with Good.
        assertEquals(Arrays.asList(12, 18, 27, 37, 54, 55, 68, 75, 85, 136),
                ids(Uri.withAppendedPath(RINGTONES, "filter/Good"), null, null, "_id"));
    }

    @Test
    public void insertWithNewIdReturnsItsUri() {
        ContentValues values = values("name", "Own Tone");
        // An explicit free _id is needed; insertNeedsAFreeIdOnTheCollection shows that leaving it
        // out fails.
        values.put("_id", 200);
        assertEquals(item(200), resolver.insert(RINGTONES, values));
        assertEquals(Arrays.asList(200), ids("name = ?", "Own Tone"));
    }

    @Test
    public void updateChangesOneIdOrTheSelectedRows() {
        // An item URI with no selection changes only that row, so the count is 1.
        assertEquals(1, resolver.update(item(5), values("is_favorite", 1), null, null));
        assertEquals(Arrays.asList(5), ids("is_favorite = 1"));

        // Two seeded rows, 86 and 93, are named Loop.
        assertEquals(2, resolver.update(RINGTONES, values("is_saved", 1), "name = ?", new String[] {"Loop"}));
        assertEquals(Arrays.asList(86, 93), ids("is_saved = 1"));
    }

    @Test
    public void deleteRemovesOneIdOrTheSelectedRows() {
        // The first delete takes the count from 156 to 155.
        assertEquals(1, resolver.delete(item(5), null, null));
        assertEquals(155, ids(null).size());
        assertEquals(Arrays.asList(), ids("_id = 5"));

        // Three seeded rows are named Alarm, which takes the count from 155 to 152.
        assertEquals(3, resolver.delete(RINGTONES, "name = ?", new String[] {"Alarm"}));
        assertEquals(152, ids(null).size());
        assertEquals(Arrays.asList(), ids("name = ?", "Alarm"));
    }

    @Test
    public void mimeTypes() {
        // The collection and filter URIs report the dir type, while an item URI reports the item
        // type.
        assertEquals("vnd.android.cursor.dir/vnd.aura.ringtone", resolver.getType(RINGTONES));
        assertEquals("vnd.android.cursor.item/vnd.aura.ringtone", resolver.getType(item(3)));
        assertEquals("vnd.android.cursor.dir/vnd.aura.ringtone", resolver.getType(Uri.withAppendedPath(RINGTONES, "filter/Good")));
    }

    @Test
    public void olderDatabaseIsDroppedAndReseeded() {
        // Writes a version-90 database at the path the provider opens before the first resolver
        // call, so the provider's first open finds that version.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("aura.db");
        file.getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            old.execSQL("CREATE TABLE ringtones (_id INTEGER PRIMARY KEY, name TEXT)");
            old.execSQL("INSERT INTO ringtones VALUES (1, 'Stale'), (500, 'Gone')");
            old.setVersion(90);
        }
        // Row 500 being gone and row 1 holding its seeded name show the old table was dropped and
        // reseeded rather than kept.
        assertEquals(156, ids(null).size());
        assertEquals(Arrays.asList(1), ids("name = ?", "Chicken Alarm"));
        assertEquals(Arrays.asList(), ids("_id = 500"));
    }

    @Test
    public void observersHearEveryWrite() {
        List<Uri> heard = new ArrayList<>();
        // With notifyForDescendants true, changes announced on item URIs also reach this observer
        // on the collection URI.
        resolver.registerContentObserver(RINGTONES, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                heard.add(uri);
            }
        });
        ContentValues values = values("name", "Own Tone");
        values.put("_id", 200);
        resolver.insert(RINGTONES, values);
        resolver.update(item(200), values("is_saved", 1), null, null);
        resolver.update(RINGTONES, values("is_favorite", 1), null, null);
        resolver.delete(item(200), null, null);
        resolver.delete(RINGTONES, null, null);
        // Each write sends exactly one notification, in call order: writes on item(200) announce
        // that item URI, and writes on the collection announce the collection URI.
        assertEquals(Arrays.asList(item(200), item(200), RINGTONES, item(200), RINGTONES), heard);
    }

    @Test
    public void insertNeedsAFreeIdOnTheCollection() {
        // An insert without _id fails with SQLException, and so does reusing the seeded id 3; row
        // 3 keeps its name.
        assertThrows(SQLException.class, () -> resolver.insert(RINGTONES, values("name", "No Id")));
        ContentValues taken = values("name", "Taken");
        taken.put("_id", 3);
        assertThrows(SQLException.class, () -> resolver.insert(RINGTONES, taken));
        assertEquals(Arrays.asList(3), ids("name = ?", "Old Clock"));

        ContentValues fresh = values("name", "Fresh");
        fresh.put("_id", 300);
        // Inserting on an item URI or a filter URI throws IllegalArgumentException, and nothing is
        // written.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(item(300), fresh));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(Uri.withAppendedPath(RINGTONES, "filter/Good"), fresh));
        assertEquals(Arrays.asList(), ids("_id = 300"));
    }

    @Test
    public void unknownPathsAreRefused() {
        // A table name the provider does not know, and filter with no text after it, are both
        // unmatched paths.
        for (Uri uri : new Uri[] {
                Uri.parse("content://com.privelor.ringtones.auramorningalarms.provider.ringtone/songs"),
                Uri.withAppendedPath(RINGTONES, "filter")}) {
            assertThrows(IllegalArgumentException.class, () -> resolver.query(uri, null, null, null, null));
            assertThrows(IllegalArgumentException.class, () -> resolver.update(uri, values("is_saved", 1), null, null));
            assertThrows(IllegalArgumentException.class, () -> resolver.delete(uri, null, null));
            assertThrows(IllegalArgumentException.class, () -> resolver.getType(uri));
        }
    }

    @Test
    public void selectionOnAnIdReachesNoOtherRow() {
        String[] either = {"Wake Up Siren", "Trumpet"};
        // The selection is added to the id rather than replacing it, so although rows 4, 5, 41, 79
        // and 106 match either name, only row 5 is updated.
        assertEquals(1, resolver.update(item(5), values("is_saved", 1), "name = ? OR name = ?", either));
        assertEquals(Arrays.asList(5), ids("is_saved = 1"));

        // Deleting on item(4) removes only row 4, and the other four matching rows remain.
        assertEquals(1, resolver.delete(item(4), "name = ? OR name = ?", either));
        assertEquals(Arrays.asList(5, 41, 79, 106), ids("name = ? OR name = ?", either));
    }
}
