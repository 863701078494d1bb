/*
 * The constructor registers this adapter for list changes and then asks for the first page with a
 * null token. Each change calls notifyDataSetChanged, so the pager rereads getCount and rebuilds
 * pages. fetchNewVideoContent asks for the next page with the current content's token. getCount
 * and instantiateItem both read the helper's video list, so a pager position is a direct index
 * into it.
 */
package dolphin.video.players.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dolphin.video.players.Constants;
import dolphin.video.players.FlashPlayActivity;
import dolphin.video.players.R;
import dolphin.video.players.TrendingVideoContentHelper;
import dolphin.video.players.entity.YoubutePopularContent;

/**
 * The trending videos, one page each, from a TrendingVideoContentHelper that it starts and
 * listens to; a tap on a page plays that video.
 */
public class VideoSliderAdapter extends PagerAdapter implements TrendingVideoContentHelper.VideoListChangeListener {
    private final Context mContext;
    private final TrendingVideoContentHelper mContent = new TrendingVideoContentHelper();

    public VideoSliderAdapter(Context context) {
        mContext = context;
        // The listener is added before the first request, so a change from that request already
        // reaches this adapter.
        mContent.addVideoListChangeListener(this);
        mContent.updateContent(context, null);
    }

    @Override
    public void onVideoListChange() {
        notifyDataSetChanged();
    }

    /** True when the 1-based position is the last video there is. */
    public boolean shouldUpdateVideoContent(int position) {
        // Example: with 20 videos, position 20 gives true and 19 gives false.
        return position >= getCount();
    }

    /** Asks for the page after the last one, unless there is none. */
    public void fetchNewVideoContent() {
        YoubutePopularContent current = mContent.getCurrentContent();
        // A null current content means no page has arrived yet, and nothing is requested in that
        // case either.
        if (current != null && !TextUtils.isEmpty(current.nextPageToken)) {
            mContent.updateContent(mContext, current.nextPageToken);
        }
    }

    @Override
    public int getCount() {
        return mContent.getVideos().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position must be below getCount; item is final so that the click listener can capture
        // it.
        final YoubutePopularContent.VideoItem item = mContent.getVideos().get(position);
        View page = LayoutInflater.from(mContext).inflate(R.layout.video_slider_item, container, false);
        ((TextView) page.findViewById(R.id.slide_title)).setText(item.title);
        // A page without a thumbnail URL keeps whatever image the layout already shows.
        if (!TextUtils.isEmpty(item.thumbnailUrl)) {
            Picasso.with(mContext).load(item.thumbnailUrl).into((ImageView) page.findViewById(R.id.slide_thumbnail));
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FlashPlayActivity.class);
                // The play URL is the constant prefix followed directly by the video id.
                intent.putExtra("url", Constants.YOUTUBE_PLAY_URL + item.id);
                mContext.startActivity(intent);
            }
        });
        // The pager expects instantiateItem to add the view itself; destroyItem removes this same
        // object.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
