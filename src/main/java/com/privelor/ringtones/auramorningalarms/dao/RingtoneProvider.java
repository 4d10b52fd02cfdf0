/*
 * Serves one SQLite table of ringtone rows to other components through a content provider with
 * three URI shapes: the whole collection, one row by numeric id, and a prefix match on the name.
 * The nested open helper creates the table and seeds it with 156 built-in entries when the
 * database is first created. It drops and rebuilds the table when the stored schema version is
 * older. Each CRUD method maps the matched URI to the table, narrows by id or name where the URI
 * carries one, and notifies the content resolver so cursors from query can refresh. onCreate must
 * build the helper before any other method runs.
 */
package com.privelor.ringtones.auramorningalarms.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.privelor.ringtones.auramorningalarms.R;
import com.privelor.ringtones.auramorningalarms.Ringtone;

import java.util.HashMap;
import java.util.Map;

/**
 * Every operation works on the single table "ringtones". A URI the matcher does not recognise, or
 * a shape a method does not handle, raises IllegalArgumentException and sends no change
 * notification.
 */
public class RingtoneProvider extends ContentProvider {
    /**
     * Matches the count of seed rows (ids 1 to 156) in initTable and is used as the initial
     * capacity of soundMap.
     */
    public static final int INITIAL_CAPACITY = 156;
    /**
     * Static, so a single map is shared by every instance and caller in the process.
     */
    public static Map<Integer,Ringtone> soundMap = new HashMap<Integer,Ringtone>(INITIAL_CAPACITY);
    private static final String TAG = "RingtoneProvider";

    /**
     * Codes returned by sUriMatcher.match for the patterns registered in the static block. An
     * unmatched URI yields UriMatcher.NO_MATCH and falls to the default branch of each switch.
     */
    private static final int RINGTONES = 1;
    private static final int RINGTONE_ID = 2;
    private static final int RINGTONE_FILTER = 3;

    /**
     * Written into is_favorite and is_saved for every seed row, so all built-in ringtones start as
     * neither favorite nor saved.
     */
    private static final int INIT_FAVORITE = 0;
    private static final int INIT_SAVED = 0;
    private static final int INIT_NEW = 0;

    /**
     * Created in onCreate. The database itself is opened lazily, on the first getReadableDatabase
     * or getWritableDatabase call.
     */
    private RingtonesOpenHelper mOpenHelper;
    /**
     * Filled once in the static initializer at the bottom and shared by all instances.
     */
    private static final UriMatcher sUriMatcher;

    private static class RingtonesOpenHelper extends SQLiteOpenHelper {
        private static final String TAG = "RingtonesOpenHelper";

        /**
         * Used only by onUpgrade. IF EXISTS lets it run even when the table was never created.
         */
        private static final String DROP_RINGTONES_TABLE = " DROP TABLE IF EXISTS ringtones";

        /**
         * _id is an INTEGER primary key, so SQLite makes it the rowid: seed rows keep their
         * explicit ids 1 to 156, and insert() returns the same value as the row's _id. A second
         * row with an existing _id fails the insert. is_playing is in the schema, but no code here
         * writes it, so it stays NULL unless a caller sets it.
         */
        private static final String RINGTONES_TABLE_CREATE = " CREATE TABLE IF NOT EXISTS ringtones (_id INTEGER NOT NULL,raw_id INTEGER,image_id INTEGER,is_saved INTEGER,name TEXT,is_favorite INTEGER,is_playing INTEGER,is_new INTEGER, PRIMARY KEY ( _id ), UNIQUE ( _id ))";
        private static Context context;
        public RingtonesOpenHelper(Context context) {
            // "aura.db" is the file name and 91 the schema version. When an installed database
            // records a lower version, SQLiteOpenHelper calls onUpgrade on the next open, which
            // here replaces every row with fresh seeds.
            super(context, "aura.db", null, 91);
            this.context = context;
        }

        /**
         * Runs only when the database file has no schema yet, on the first open through the helper
         * rather than when the provider starts. The table must exist before initTable inserts into
         * it, so the two calls stay in this order.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            Log.i(TAG, "Creating new tables: " + RINGTONES_TABLE_CREATE);
            sqLiteDatabase.execSQL(RINGTONES_TABLE_CREATE);
            initTable(sqLiteDatabase);
        }

        /**
         * Inserts all of the ringtones contained in baseRingtones.
         * @param sqLiteDatabase Database to fill.
         */
        private void initTable(SQLiteDatabase sqLiteDatabase){
            // Each entry pairs an _id with raw and drawable resources of the same number and a
            // display name. Several names repeat (ids 26 and 36 are both "Annoying Man"; ids 5, 41
            // and 106 are all "Wake Up Siren"), so rows are told apart only by _id. The last four
            // entries use a constructor with an extra true argument, and is_new below is filled
            // from each ringtone's isNew().
            Ringtone[] baseRingtones = {
                    new Ringtone(1, R.raw.a1, R.drawable.a1, "Chicken Alarm"),
                    new Ringtone(2, R.raw.a2, R.drawable.a2, "Wake Up Funny"),
                    new Ringtone(3, R.raw.a3, R.drawable.a3, "Old Clock"),
                    new Ringtone(4, R.raw.a4, R.drawable.a4, "Trumpet"),
                    new Ringtone(5, R.raw.a5, R.drawable.a5, "Wake Up Siren"),
                    new Ringtone(6, R.raw.a6, R.drawable.a6, "Excuse Me Sir"),
                    new Ringtone(7, R.raw.a7, R.drawable.a7, "Annoying Morning Alarm"),
                    new Ringtone(8, R.raw.a8, R.drawable.a8, "Cute Song"),
                    new Ringtone(9, R.raw.a9, R.drawable.a9, "Cuckoo Clock"),
                    new Ringtone(10, R.raw.a10, R.drawable.a10, "Trumpet Sound"),
                    new Ringtone(11, R.raw.a11, R.drawable.a11, "Get Out Of Bed"),
                    new Ringtone(12, R.raw.a12, R.drawable.a12, "Good Morning Song"),
                    new Ringtone(13, R.raw.a13, R.drawable.a13, "Come On Wake Up"),
                    new Ringtone(14, R.raw.a14, R.drawable.a14, "Funny Sounds"),
                    new Ringtone(15, R.raw.a15, R.drawable.a15, "Dj Music"),
                    new Ringtone(16, R.raw.a16, R.drawable.a16, "Guten Morgen"),
                    new Ringtone(17, R.raw.a17, R.drawable.a17, "Very Annoying Song"),
                    new Ringtone(18, R.raw.a18, R.drawable.a18, "Good Morning Song"),
                    new Ringtone(19, R.raw.a19, R.drawable.a19, "Wakeee Up"),
                    new Ringtone(20, R.raw.a20, R.drawable.a20, "Rooster"),
                    new Ringtone(21, R.raw.a21, R.drawable.a21, "Mix Sounds"),
                    new Ringtone(22, R.raw.a22, R.drawable.a22, "Club"),
                    new Ringtone(23, R.raw.a23, R.drawable.a23, "Bird Sounds"),
                    new Ringtone(24, R.raw.a24, R.drawable.a24, "It Is Time To Get Up"),
                    new Ringtone(25, R.raw.a25, R.drawable.a25, "Trumpet Effect"),
                    new Ringtone(26, R.raw.a26, R.drawable.a26, "Annoying Man"),
                    new Ringtone(27, R.raw.a27, R.drawable.a27, "Good Morning Music"),
                    new Ringtone(28, R.raw.a28, R.drawable.a28, "Angry Mother"),
                    new Ringtone(29, R.raw.a29, R.drawable.a29, "Funny Chicken Song"),
                    new Ringtone(30, R.raw.a30, R.drawable.a30, "Nice Morning Song"),
                    new Ringtone(31, R.raw.a31, R.drawable.a31, "Crazy Man"),
                    new Ringtone(32, R.raw.a32, R.drawable.a32, "This Is Not A Dream"),
                    new Ringtone(33, R.raw.a33, R.drawable.a33, "Crazy Alarm"),
                    new Ringtone(34, R.raw.a34, R.drawable.a34, "Angry Chicken"),
                    new Ringtone(35, R.raw.a35, R.drawable.a35, "Animal Sounds Nature"),
                    new Ringtone(36, R.raw.a36, R.drawable.a36, "Annoying Man"),
                    new Ringtone(37, R.raw.a37, R.drawable.a37, "Good Morning Sir"),
                    new Ringtone(38, R.raw.a38, R.drawable.a38, "Hello Hi"),
                    new Ringtone(39, R.raw.a39, R.drawable.a39, "Touch Me"),
                    new Ringtone(40, R.raw.a40, R.drawable.a40, "Very Annoying Alarm"),
                    new Ringtone(41, R.raw.a41, R.drawable.a41, "Wake Up Siren"),
                    new Ringtone(42, R.raw.a42, R.drawable.a42, "Alarm"),
                    new Ringtone(43, R.raw.a43, R.drawable.a43, "Farm Animals Alarm"),
                    new Ringtone(44, R.raw.a44, R.drawable.a44, "Police Siren"),
                    new Ringtone(45, R.raw.a45, R.drawable.a45, "Oh My God"),
                    new Ringtone(46, R.raw.a46, R.drawable.a46, "Sirens"),
                    new Ringtone(47, R.raw.a47, R.drawable.a47, "Helloo Wake Up"),
                    new Ringtone(48, R.raw.a48, R.drawable.a48, "Come On Wake Up"),
                    new Ringtone(49, R.raw.a49, R.drawable.a49, "Monster Wake Up"),
                    new Ringtone(50, R.raw.a50, R.drawable.a50, "Regular Digital Alarm"),
                    new Ringtone(51, R.raw.a51, R.drawable.a51, "It is Time To Wake Up"),
                    new Ringtone(52, R.raw.a52, R.drawable.a52, "Annoying Sound"),
                    new Ringtone(53, R.raw.a53, R.drawable.a53, "Cool Wake Up Alarm"),
                    new Ringtone(54, R.raw.a54, R.drawable.a54, "Good Morning Sir"),
                    new Ringtone(55, R.raw.a55, R.drawable.a55, "Good Morning Starshine"),
                    new Ringtone(56, R.raw.a56, R.drawable.a56, "Kids Singing"),
                    new Ringtone(57, R.raw.a57, R.drawable.a57, "Time To Wake Up"),
                    new Ringtone(58, R.raw.a58, R.drawable.a58, "Classic Alarm"),
                    new Ringtone(59, R.raw.a59, R.drawable.a59, "Cool Morning Alarm"),
                    new Ringtone(60, R.raw.a60, R.drawable.a60, "Goood Mooorning"),
                    new Ringtone(61, R.raw.a61, R.drawable.a61, "Hey Time To Get Up"),
                    new Ringtone(62, R.raw.a62, R.drawable.a62, "Morning Song"),
                    new Ringtone(63, R.raw.a63, R.drawable.a63, "Morning Tone"),
                    new Ringtone(64, R.raw.a64, R.drawable.a64, "Movie Star"),
                    new Ringtone(65, R.raw.a65, R.drawable.a65, "You can't Ignore Me"),
                    new Ringtone(66, R.raw.a66, R.drawable.a66, "All In One"),
                    new Ringtone(67, R.raw.a67, R.drawable.a67, "Annoying Alarm"),
                    new Ringtone(68, R.raw.a68, R.drawable.a68, "Good Morning"),
                    new Ringtone(69, R.raw.a69, R.drawable.a69, "Morning Birds"),
                    new Ringtone(70, R.raw.a70, R.drawable.a70, "3d Morning Alarm"),
                    new Ringtone(71, R.raw.a71, R.drawable.a71, "Digital Alarm"),
                    new Ringtone(72, R.raw.a72, R.drawable.a72, "Heavy Alarm"),
                    new Ringtone(73, R.raw.a73, R.drawable.a73, "A Bad Morning"),
                    new Ringtone(74, R.raw.a74, R.drawable.a74, "Calm Morning"),
                    new Ringtone(75, R.raw.a75, R.drawable.a75, "Good Morning To You"),
                    new Ringtone(76, R.raw.a76, R.drawable.a76, "Morning Rhythm"),
                    new Ringtone(77, R.raw.a77, R.drawable.a77, "Remix Clock"),
                    new Ringtone(78, R.raw.a78, R.drawable.a78, "Soft Morning"),
                    new Ringtone(79, R.raw.a79, R.drawable.a79, "Trumpet"),
                    new Ringtone(80, R.raw.a80, R.drawable.a80, "Cuckoo Alarm"),
                    new Ringtone(81, R.raw.a81, R.drawable.a81, "Its Morning"),
                    new Ringtone(82, R.raw.a82, R.drawable.a82, "Wake Up Alarm"),
                    new Ringtone(83, R.raw.a83, R.drawable.a83, "Birds"),
                    new Ringtone(84, R.raw.a84, R.drawable.a84, "Funny Morning"),
                    new Ringtone(85, R.raw.a85, R.drawable.a85, "Good Morning Sir"),
                    new Ringtone(86, R.raw.a86, R.drawable.a86, "Loop"),
                    new Ringtone(87, R.raw.a87, R.drawable.a87, "Rock Wake Up"),
                    new Ringtone(88, R.raw.a88, R.drawable.a88, "Ship Horn"),
                    new Ringtone(89, R.raw.a89, R.drawable.a89, "Wake Up Wake Up"),
                    new Ringtone(90, R.raw.a90, R.drawable.a90, "Alarm Phone"),
                    new Ringtone(91, R.raw.a91, R.drawable.a91, "Calm Morning"),
                    new Ringtone(92, R.raw.a92, R.drawable.a92, "Farm"),
                    new Ringtone(93, R.raw.a93, R.drawable.a93, "Loop"),
                    new Ringtone(94, R.raw.a94, R.drawable.a94, "Nature Effect"),
                    new Ringtone(95, R.raw.a95, R.drawable.a95, "Pleasand Day"),
                    new Ringtone(96, R.raw.a96, R.drawable.a96, "Scary Alarm"),
                    new Ringtone(97, R.raw.a97, R.drawable.a97, "Cool Music"),
                    new Ringtone(98, R.raw.a98, R.drawable.a98, "Cute Tone"),
                    new Ringtone(99, R.raw.a99, R.drawable.a99, "Its Summer"),
                    new Ringtone(100, R.raw.a100, R.drawable.a100, "Morning Sheep"),
                    new Ringtone(101, R.raw.a101, R.drawable.a101, "Wake Up With Energy"),
                    new Ringtone(102, R.raw.a102, R.drawable.a102, "Exotic Morning"),
                    new Ringtone(103, R.raw.a103, R.drawable.a103, "Fire Emergency"),
                    new Ringtone(104, R.raw.a104, R.drawable.a104, "Funny Housekeeping"),
                    new Ringtone(105, R.raw.a105, R.drawable.a105, "Morning Calls"),
                    new Ringtone(106, R.raw.a106, R.drawable.a106, "Wake Up Siren"),
                    new Ringtone(107, R.raw.a107, R.drawable.a107, "Annoying Alarm"),
                    new Ringtone(108, R.raw.a108, R.drawable.a108, "Rise and Shine"),
                    new Ringtone(109, R.raw.a109, R.drawable.a109, "Tension"),
                    new Ringtone(110, R.raw.a110, R.drawable.a110, "Wake Up Alarm"),
                    new Ringtone(111, R.raw.a111, R.drawable.a111, "Broken Alarm"),
                    new Ringtone(112, R.raw.a112, R.drawable.a112, "Cool Clock Alarm"),
                    new Ringtone(113, R.raw.a113, R.drawable.a113, "Loop Alarm"),
                    new Ringtone(114, R.raw.a114, R.drawable.a114, "Mixed Alarms"),
                    new Ringtone(115, R.raw.a115, R.drawable.a115, "Wake Up Wake Up"),
                    new Ringtone(116, R.raw.a116, R.drawable.a116, "Wake Up"),
                    new Ringtone(117, R.raw.a117, R.drawable.a117, "Alarm"),
                    new Ringtone(118, R.raw.a118, R.drawable.a118, "Annoying"),
                    new Ringtone(119, R.raw.a119, R.drawable.a119, "Chimes"),
                    new Ringtone(120, R.raw.a120, R.drawable.a120, "Frog Alarm"),
                    new Ringtone(121, R.raw.a121, R.drawable.a121, "Morning Fun"),
                    new Ringtone(122, R.raw.a122, R.drawable.a122, "Alarm"),
                    new Ringtone(123, R.raw.a123, R.drawable.a123, "Funny"),
                    new Ringtone(124, R.raw.a124, R.drawable.a124, "Morning Marsh"),
                    new Ringtone(125, R.raw.a125, R.drawable.a125, "Wake Up Please"),
                    new Ringtone(126, R.raw.a126, R.drawable.a126, "Wake Up Song"),
                    new Ringtone(127, R.raw.a127, R.drawable.a127, "Husband Call"),
                    new Ringtone(128, R.raw.a128, R.drawable.a128, "Sunshine"),
                    new Ringtone(129, R.raw.a129, R.drawable.a129, "Work Call"),
                    new Ringtone(130, R.raw.a130, R.drawable.a130, "A Peaceful One"),
                    new Ringtone(131, R.raw.a131, R.drawable.a131, "Annoying"),
                    new Ringtone(132, R.raw.a132, R.drawable.a132, "Army Alarm"),
                    new Ringtone(133, R.raw.a133, R.drawable.a133, "Cuckoo Alarm"),
                    new Ringtone(134, R.raw.a134, R.drawable.a134, "Frog Alarm"),
                    new Ringtone(135, R.raw.a135, R.drawable.a135, "Funny Wake"),
                    new Ringtone(136, R.raw.a136, R.drawable.a136, "Good Morning"),
                    new Ringtone(137, R.raw.a137, R.drawable.a137, "Rooster"),
                    new Ringtone(138, R.raw.a138, R.drawable.a138, "Morning Song"),
                    new Ringtone(139, R.raw.a139, R.drawable.a139, "Hey Its Your Alarm"),
                    new Ringtone(140, R.raw.a140, R.drawable.a140, "Mix Alarma"),
                    new Ringtone(141, R.raw.a141, R.drawable.a141, "Morning Tune"),
                    new Ringtone(142, R.raw.a142, R.drawable.a142, "Alarm Remix"),
                    new Ringtone(143, R.raw.a143, R.drawable.a143, "Sick Rooster"),
                    new Ringtone(144, R.raw.a144, R.drawable.a144, "Annoying"),
                    new Ringtone(145, R.raw.a145, R.drawable.a145, "Loud Alarm"),
                    new Ringtone(146, R.raw.a146, R.drawable.a146, "Morning Bell"),
                    new Ringtone(147, R.raw.a147, R.drawable.a147, "Wake Up"),
                    new Ringtone(148, R.raw.a148, R.drawable.a148, "Watch Alarm"),
                    new Ringtone(149, R.raw.a149, R.drawable.a149, "Farmland"),
                    new Ringtone(150, R.raw.a150, R.drawable.a150, "Morning Joy"),
                    new Ringtone(151, R.raw.a151, R.drawable.a151, "Starting a Day"),
                    new Ringtone(152, R.raw.a152, R.drawable.a152, "Wake Up Party"),
                    new Ringtone(153, R.raw.a153, R.drawable.a153, "Broken", true),
                    new Ringtone(154, R.raw.a154, R.drawable.a154, "Mono", true),
                    new Ringtone(155, R.raw.a155, R.drawable.a155, "Police", true),
                    new Ringtone(156, R.raw.a156, R.drawable.a156, "Wake Up", true)
            };

            // All inserts share one transaction, so they commit together at endTransaction instead
            // of one commit per row.
            try {
                // One ContentValues object is reused for every row. The PROJECTION length is only
                // an initial size hint.
                ContentValues values = new ContentValues(RingtoneProviderMetaData.RingtoneTableMetaData.PROJECTION.length);
                sqLiteDatabase.beginTransaction();
                for(Ringtone ringtone : baseRingtones){
                    values.put("_id", ringtone.getId());
                    values.put("raw_id", ringtone.getRingtoneId());
                    values.put("image_id", ringtone.getImageId());
                    // Because onUpgrade reruns this method, fresh installs and upgrades alike
                    // reset the saved and favorite flags to 0.
                    values.put("is_saved", INIT_SAVED);
                    values.put("name", ringtone.getTitle());
                    values.put("is_favorite", INIT_FAVORITE);
                    values.put("is_new", ringtone.isNew());
                    // insert, unlike insertOrThrow, logs and returns -1 on a constraint failure
                    // instead of throwing, so a rejected row is skipped and the loop continues.
                    // The "_id" null-column hack only matters for an empty ContentValues, which
                    // never occurs here.
                    sqLiteDatabase.insert("ringtones", "_id", values);
                    if(ringtone.getId() == 1) Log.e("1111", ringtone.toString());

                    // Clearing leaves the object empty for the next row, which then sets the same
                    // seven keys again.
                    values.clear();
                }
                // Reached only when the loop finishes without throwing. Without this mark,
                // endTransaction rolls back every seed row.
                sqLiteDatabase.setTransactionSuccessful();
            }
            catch(SQLException e){
                // The exception is logged and swallowed, so onCreate returns normally even if
                // seeding failed.
                Log.e(TAG, "Cannot initialize the ringtones table.");
            }
            finally{
                // Runs on both paths and closes the transaction opened above: it commits when the
                // transaction was marked successful and rolls back otherwise.
                sqLiteDatabase.endTransaction();
            }

        }

        /**
         * Dropping and recreating discards every row, including favorite and saved flags set
         * through update, then reseeds the 156 defaults through onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            sqLiteDatabase.execSQL(DROP_RINGTONES_TABLE);
            onCreate(sqLiteDatabase);

        }
    }

    /**
     * RINGTONES passes the caller's selection straight through, so a null selection deletes every
     * row. RINGTONE_ID takes the id from path segment 1 and ANDs any caller selection in
     * parentheses: ringtones/12 with selection "is_new=1" becomes "_id=12 AND (is_new=1)". The
     * parentheses keep an OR inside the caller's clause from widening the match beyond row 12.
     * Filter URIs are rejected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        String segment;
        switch(sUriMatcher.match(uri)){
            case RINGTONES:
                count = db.delete("ringtones", selection, selectionArgs);
                break;
            case RINGTONE_ID:
                segment = uri.getPathSegments().get(1);
                count = db.delete("ringtones", "_id=" + segment + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers of the request URI are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns the item type for a single-row URI and the directory type for both the full list and
     * the filter, since a prefix can match many rows.
     */
    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case RINGTONES:
                return "vnd.android.cursor.dir/vnd.aura.ringtone";
            case RINGTONE_ID:
                return "vnd.android.cursor.item/vnd.aura.ringtone";
            case RINGTONE_FILTER:
                return "vnd.android.cursor.dir/vnd.aura.ringtone";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI accepts inserts; item and filter URIs are rejected.
        if (sUriMatcher.match(uri) != RINGTONES)
            throw new IllegalArgumentException("Unknown URI " + uri);

        // Checked before the database opens, so a missing _id throws without touching the table.
        if (!values.containsKey("_id"))
            throw new SQLException("Failed to insert row because Ringtone ID is needed " + uri);
        if(values.getAsInteger("_id") == 1) Log.e("provider", values.toString());

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The returned rowid equals the new row's _id because _id aliases the rowid. A duplicate
        // _id makes insert return -1, and the method ends in the SQLException below.
        long rowId = db.insert("ringtones", "_id", values);
        if (rowId > 0) {
            // Built from the metadata CONTENT_URI plus the rowid: an _id of 200 yields that URI
            // with "/200" appended. The notification goes to this item URI, not to the request
            // URI.
            Uri ringtoneUri = ContentUris.withAppendedId(RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(ringtoneUri, null);
            return ringtoneUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Only constructs the helper; no database file is opened here, so table creation and seeding
     * happen on the first query or write. A constructor never returns null, so this always reports
     * true.
     */
    @Override
    public boolean onCreate() {
        Log.d(TAG, "Creating SQLite Open Helper.");
        mOpenHelper = new RingtonesOpenHelper(getContext());
        return mOpenHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // URI-derived conditions are added with appendWhere. SQLiteQueryBuilder ANDs them with the
        // caller's selection and wraps each side in parentheses.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch(sUriMatcher.match(uri)){
            case RINGTONES:
                qb.setTables("ringtones");
                break;
            case RINGTONE_ID:
                qb.setTables("ringtones");
                // Segment 1 is the numeric id after "ringtones/", so ringtones/7 restricts the
                // result to _id=7.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case RINGTONE_FILTER:
                qb.setTables("ringtones");
                // The filter text is quoted and escaped as a literal
                qb.appendWhere("name like ");
                // Segment 2 is the text after "ringtones/filter/", and the appended % makes it a
                // prefix match. filter/Wake becomes name like 'Wake%', which matches "Wake Up
                // Siren" and "Wake Up" (SQLite LIKE ignores ASCII case). Only quotes are escaped,
                // so a % or _ typed into the filter still acts as a wildcard.
                qb.appendWhereEscapeString(uri.getPathSegments().get(2) + "%");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Get the database and run the query
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // Grouping, having and limit are all null. A null sortOrder leaves row order to SQLite.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);

        // getCount runs the query, so an empty result is detected here and the generated SQL is
        // logged; the cursor is still returned.
        if(c.getCount() == 0) Log.e(TAG, "The query returned no results: " + qb.buildQuery(projection, selection, selectionArgs, null, null, sortOrder, null));
        // Tell the cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        // Cursor registers its notification URI with descendants included, so a cursor over
        // ringtones also reacts to the item URIs that insert notifies.
        return c;
    }

    /**
     * Uses the same URI handling as delete. The collection URI applies values to every row
     * matching selection, or to all rows if selection is null. ringtones/5 with selection
     * "is_favorite=0" becomes "_id=5 AND (is_favorite=0)", which changes row 5 only when it is not
     * yet a favorite. Filter URIs are rejected. Returns the number of rows changed and notifies
     * the request URI even when that number is 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case RINGTONES:
                count = db.update("ringtones", values, selection, selectionArgs);
                break;
            case RINGTONE_ID:
                String segment = uri.getPathSegments().get(1);
                count = db.update("ringtones", values, "_id=" + segment + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    static {
        // NO_MATCH is the code match returns when no registered pattern fits.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // All three patterns share this authority; they differ only in path.
        sUriMatcher.addURI("com.privelor.ringtones.auramorningalarms.provider.ringtone", "ringtones", RINGTONES);
        // "#" matches only a numeric segment, so the id segment read later by delete, query and
        // update is always digits.
        sUriMatcher.addURI("com.privelor.ringtones.auramorningalarms.provider.ringtone", "ringtones/#", RINGTONE_ID);
        // "*" matches any single text segment, so filter/ followed by the search string maps to
        // RINGTONE_FILTER. An empty search string leaves only two path segments, and the URI stays
        // unmatched.
        sUriMatcher.addURI("com.privelor.ringtones.auramorningalarms.provider.ringtone", "ringtones/filter/*", RINGTONE_FILTER);
    }

}
