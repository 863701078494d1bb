/*
 * Full-screen landscape activity that plays the video named by its launch intent's data URI in a
 * VideoPlayerView and remembers where playback stopped. Play positions are kept per URL in the
 * "playHistory" SharedPreferences file. onCreate loads them, addVideoView seeks to the saved
 * position, and the view's save-history callback writes the whole map back. Lifecycle calls are
 * forwarded to the view, and its finish callback closes the activity.
 */
package com.mimeren.player;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mimeren.player.util.DownloadUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainPlayActivity extends Activity {
	private VideoPlayerView mLayout = null;

	private String mContentId;
	private String mOriginalUrl;
	private String mTitle;
	private String mUrl;
	private String mimeType;
	public static final String EXTRA_POSITION = "extra_position";
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_ORIGINAL_URL = "extra_original_url";
	public static final String EXTRA_CONTENT_ID = "extra_content_id";
	public static final String EXTRA_STATE = "extra_state";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_DOWNLOAD_STATE = "extra_download_state";
	public static final String ACTION_REPORT_ERROR_MSG = "action.REPORT_ERROR_MSG";
	public static final String ACTION_DOWNLOAD_VIDEO_MSG = "action.DOWNLOAD_VIDEO_MSG";
	public static final String ACTION_DOWNLOAD_STATE_REQ = "action.DOWNLOAD_STATE_REQ";
	public static final String ACTION_DOWNLOAD_STATE_RES = "action.DOWNLOAD_STATE_RES";
	private Map mHistory;
	
    /**
     * Called by the player view with a URL and a position. The position is stored as a decimal
     * string because addVideoView reads it back as a String and parses it.
     */
    private VideoPlayerView.OnSaveHistoryListner mOnSaveHistoryListner = new VideoPlayerView.OnSaveHistoryListner() {

    	@Override
		public void saveHistory(String url, int position){
    		// This name is Android's default preferences file, so the flag comes from the app's
    		// default settings.
    		SharedPreferences perferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
    		// No play history is recorded while private browsing is on
    		if (!perferences.getBoolean("private_browsing", false)) {
	        	// Updates the in-memory map, then rewrites every entry to disk, not just this one.
	        	mHistory.put(url, String.valueOf(position));
	        	savePlayHistory();
    		}
    	}
    };

	
    private final VideoPlayerView.OnFinishListener mFinishListener = new VideoPlayerView.OnFinishListener() {

		@Override
		public void OnFinish() {
			MainPlayActivity.this.finish();
		}
    	
    };
    
    private DownloadUtil.DownloadListner mVideoDownloadListner = new DownloadUtil.DownloadListner() {

		@Override
		public void OnStartDownload(String strUrl, String strOriginUrl, String strExtra, String strTitle) {
			
		}
    	
    };
    
    private VideoPlayerView.OnErrorListener mOnErrorListener = new VideoPlayerView.OnErrorListener() {

		@Override
		public void onError(int what, int extra) {
			reportError(what, extra);
		}
    	
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.frame);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Intent intent = getIntent();
		// Only the URL and MIME type come from the intent; id, title and original URL stay empty
		// and go into PlayParam that way.
		mContentId = "";
		mTitle = "";
		mOriginalUrl = "";
		mUrl = intent.getDataString();
		mimeType = intent.getType();
		
		// History must be loaded before addVideoView, which reads mHistory for the start position.
		loadPlayHistory();
		
		addVideoView();
	}
	public void addVideoView() {
		VideoPlayerView.setResources(this);
		mLayout = new VideoPlayerView(this);
		mLayout.setVisibility(View.VISIBLE);
		mLayout.setOnFinishListener(mFinishListener);
        mLayout.setOnErrorListener(mOnErrorListener);
        mLayout.setOnSaveHistoryListner(mOnSaveHistoryListner);
        DownloadUtil.getInstance().setDownloadListner(mVideoDownloadListner);
        
        // A URL with no stored entry starts at 0; a stored "45000" gives seekPostion 45000, in
        // whatever unit the view reported when saving.
        int seekPostion = 0;
        String strPostion = (String)mHistory.get(mUrl);
        if(strPostion != null)
        {
        	seekPostion = Integer.parseInt(strPostion);
        }
        
        VideoPlayerView.PlayParam param = new VideoPlayerView.PlayParam();
        param.url = mUrl;
        param.mimetype = mimeType;
        param.originUrl = mOriginalUrl;
        param.title = mTitle;
        param.extra = mContentId;
        param.seekPostion = seekPostion;
        param.forceStart = true;
        param.enableDownload = false;
        param.player = null;
		mLayout.openVideo(param, true);
		
		// Places the player over the content inflated from R.layout.frame, filling the window and
		// centred both ways.
		addContentView(mLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
	}
	
	private void loadPlayHistory()
	{
		// This empty map is replaced on the next lines by the map from getAll, which holds every
		// key in the playHistory file.
		mHistory = new HashMap();
		SharedPreferences dataPreferences = getSharedPreferences("playHistory", 0);
		mHistory = dataPreferences.getAll();
	}
	
	/**
	 * Rewrites the whole file from mHistory. The editor's clear() is applied before the puts, so a
	 * key missing from the map vanishes from the file. Every value must be a String for the casts
	 * to hold, and saveHistory only stores strings. commit writes synchronously on the calling
	 * thread.
	 */
	private void savePlayHistory(){
		SharedPreferences historyPreferences = getSharedPreferences("playHistory", 0);
		SharedPreferences.Editor pe = historyPreferences.edit();
		pe.clear();
		for(Iterator it = mHistory.keySet().iterator(); it.hasNext();){
			Object keyString = it.next();
			Object valueObject = mHistory.get(keyString);
			pe.putString((String)keyString, (String)valueObject);
		}
		pe.commit();
	}

	@Override
	public void onStop() {
		// Each lifecycle callback reaches the player view before the framework's own handling
		// runs.
		mLayout.onStop();
		super.onStop();
	}
	
	@Override
	public void onStart() {
		mLayout.onStart();
		super.onStart();
	}

	@Override
	public void onPause() {
		mLayout.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mLayout.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the listener held by the DownloadUtil singleton, which would otherwise keep
		// referring to this destroyed activity through the anonymous listener.
		DownloadUtil.getInstance().setDownloadListner(null);
		super.onDestroy();
	}
	
	private void reportError(int what, int position){

	}
}
