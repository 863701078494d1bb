/*
 * Each call builds a new Retrofit client whose base URL comes from VideoSitesService.baseUrl and
 * which parses replies with Gson. It then enqueues one GET of trending with the page token as a
 * query parameter. The callback receives the result asynchronously.
 */
package dolphin.video.players.api;

import android.content.Context;

import dolphin.video.players.R;
import dolphin.video.players.entity.YoubutePopularContent;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Fetches one page of trending videos from the trending server.
 */
public class TrendingVideoService {

    interface TrendingApi {
        @GET("trending")
        Call<YoubutePopularContent> popular(@Query("pageToken") String pageToken);
    }

    /** A null page token asks for the first page. */
    public static void getYoubutePopularContent(Context context, String pageToken,
                                                Callback<YoubutePopularContent> callback) {
        // Setting the trending_base_url system property points requests at another server without
        // changing the resource.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(VideoSitesService.baseUrl(context, "trending_base_url", R.string.trending_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(TrendingApi.class).popular(pageToken).enqueue(callback);
    }
}
