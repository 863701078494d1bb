/*
 * Shows rows from a video media cursor with title, modified date and thumbnail. Thumbnails are
 * requested under "video:<_id>" keys from an image loader built around VideoThumbnailLoader, which
 * claims exactly that scheme.
 */
package dolphin.video.players;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class VideoListAdapter extends android.support.v4.widget.m {
    private final LayoutInflater inflater;
    private final VideoThumbnailLoader thumbnailLoader;
    private final com.d.a.ai imageLoader;

    @Override
    public final Object getItem(int i) {
        String str = "";
        Cursor cursor = a();
        if (cursor.moveToPosition(i)) {
            return cursor.getString(cursor.getColumnIndex("_data"));
        }
        return str;
    }

    public VideoListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.inflater = LayoutInflater.from(context);
        this.thumbnailLoader = new VideoThumbnailLoader(context);
        this.imageLoader = new com.d.a.ak(context).a(this.thumbnailLoader).a();
    }

    @Override
    public final View a(Context context, Cursor cursor, ViewGroup viewGroup) {
        return this.inflater.inflate(2130903089, null);
    }

    @Override
    public final void a(View view, Cursor cursor) {
        String string = cursor.getString(cursor.getColumnIndex("title"));
        long j = cursor.getLong(cursor.getColumnIndex("date_modified"));
        int i = cursor.getInt(cursor.getColumnIndex("_id"));
        TextView textView = (TextView) view.findViewById(2131493046);
        TextView textView2 = (TextView) view.findViewById(2131493048);
        textView.setText(string);
        // date_modified is in seconds, and times 1000 gives the milliseconds that formatDate
        // expects: 86400 becomes 86400000.
        textView2.setText(BrowserUtils.formatDate(j * 1000));
        ImageView imageView = (ImageView) view.findViewById(2131493045);
        // Example: _id 42 gives the key "video:42".
        this.imageLoader.a(new StringBuilder().append(VideoThumbnailLoader.videoScheme).append(":").append(i).toString()).a(imageView);
    }
}
