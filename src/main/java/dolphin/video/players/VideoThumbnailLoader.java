/*
 * Fetches media-store video thumbnails for VideoListAdapter's image loader: a accepts URIs whose
 * scheme equals videoScheme, and b turns the id into a bitmap.
 */
package dolphin.video.players;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.d.a.an;
import com.d.a.at;
import com.d.a.aw;
import com.d.a.ax;

// Loads thumbnails for URIs of the form "video:<media id>"
final class VideoThumbnailLoader extends aw {
    public static String videoScheme = "video";
    private final Context context;

    VideoThumbnailLoader(Context context) {
        this.context = context;
    }

    @Override
    public final boolean a(at atVar) {
        return videoScheme.equals(atVar.d.getScheme());
    }

    @Override
    public final ax b(at atVar) {
        String uri = atVar.d.toString();
        Context context = this.context;
        // Everything after the first colon is the id, so "video:42" gives 42; a non-numeric id
        // throws NumberFormatException.
        Integer valueOf = Integer.valueOf(uri.substring(uri.indexOf(":") + 1));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return new ax(MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), (long) valueOf.intValue(), 1, options), an.DISK);
    }
}
