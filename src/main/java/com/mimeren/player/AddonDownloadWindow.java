/*
 * Shows a centred prompt that offers to open a downloader link, plus a separate small bubble popup
 * anchored to a view. Both popups live in static fields, so at most one prompt and one bubble
 * exist at a time, and the prompt is rebuilt only when it is asked for on a different activity.
 * showPrompt stores the link and the tracking listener in that shared state. A button tap then
 * reports a cancel or download event, opens the stored link on download, and closes the window.
 */
package com.mimeren.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class AddonDownloadWindow extends PopupWindow implements
		android.view.View.OnClickListener {
	private static final String TAG = "AddonDownloadWindow";

	private static final String TRACK_CATEGORY_VIDEO_DOWNLOADER = "video_downloader";
	private static final String TRACK_ACTION_SHOWN_IN_PLAYER = "show_in_player";
	private static final String TRACK_LABEL_SHOW_UP = "show_up";
	private static final String TRACK_LABEL_DOWNLOAD = "download";
	private static final String TRACK_LABEL_CANCEL = "cancel";

	/**
	 * Created on the first showBubble and kept until dismissBubble nulls it, so later calls reuse
	 * the same popup.
	 */
	private static PopupWindow sBubble;
	private static AddonDownloadWindow sInstance;
	/**
	 * Static, so linkToMarket opens whatever link the most recent successful showPrompt stored.
	 */
	private static String sDownloaderUrl = null;

	private VideoPlayerView.onTrackListener mTrackListener;

	private Activity mContext;
	private LinearLayout mRootView;
	// content
	private ImageView mIconView;
	private TextView mTitleView;
	private TextView mContentView;
	private Button mNegativeButton;
	private Button mPositiveButton;

	/**
	 * Always returns true. The negative x offset shifts the bubble left of the anchor: with
	 * density 2 and an anchor 100 px wide, left = 69*2 - 50 = 88, giving an x offset of -88 and a
	 * fixed y offset of -10 px.
	 */
	public static boolean showBubble(Activity context, View anchor) {
		int left = 0;
		if (sBubble == null) {
			// inflate layout
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = mInflater.inflate(R.layout.dpl_popup_bubble,
					null);
			sBubble = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contentView.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			// horizontal offset of the bubble relative to the anchor
			left = (int) (69 * context.getResources().getDisplayMetrics().density - anchor
					.getWidth() / 2);
		}
		sBubble.showAsDropDown(anchor, -left, -10);
		return true;
	}

	public static void dismissBubble() {
		if (sBubble != null) {
			sBubble.dismiss();
			sBubble = null;
		}
	}

	/**
	 * Returns false for a null activity or when show throws. In that failure case the previous
	 * listener and link are kept, because they are assigned only after show succeeds. On success a
	 * show_up event is sent before returning true.
	 */
	public static boolean showPrompt(Activity context, String link, VideoPlayerView.onTrackListener listener) {
		boolean res = false;
		if(context != null) {
			ensureInstance(context);
			try {
				sInstance.show();
				sInstance.mTrackListener = listener;
				sDownloaderUrl = link;
			} catch (Exception e) {
				Log.d(TAG, "showPrompt failed " + e.getMessage());
				return res;
			}
			if(sInstance.mTrackListener != null) {
				sInstance.mTrackListener.trackEventForce(TRACK_CATEGORY_VIDEO_DOWNLOADER,
				        TRACK_ACTION_SHOWN_IN_PLAYER, TRACK_LABEL_SHOW_UP, 0);
			}
			res = true;
		}
		return res;
	}

	/**
	 * Dismiss the prompt window.
	 */
	public static void dismissPrompt() {
		// Nulling the field makes the next showPrompt build a fresh window, while a dismiss from a
		// button click leaves the instance in place for reuse.
		if (sInstance != null) {
			sInstance.dismiss();
			sInstance = null;
		}
	}

	private static void ensureInstance(Activity context) {
		// Compared by reference, so a prompt built for one activity is never shown over another;
		// the old one is dismissed first so it does not stay on screen.
		if (sInstance == null || sInstance.mContext != context) {
			if (sInstance != null) {
				sInstance.dismiss();
			}

			sInstance = new AddonDownloadWindow(context);
		}
	}

	AddonDownloadWindow(Activity context) {
		super(context);
		mContext = context;
		// init view
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.download_addone_window, null);
		mRootView = (LinearLayout) view.findViewById(R.id.container);
		mIconView = (ImageView) view.findViewById(R.id.iv_prompt_icon);
		mTitleView = (TextView) view.findViewById(R.id.tv_title);
		mContentView = (TextView) view.findViewById(R.id.tv_content);
		mNegativeButton = (Button) view.findViewById(R.id.btn_prompt_cancel);
		mNegativeButton.setOnClickListener(this);
		mPositiveButton = (Button) view.findViewById(R.id.btn_prompt_ok);
		mPositiveButton.setOnClickListener(this);

		// set the new content to the prompt display
		setContentView(view);
		// set style parameters for this window
		setBackgroundDrawable(null);

		float density = mContext.getResources().getDisplayMetrics().density;
		// 305dp
		int width = (int) (305 * density + 0.5f);
		setWidth(width);
		setHeight(LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Should be call after the initialize func done
	 */
	private void show() {
		View parent = mContext.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		// Throwing here is what makes showPrompt log and return false.
		if (parent != null) {
			// center at the middle of the screen
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			throw new RuntimeException("Window decorView is null!");
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_prompt_cancel) {
			if(mTrackListener != null) {
				mTrackListener.trackEventForce(TRACK_CATEGORY_VIDEO_DOWNLOADER,
                        TRACK_ACTION_SHOWN_IN_PLAYER, TRACK_LABEL_CANCEL, 0);
			}
		} else if (id == R.id.btn_prompt_ok) {
			linkToMarket();
			if(mTrackListener != null) {
				mTrackListener.trackEventForce(TRACK_CATEGORY_VIDEO_DOWNLOADER,
                        TRACK_ACTION_SHOWN_IN_PLAYER, TRACK_LABEL_DOWNLOAD, 0);
			}
		}
		// Runs for every click, including ids other than the two buttons, so any tap routed here
		// closes the prompt.
		dismiss();
	}

	private void linkToMarket() {
		try {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(sDownloaderUrl));
			// NEW_TASK lets the viewer start in its own task; failures such as no app handling the
			// link are only logged.
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        mContext.startActivity(goToMarket);
		} catch (Exception e) {
			Log.e(TAG, "link to google play store failed!");
		}
	}
}
