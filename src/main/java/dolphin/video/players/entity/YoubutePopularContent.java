package dolphin.video.players.entity;

import java.util.List;

/**
 * One page of trending videos as the trending server sends it.
 */
public class YoubutePopularContent {
    public String nextPageToken;
    public List<VideoItem> items;

    public static class VideoItem {
        public String id;
        public String title;
        public String thumbnailUrl;
    }
}
