/*
 * Content provider that LocalVideosTest registers under the media authority. query returns the
 * fixed ROWS, filtered by a title word when a selection is given, and records each filtered query.
 * Thumbnail requests are recorded and then refused. The two static lists are how tests see what
 * the screen asked for, so they are cleared before each test.
 */
package dolphin.video.players;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The external video table with a few rows; title LIKE ? selections are applied. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Columns are in cursor order: _id, title, the _data path, and date_modified in seconds; for
     * example, 86400L * 731 is 731 days after the epoch.
     */
    static final Object[][] ROWS = {
        {1L, "Cat on a boat", "/sdcard/Movies/cat.mp4", 86400L * 366},
        {2L, "Dog in the park", "/sdcard/Movies/dog.3gp", 86400L * 731},
    };
    static final List<String> queries = new ArrayList<>();
    /**
     * Copy-on-write, so the test thread can read the list through toString while another thread
     * adds to it.
     */
    static final List<Uri> thumbnails = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "_data", "date_modified"});
        String word = null;
        if (selection != null) {
            // Only the first argument is used, so a non-null selection needs at least one. For
            // example, '%cat%' becomes 'cat', a row matches when its lower-cased title contains
            // that word, and so only row 1 matches.
            word = args[0].replace("%", "").toLowerCase();
            queries.add(selection + " " + args[0]);
        }
        for (Object[] row : ROWS) {
            if (word == null || ((String) row[1]).toLowerCase().contains(word)) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    /** Thumbnails are asked for here; this store has no pictures. */
    @Override
    public android.content.res.AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, android.os.Bundle opts)
            throws java.io.FileNotFoundException {
        thumbnails.add(uri);
        // Throwing after recording the URI leaves the caller with no picture for that video.
        throw new java.io.FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
