/*
 * Queries all external video media rows on a background thread and hands the cursor to the
 * activity's list on the main thread.
 */
package dolphin.video.players;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

final class LocalVideosLoadTask extends AsyncTask {
    private LocalVideosActivity activity;

    private LocalVideosLoadTask(LocalVideosActivity activity) {
        this.activity = activity;
    }

    LocalVideosLoadTask(LocalVideosActivity localVideosActivity, byte b) {
        this(localVideosActivity);
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // A null projection, selection and sort order return every column and row.
        return this.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Cursor cursor = (Cursor) obj;
        if (cursor != null) {
            // The first result creates the adapter, and later runs give the cursor to the existing
            // adapter's b. A null cursor leaves the list unchanged.
            if (this.activity.swipeRefresh == null) {
                this.activity.swipeRefresh = new VideoListAdapter(this.activity, cursor);
            } else {
                this.activity.swipeRefresh.b(cursor);
            }
            this.activity.videoList.setAdapter(this.activity.swipeRefresh);
        }
    }
}
