/*
 * Fetches pages of popular videos through TrendingVideoService and adds each successful page's
 * items to one running list. Listeners are notified after every successful, non-empty response.
 * Failed calls and responses with no body change nothing and notify no one.
 */
package dolphin.video.players;

import android.content.Context;

import dolphin.video.players.api.TrendingVideoService;
import dolphin.video.players.entity.YoubutePopularContent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TrendingVideoContentHelper {
    public static final int PAGE_SIZE = 5;

    /**
     * Called after new items have been appended, so implementations can re-read getVideos.
     */
    public interface VideoListChangeListener{
        void onVideoListChange();
    }

    /**
     * Holds the most recent page response, which replaces the previous one on each update.
     */
    private YoubutePopularContent mCurrentContent;

    /**
     * Grows with every successful page and is never cleared, so calling updateContent repeatedly
     * keeps accumulating items.
     */
    private List<YoubutePopularContent.VideoItem> mVideoInfos = new ArrayList<YoubutePopularContent.VideoItem>();
    /**
     * Listeners are held through SoftReference, so registering does not keep them alive.
     * References that have been cleared are removed the next time listeners are notified.
     */
    private List<SoftReference<VideoListChangeListener>> mListeners = new ArrayList<SoftReference<VideoListChangeListener>>();

    /**
     * pageToken is passed through unchanged to the service to choose which page to fetch.
     */
    public void updateContent(Context context, String pageToken) {
        TrendingVideoService.getYoubutePopularContent(context, pageToken, new Callback<YoubutePopularContent>() {
            @Override
            public void onResponse(Response<YoubutePopularContent> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    YoubutePopularContent youtubePopularContent = response.body();
                    if (youtubePopularContent != null) {
                        updateVideoContent(youtubePopularContent);
                        Iterator<SoftReference<VideoListChangeListener>> iterator = mListeners.iterator();
                        while (iterator.hasNext()) {
                            VideoListChangeListener listener = iterator.next().get();
                            if (listener != null) {
                                listener.onVideoListChange();
                            } else {
                                iterator.remove();
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void updateVideoContent(YoubutePopularContent content) {
        mCurrentContent = content;
        for (YoubutePopularContent.VideoItem info : mCurrentContent.items) {
            mVideoInfos.add(info);
        }
    }

    /**
     * Returns the live list, so callers see items added later.
     */
    public List<YoubutePopularContent.VideoItem> getVideos() {
        return mVideoInfos;
    }

    public void addVideoListChangeListener(VideoListChangeListener listener) {
        mListeners.add(new SoftReference<VideoListChangeListener>(listener));
    }

    public YoubutePopularContent getCurrentContent() {
        return mCurrentContent;
    }

}
