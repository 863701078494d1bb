/*
 * Shows rows from a video media cursor with title, modified date and thumbnail. Thumbnails are
 * requested under "video:<_id>" keys from an image loader built around VideoThumbnailLoader, which
 * claims exactly that scheme.
 */
package dolphin.video.players.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import dolphin.video.players.R;
import dolphin.video.players.util.Util;

/**
 * Each new row view comes from newView's inflate, and bindView fills it from the cursor's current
 * row every time the row is shown or recycled.
 */
public final class LocalVideoAdapter extends CursorAdapter {
    private final LayoutInflater inflater;
    private final Picasso imageLoader;
    /**
     * One loader is shared by every adapter in the process, and each adapter keeps the reference
     * in imageLoader.
     */
    private static Picasso sharedImageLoader;

    /**
     * Synchronized so that two adapters built at the same moment don't both build a loader; the
     * application context is kept rather than the caller's, so the shared loader holds no
     * activity.
     */
    private static synchronized Picasso obtainImageLoader(Context context) {
        if (sharedImageLoader == null) {
            Context appContext = context.getApplicationContext();
            sharedImageLoader = new Picasso.Builder(appContext).addRequestHandler(new VideoThumbnailLoader(appContext)).build();
        }
        return sharedImageLoader;
    }

    /**
     * Returns the file path in the _data column for the row at position, or an empty string when
     * the cursor can't move there.
     */
    @Override
    public final Object getItem(int position) {
        Cursor cursor = getCursor();
        if (cursor.moveToPosition(position)) {
            return cursor.getString(cursor.getColumnIndex("_data"));
        }
        return "";
    }

    /**
     * The inflater uses the given context, while the image loader is the process-wide one.
     */
    public LocalVideoAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = obtainImageLoader(context);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied to the row.
        return this.inflater.inflate(R.layout.local_video_item, null);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Column indexes are looked up by name on each bind; a missing column gives -1, and
        // reading index -1 throws.
        String title = cursor.getString(cursor.getColumnIndex("title"));
        long dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        TextView titleView = (TextView) view.findViewById(R.id.video_title);
        TextView dateView = (TextView) view.findViewById(R.id.video_date);
        titleView.setText(title);
        // date_modified is in seconds, and times 1000 gives the milliseconds that formatDate
        // expects: 86400 becomes 86400000.
        dateView.setText(Util.formatDate(dateModified * 1000));
        ImageView thumbnailView = (ImageView) view.findViewById(R.id.video_thumbnail);
        // Example: _id 42 gives the key "video:42".
        this.imageLoader.load(VideoThumbnailLoader.videoScheme + ":" + id).into(thumbnailView);
    }

    // Loads thumbnails for URIs of the form "video:<media id>"
    static final class VideoThumbnailLoader extends RequestHandler {
        /**
         * bindView builds keys from this value and canHandleRequest compares against it, so both
         * sides agree only while they read this one field.
         */
        public static String videoScheme = "video";
        /**
         * The application context from obtainImageLoader, used only to reach the content resolver.
         */
        private final Context context;

        VideoThumbnailLoader(Context context) {
            this.context = context;
        }

        @Override
        public final boolean canHandleRequest(Request request) {
            return videoScheme.equals(request.uri.getScheme());
        }

        @Override
        public final Result load(Request request) {
            String uri = request.uri.toString();
            // Everything after the first colon is the id, so "video:42" gives 42; a non-numeric id
            // throws NumberFormatException.
            Integer videoId = Integer.valueOf(uri.substring(uri.indexOf(":") + 1));
            // RGB_565 without dithering stores two bytes per pixel rather than the four of
            // ARGB_8888.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // MINI_KIND asks the media store for its small thumbnail, and the result is reported
            // as loaded from disk.
            return new Result(MediaStore.Video.Thumbnails.getThumbnail(this.context.getContentResolver(), videoId.intValue(), MediaStore.Video.Thumbnails.MINI_KIND, options), Picasso.LoadedFrom.DISK);
        }
    }
}
