/*
 * Keeps a whitelist of video sites as a map from host to path and answers whether a host and path
 * pair is on it. The list is stored as JSON in a file named sites under the app's files directory.
 * CopyAndLoadSitesFileAsyncTask overwrites that file with the bundled raw resource in the
 * background, then on the main thread loads it into the singleton's map and asks VideoSitesService
 * to refresh the config. saveVideoSitesConfig writes a VideoSitesConfig in the same JSON shape
 * that loading reads. Until loadVideoSitesList has run, the map is empty and isValidVideoSite
 * returns false.
 */
package dolphin.video.players;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.FileUtils;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calvinix.swfplayer.annotation.KeepAll;

import dolphin.video.players.api.VideoSitesService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Find the video URL valid or not
 *
 */
public final class VideoSitesHelper {
    /**
     * Host to path, one entry per host. A later whitelist link with the same host replaces the
     * earlier path.
     */
    private final HashMap<String, String> mSitesHashMap = new HashMap<>();

    private static final String TAG = "VideoSitesHelper";

    private VideoSitesHelper() {
    }

    public static final VideoSitesHelper getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Reads the whole file, takes the whitelist through JsonToSitesList, and adds the host and
     * path of each link to the map. The map is never cleared, so reloading adds or overwrites
     * entries but removes none. A missing or unreadable file is logged and leaves the map as it
     * was.
     */
    public void loadVideoSitesList(Context context) {
        FileInputStream fis = null;
        try {
            File file = new File(getSitesFileName(context));
            fis = new FileInputStream(file);

            StringBuffer sb = new StringBuffer();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len));
            }
            List<String> videoSites = VideoSitesConfig.JsonToSitesList(sb.toString());

            // JsonToSitesList returns null when the JSON has a data object without a whitelist, so
            // this check is still needed.
            if (videoSites != null) {
                String link, host, path;
                Iterator<String> it = videoSites.iterator();
                while (it.hasNext()) {
                    link = it.next();
                    Uri uri = Uri.parse(link);
                    if (uri != null) {
                        host = uri.getHost();
                        path = uri.getPath();
                        mSitesHashMap.put(host, path);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                }
            }
        }
    }

    /**
     * Example: a whitelist link with host example.com and path /watch gives
     * isValidVideoSite("example.com", "/WATCH") true, because paths are compared ignoring case,
     * but false for "/embed". A link with no path gives an empty stored path, which accepts any
     * path on that host.
     */
    public final boolean isValidVideoSite(String host, String path) {
        boolean result = false;
        if (mSitesHashMap.containsKey(host)) {
            String sitePath = mSitesHashMap.get(host);
            if (TextUtils.isEmpty(sitePath)) {
                result = true;
            } else {
                if (sitePath.equalsIgnoreCase(path)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Serialises the whole config, not only the whitelist, so that loadVideoSitesList can read it
     * back through JsonToSitesList.
     */
    public static void saveVideoSitesConfig(Context context, VideoSitesConfig videoSitesConfig) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(videoSitesConfig);

        FileOutputStream fos = null;
        try {
            File file = new File(getSitesFileName(context));
            fos = new FileOutputStream(file);
            fos.write(jsonStr.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                }
            }
        }
    }

    public static String getSitesFileName(Context context) {
        return context.getFilesDir() + File.separator + "sites";
    }

    private static final class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, which creates the single
         * instance lazily.
         */
        private static final VideoSitesHelper sInstance = new VideoSitesHelper();
    }

    @KeepAll
    public static class VideoSitesList {
        public Integer id;
        public Integer last_modified;
        public List<String> whitelist;
    }

    @KeepAll
    public static class VideoSitesConfig {
        public VideoSitesList data;
        public String msg;
        public Integer status;

        /**
         * Returns an empty list when parsing fails or the data object is missing, and null when
         * data has no whitelist.
         */
        public static List<String> JsonToSitesList(String jsonStr) {
            try {
                Gson gson = new Gson();
                VideoSitesConfig config = gson.fromJson(jsonStr, VideoSitesConfig.class);
                // Gson yields null for empty input
                if (config != null && config.data != null) {
                    return config.data.whitelist;
                }
            } catch (JsonParseException e) {
                Log.d(TAG, "Parse video sites config error", e);
            }
            return new ArrayList<String>();
        }
    }

    public static boolean isSitesFileExisted(Context context) {
        File file = new File(getSitesFileName(context));
        return file.exists();
    }

    /**
     * Any existing file is replaced, so a config saved earlier is overwritten by the bundled copy.
     */
    public static void copyPreloadSitesFile(Context context, final String destFileName) {
        File file = new File(destFileName);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            InputStream inputStream = context.getResources().openRawResource(R.raw.sites);
            try {
                FileUtils.copyToFile(inputStream, file);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pass the Context to execute(). The copy runs in the background, and onPostExecute starts
     * only after the copy has finished, so loading always reads the freshly copied file.
     */
    public final static class CopyAndLoadSitesFileAsyncTask extends AsyncTask<Context, Void, Void> {
        private Context mContext;

        @Override
        protected Void doInBackground(Context... params) {
            mContext = params[0];
            copyPreloadSitesFile(mContext, getSitesFileName(mContext));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This runs on the main thread, so the file is read there before the service refresh
            // is started.
            getInstance().loadVideoSitesList(mContext);
            VideoSitesService.updateVideoSitesConfig(mContext);
        }
    }
}
