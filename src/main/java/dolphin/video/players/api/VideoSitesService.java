/*
 * The fetch is asynchronous and replaces the saved copy only when the response succeeded, has
 * status 0, has a whitelist, and carries a last_modified greater than the saved file's. The saved
 * file is parsed again with Gson for that comparison. After a save, VideoSitesHelper reloads its
 * site list. Any other response keeps the old file.
 */
package dolphin.video.players.api;

import android.content.Context;

import com.google.gson.Gson;

import dolphin.video.players.R;
import dolphin.video.players.VideoSitesHelper;
import dolphin.video.players.VideoSitesHelper.VideoSitesConfig;

import java.io.FileReader;
import java.io.Reader;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;
import retrofit.http.GET;

/**
 * Fetches the video sites config from the sites server; a config newer than the saved one is
 * saved and loaded.
 */
public class VideoSitesService {

    interface SitesApi {
        @GET("sites")
        Call<VideoSitesConfig> sites();
    }

    /** The server's base URL: the system property of the same name, else the string resource. */
    static String baseUrl(Context context, String name, int resId) {
        // Example: a non-empty property wins, while an unset or empty one falls back to
        // getString(resId).
        String url = System.getProperty(name);
        return url != null && !url.isEmpty() ? url : context.getString(resId);
    }

    public static void updateVideoSitesConfig(final Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl(context, "video_sites_base_url", R.string.video_sites_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(SitesApi.class).sites().enqueue(new Callback<VideoSitesConfig>() {
            @Override
            public void onResponse(Response<VideoSitesConfig> response, Retrofit retrofit) {
                VideoSitesConfig config = response.body();
                // status is tested for null before == 0, because comparing unboxes it. Example: a
                // saved last_modified of 100 is replaced only by 101 or more.
                if (response.isSuccess() && config != null && config.status != null && config.status == 0
                        && config.data != null && config.data.whitelist != null
                        && lastModified(config) > lastModified(savedConfig(context))) {
                    VideoSitesHelper.saveVideoSitesConfig(context, config);
                    VideoSitesHelper.getInstance().loadVideoSitesList(context);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The saved config stays in use.
            }
        });
    }

    private static VideoSitesConfig savedConfig(Context context) {
        // A missing file, unreadable JSON or any other exception counts as no saved config.
        try (Reader reader = new FileReader(VideoSitesHelper.getSitesFileName(context))) {
            return new Gson().fromJson(reader, VideoSitesConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static long lastModified(VideoSitesConfig config) {
        if (config == null || config.data == null || config.data.last_modified == null) {
            // -1 sorts below any non-negative timestamp, so with no saved value any dated server
            // config wins; a server config without a date also gets -1 and never replaces
            // anything.
            return -1;
        }
        return config.data.last_modified;
    }
}
