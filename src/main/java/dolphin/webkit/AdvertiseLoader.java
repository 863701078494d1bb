/*
 * Loads an advertisement in a hidden background web view and shows it over the activity window as
 * a centred overlay with a close button. A lazily created singleton owns one background
 * WebViewClassic, built from the active web view's context and settings. Its lifecycle goes
 * NotCreated, Created, Initialized, and the last step happens only once the idle page has finished
 * loading. Load requests move through Idle, Backgrounding and Backgrounded by messages posted to a
 * web-core PriorityHandler, while idle-page loads and fake-video-player openings are posted to a
 * UI Handler. Both handlers must exist before setActiveWebView is called; getAdData fills the
 * base64 payload that startBackgrounding wraps in a data URL, and showAD/hideAD attach and detach
 * the overlay.
 */
package dolphin.webkit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dolphin.util.Log;
import dolphin.util.PriorityHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdvertiseLoader {
	static final String LOGTAG = "AdvertiseLoader";
	static final boolean DEBUG_BACKGROUNDLOADER = true;
	private static AdvertiseLoader sInstance = null;
	/**
	 * True while the overlay frame is attached to the decor view; set at the end of showAD and
	 * cleared by hideAD, and each of them checks it first so a second show or hide does nothing.
	 */
	static boolean mShow = false;
	private Handler mUIHandler;
	private PriorityHandler mWebCoreHandler; 
	private static final String CONTENT_TYPE_VIDEO = "video";
	private static final String SUB_TYPE_MPEGURL = "vnd.apple.mpegurl";
    private static final String SUB_TYPE_XMPEGURL = "x-mpegurl";
    /**
     * Raw map from a site-name substring to a script path; it stays null until setJsData reaches
     * the start of a parsed document.
     */
    private Map mJsData;
	/**
	 * true if loaded failed, need refresh the failed pager
	 * **/
	private static boolean mLoadError = false;
	private WebChromeClient mBackgroundLoaderWebChromeClient 
	    = new BackgroundLoaderWebChromeClient();
    private WebViewClient mBackgroundLoaderWebViewClient 
        = new BackgroundLoaderWebViewClient();
    private WebBackForwardListClient mBackgroundWebBackForwardListClient 
    	= new BackgroundWebBackForwardListClient();
    private DownloadListener mDownloadListener 
        = new BackgroundLoaderDownloadListener();
    
    /**
     * Held weakly so the loader does not keep the user's web view alive; callers check get() for
     * null before use.
     */
    private WeakReference<WebViewClassic> mActiveWebView;     
	private WebViewClassic mBackgroundLoaderWebView;
    /**
     * Changed only through the synchronized setBackgroundWebViewState, and moves to Initialized in
     * onPageFinished once the idle page finishes.
     */
    private BackgroundLoaderWebViewState mBackgroundLoaderWebViewState 
        = BackgroundLoaderWebViewState.NotCreated;
    /**
     * Replaced only in moveToState, with the value returned by one of the do*Work methods.
     */
    private BackgroundLoaderState mBackgroundLoaderState = BackgroundLoaderState.Idle;

    /**
     * URL of the pending or running background load; kept so onPageFinished can start it once the
     * idle page is ready.
     */
    private String mCurrentBackgroundUrl = null;
    /**
     * Original URL of the last page that finished loading, including the idle page.
     */
    private String mLastFinishedUrl = null;
    
    private static final int MSG_LOAD_INITIALE_PAGE = 1;
	private static final int MSG_OPEN_FAKE_VIDEOPLAYER = 2;
    /**
     * The background view counts as idle only while its original URL equals this page.
     */
    private static final String IDLE_URL = "about:blank";
    
    /**
     * Base64 advertisement payload from the native lookup in getAdData; null until that method
     * succeeds in calling it.
     */
    private String mADUrl = null;
    
    /**
     * Built anew on each showAD and holds the background view plus the close button.
     */
    private FrameLayout mAdvFrame;
    private ImageView mHideAdv;
    
    /**
     * Decides by MIME type alone, which must be non-null: the text is split at the first '/'. For
     * example "application/x-mpegurl" matches on the subtype, "video/mp4" matches on the type, and
     * "text/html" or a type with no '/' returns false.
     */
    private static boolean isVideo(String url, String mimeType) {
		String mimetype = mimeType;
		int pos = mimetype.indexOf('/');
		if (pos != -1) {
			String type = mimetype.substring(0, pos);
			String subType = mimetype.substring(pos + 1, mimetype.length());
			if (subType.equalsIgnoreCase(SUB_TYPE_XMPEGURL)
					|| subType.equalsIgnoreCase(SUB_TYPE_MPEGURL)) {
				return true;
			} else if (type.equalsIgnoreCase(CONTENT_TYPE_VIDEO)) {
				return true;
			}
		}
		return false;

	}
    
    private void startPlay(String url, String title) {
		HTML5FakeVideoPlayer.getInstance().openVideo(url, title);
	}

    /**
     * Parses an XML file and, for each "web" element, stores its first attribute as the key and
     * its second as the value, going by position rather than by attribute name. On a read or parse
     * error the loop stops silently and keeps the entries read so far; if the file cannot be
     * opened the map is left as it was.
     */
    public void setJsData(String filename) {
    	
    	XmlPullParser parser = Xml.newPullParser();
    	File file = new File(filename);
    	
    	try (InputStream input = new FileInputStream(file)) {
    		parser.setInput(input, "utf-8");
    		String webName;
    		String jsPath;
    		
    		int event = parser.getEventType();
    		while (event != XmlPullParser.END_DOCUMENT) {
    			switch (event) {
    			case XmlPullParser.START_DOCUMENT:
    				// A new map is made at every document start, so each successful call discards
    				// the entries of earlier calls.
    				mJsData = new HashMap();
    				break;
    			case XmlPullParser.START_TAG:
    				String name = parser.getName();
    				if ("web".equals(name)) {
    					webName = new String(parser.getAttributeValue(0));
    					jsPath = new String(parser.getAttributeValue(1));
    					mJsData.put(webName, jsPath);
					}
    				break;
    			}
    			event = parser.next();
    		}
    	} catch (IOException | XmlPullParserException e) {
    	}
    	
    }
    
    /**
     * Returns the script path of the first key found inside the URL, or null if none matches;
     * mJsData must already be set. HashMap iteration order is undefined, so when several keys
     * match, which one wins is unspecified.
     */
    private String getJsByUrl(String url) {
    	Set keySet = mJsData.keySet();
    	String temp = null;
    	for (Object key : keySet) {
    		Object value = mJsData.get(key);
    		if (url.contains((String)key)) {
    			temp = (String) value;
    			break;
    		}
		}
		return temp;
    }
    
    public static AdvertiseLoader getInstance() {
        if (sInstance == null) {
            sInstance = new AdvertiseLoader();
        }
        
        return sInstance;
    }
    
    private AdvertiseLoader() {
    	
    }
    
    /**
     * The default Handler constructor binds to the calling thread's Looper. It is created only
     * once, and it must exist before setActiveWebView, because initialize posts to it.
     */
    public void createUIHandler() {    	
    	if (mUIHandler == null) {
    		mUIHandler = new Handler() {
    			@Override
    			public void handleMessage(Message msg) {
    				switch(msg.what) {
    				case MSG_LOAD_INITIALE_PAGE:
    					// Loading the idle page is what later lets onPageFinished mark the
    					// background view Initialized.
    					mBackgroundLoaderWebView.loadUrl(IDLE_URL);
    					break;
    				case MSG_OPEN_FAKE_VIDEOPLAYER:
    					if (DEBUG_BACKGROUNDLOADER) {
    						Log.d(LOGTAG, "MSG_OPEN_FAKE_VIDEOPLAYER");
    					}
    					// The weak reference may already be cleared, and then the message is
    					// dropped.
    					if (mActiveWebView != null && mActiveWebView.get() != null) {
    						HTML5FakeVideoPlayer.getInstance().openFakeVideoPlayer(mActiveWebView.get().getContext(), mActiveWebView.get(), "", (String) msg.obj);
    					}
    					break;
    				}
    			}
    		};
    	}
    }
    
    private static final int MSG_INITIALE = 101;
    private static final int MSG_MOVE_STATE = 103;
    /**
     * Runs initialization and every state transition; because they share one message queue,
     * transitions are handled one at a time in posting order.
     */
    public void createWebCoreHandler() {
    	if (mWebCoreHandler == null) {
    		mWebCoreHandler= new PriorityHandler() {
    			@Override
    			public void handleMessage(Message msg) {
    				switch(msg.what) {
    				case MSG_INITIALE:
    					if (DEBUG_BACKGROUNDLOADER) {
    						Log.d(LOGTAG, "initialize()");
    					}
    					initialize();
    					break;
    				case MSG_MOVE_STATE:
    					if (DEBUG_BACKGROUNDLOADER) {
    						Log.d(LOGTAG, "moveToState:");
    					}
    					// arg1 holds the ordinal written by scheduleMoveToState, so the enum order
    					// must not change between posting and handling.
    					moveToState(BackgroundLoaderState.values()[msg.arg1], msg.obj);
    					break;
    				}
    			}
    		};
    	}
    }
    
    public void setActiveWebView(WebViewClassic webView) {
        setActiveWebViewInternel(webView);
    }
    
    /**
     * Does nothing when the same web view is passed again. For a new one it replaces the weak
     * reference, creates the background view if needed, queues initialization, and copies the new
     * view's settings. The asserts run only when assertions are enabled.
     */
    public void setActiveWebViewInternel(WebViewClassic webView) {
        assert webView != null;
        assert mUIHandler != null && mWebCoreHandler != null;
        
        if (mActiveWebView == null
                || mActiveWebView.get() != webView) {
            mActiveWebView = new WeakReference<WebViewClassic>(webView);
            
            checkInitialized();
            
            updateWithNewWebView(mActiveWebView.get());
        }
    }
    
    /**
     * startBackgrounding builds its URL from mADUrl, so this retry reloads the current ad data,
     * with mLastFinishedUrl only gating the call.
     */
    public void reLoadFailedUrl() {
    	// reload the page that failed to load
    	if (mLoadError && mLastFinishedUrl!=null) {
    		if (DEBUG_BACKGROUNDLOADER) {
    			Log.d(LOGTAG, "reLoadFailedUrl:" + mLastFinishedUrl);
			}
    		startBackgrounding(mLastFinishedUrl);
    	}
    }
    
    /**
     * Returns false without queuing anything when there is no live active web view; otherwise the
     * transition to Backgrounding happens later, when the web-core handler processes the message.
     */
    public boolean startBackgrounding(String url) {
    	String adUrl = "data:text/html;base64,"+mADUrl;
    	if (mActiveWebView != null && mActiveWebView.get() != null) {
    		if (DEBUG_BACKGROUNDLOADER) {
        		Log.d(LOGTAG, "startBackgrounding:" + adUrl);
        	}
        	scheduleMoveToState(BackgroundLoaderState.Backgrounding, adUrl);
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Does nothing until the background view exists.
     */
    private void updateWithNewWebView(WebViewClassic activeWebView) {
        if (mBackgroundLoaderWebView != null) {
            mBackgroundLoaderWebView.getSettings().syncFromOther(activeWebView.getSettings());
        }
    }

    /**
     * Returns true in every path; readiness itself is reached asynchronously. The first call
     * creates the background view and marks it Created, and while it is not Initialized at most
     * one MSG_INITIALE is kept queued.
     */
    private boolean checkInitialized() {
        if (mBackgroundLoaderWebViewState != BackgroundLoaderWebViewState.Initialized) {
            if (mBackgroundLoaderWebViewState == BackgroundLoaderWebViewState.NotCreated) {
                ensureBackgroundWebView();
                
                // The state is set to Created here; onPageFinished sets it to Initialized once the
                // idle page has loaded.
                setBackgroundWebViewState(BackgroundLoaderWebViewState.Created);
            }
            
            if(!mWebCoreHandler.hasMessages(MSG_INITIALE)) {
    			mWebCoreHandler.obtainMessage(MSG_INITIALE).sendToTarget();
    		}
        }
        
        return true;
    }
    
    /**
     * Builds the view from the active web view's context and routes its chrome, page, history and
     * download events to this loader's inner clients. After copying the active settings, it
     * enables JavaScript, images, video and background loading and disables ad blocking and zoom.
     * It does nothing if the view already exists or the active view is gone.
     */
    private void ensureBackgroundWebView() {
        if (mBackgroundLoaderWebView == null && mActiveWebView != null && mActiveWebView.get() != null) {
            WebView w = new WebView(mActiveWebView.get().getContext());
            mBackgroundLoaderWebView = WebViewClassic.fromWebView(w);
            mBackgroundLoaderWebView.setWebChromeClient(mBackgroundLoaderWebChromeClient);
            mBackgroundLoaderWebView.setWebViewClient(mBackgroundLoaderWebViewClient);
            mBackgroundLoaderWebView.setWebBackForwardListClient(mBackgroundWebBackForwardListClient);
            mBackgroundLoaderWebView.setDownloadListener(mDownloadListener);
            
            updateWithNewWebView(mActiveWebView.get());
            
            mBackgroundLoaderWebView.getSettings().setEnableVideoPlayer(true);
            mBackgroundLoaderWebView.getSettings().setAdBlockEnabled(false);
            mBackgroundLoaderWebView.getSettings().setBlockNetworkImage(false);
            mBackgroundLoaderWebView.getSettings().setLoadsImagesAutomatically(true);
            mBackgroundLoaderWebView.getSettings().setEnableVideoCache(true);
            mBackgroundLoaderWebView.getSettings().setJavaScriptEnabled(true);
            mBackgroundLoaderWebView.getSettings().setBackgroundLoad(true);
            mBackgroundLoaderWebView.getSettings().setDisplayZoomControls(false);
            mBackgroundLoaderWebView.getSettings().setSupportZoom(false);
        }
    }
    
    /**
     * Runs on the web-core handler and asks the UI handler to load the idle page, posting at most
     * one such request at a time.
     */
    private void initialize() {
        if (mBackgroundLoaderWebViewState != BackgroundLoaderWebViewState.Initialized) {
            if (mBackgroundLoaderWebViewState == BackgroundLoaderWebViewState.NotCreated) {
                setBackgroundWebViewState(BackgroundLoaderWebViewState.Created);
            }
            
            if (!mUIHandler.hasMessages(MSG_LOAD_INITIALE_PAGE)) {
                mUIHandler.obtainMessage(MSG_LOAD_INITIALE_PAGE).sendToTarget();
            }
        }
    }
    
    /**
     * Synchronized because onPageFinished and the web-core handler both write this state.
     */
    private synchronized void setBackgroundWebViewState(BackgroundLoaderWebViewState state) {
        mBackgroundLoaderWebViewState = state;
    }
    
    /**
     * The state travels as its ordinal in arg1 and the data as obj, where obj is a
     * MoveToIdleAction for Idle and a String URL otherwise.
     */
    private synchronized void scheduleMoveToState(BackgroundLoaderState state, Object stateData) {
        mWebCoreHandler.obtainMessage(MSG_MOVE_STATE, state.ordinal(), 0 , stateData).sendToTarget();
    }
    
    /**
     * Runs the work for the requested state and stores the state it returns, logging success only
     * when they match. For example, a Backgrounding request while Backgrounded stops the old load,
     * returns Idle and re-queues the request, so it is logged as failed even though a retry is
     * pending.
     */
    private void moveToState(BackgroundLoaderState state, Object stateData) {
        if (DEBUG_BACKGROUNDLOADER) {
        	Log.d(LOGTAG, "moveToState:" + state + "stateData:"+stateData);
        }
        
        switch (state) {
        
        case Idle:
        	mBackgroundLoaderState = doStateIdleWork((MoveToIdleAction)stateData);
            break;
        case Backgrounding:
        	mBackgroundLoaderState = doStateBackgroundingWork((String) stateData);
            break;
        case Backgrounded:
        	String url = (String) stateData;
        	mBackgroundLoaderState = doStateBackgroundedWork(url);
            break;
        default:
            break;
        }
        
        if (state == mBackgroundLoaderState) {
        	Log.v(LOGTAG, "Succeed move to state " + state + " with data " + stateData);
        } else {
        	Log.w(LOGTAG, "Failed move to state " + state + " with data " + stateData + ", current state " + mBackgroundLoaderState);
        }
    }
    
    /**
     * Queued like any other transition, so it runs after any moves already posted.
     */
    public void clean() {
        scheduleMoveToState(BackgroundLoaderState.Idle, MoveToIdleAction.StopBackgroundingAndGoToIdle);
    }
    
    /**
     * Leaves Idle unchanged. From Backgrounding or Backgrounded it stops loading; with
     * StopBackgroundingAndGoToIdle it also jumps back to the first history entry, so an index of 2
     * gives goBackOrForward(-2). Both actions clear mCurrentBackgroundUrl and return Idle.
     */
    private BackgroundLoaderState doStateIdleWork(MoveToIdleAction action) {
    	BackgroundLoaderState newState = mBackgroundLoaderState;
        switch (mBackgroundLoaderState) {
        case Backgrounding:
        case Backgrounded:
        	if (action == MoveToIdleAction.StopBackgroundingAndGoToIdle) {
        		mBackgroundLoaderWebView.stopLoading();
                int index = mBackgroundLoaderWebView.getBackForwardList()
                        .getCurrentIndex();
                if (DEBUG_BACKGROUNDLOADER) {
                    Log.d(LOGTAG, "Background current backforwardlist index:"
                            + index);
                }
                if (index > 0) {
                    mBackgroundLoaderWebView.goBackOrForward(0 - index);
                }
			} else if (action == MoveToIdleAction.StopBackgroundingOnly) {
				 mBackgroundLoaderWebView.stopLoading();
			}
            
            mCurrentBackgroundUrl = null;
            newState = BackgroundLoaderState.Idle;
            break;
        }
        return newState;
    }
    
    /**
     * When Idle and already on the idle page it starts the load and returns Backgrounding. When
     * Idle but on another page it navigates back or reloads the idle page and re-posts the same
     * request, repeating until the original URL is the idle page. From any other state it stops
     * the current load first and re-posts.
     */
    private BackgroundLoaderState doStateBackgroundingWork(String url) {
    	BackgroundLoaderState newState = mBackgroundLoaderState;
    	
        if (!checkInitialized()) {
            if (DEBUG_BACKGROUNDLOADER) {
            	Log.d(LOGTAG, "Not initialized, save url " + url);  
            }
            mCurrentBackgroundUrl = url; 
        } else {
        	switch (mBackgroundLoaderState) {
            case Idle:
            	// The original URL is compared, so the view is idle only when the idle page itself
            	// was the requested page.
            	if (IDLE_URL.equals(mBackgroundLoaderWebView.getOriginalUrl())) {
                    Log.i(LOGTAG, "real Start Backgrounding " + url);

                    mCurrentBackgroundUrl = url;
                    mLoadError = false;
                    mBackgroundLoaderWebView.loadUrl(mCurrentBackgroundUrl);
                    
                    newState = BackgroundLoaderState.Backgrounding;
                } else {
                	// not on the idle page yet: return to it, then retry
                	int index = mBackgroundLoaderWebView.getBackForwardList()
                            .getCurrentIndex();
                    if (DEBUG_BACKGROUNDLOADER) {
                        Log.d(LOGTAG, "Background current backforwardlist index:"
                                + index);
                    }
                    if (index > 0) {
                        mBackgroundLoaderWebView.goBackOrForward(0 - index);
                    } else {
                    	mBackgroundLoaderWebView.loadUrl(IDLE_URL);
                    }
                    
                    // The re-posted request is checked again when handled, after the navigation
                    // above has had a chance to take effect.
                    scheduleMoveToState(BackgroundLoaderState.Backgrounding, url);
                    if (DEBUG_BACKGROUNDLOADER) {
                        Log.d(LOGTAG, "Background WebView not on IDLE page, delay the Backgrounding.");
                    }
                }
                break;

            default:
                if (DEBUG_BACKGROUNDLOADER) {
                	Log.d(LOGTAG, "Cancel current preread  and start new: " + url);
                }
                // Here the state is Backgrounding or Backgrounded, so this call returns Idle and
                // the request is always re-queued on the next line.
                newState = doStateIdleWork(MoveToIdleAction.StopBackgroundingAndGoToIdle);
                
                if (newState == BackgroundLoaderState.Idle) {
                	scheduleMoveToState(BackgroundLoaderState.Backgrounding, url);
                }
                break;
            }
        }  
        
        return newState;
    }
    
    /**
     * Only Backgrounding advances to Backgrounded; from Idle it logs an error, and from
     * Backgrounded nothing changes. The url argument is not read.
     */
    private BackgroundLoaderState doStateBackgroundedWork(String url) {
    	BackgroundLoaderState newState = mBackgroundLoaderState;
    	switch (mBackgroundLoaderState) {
        case Idle:
        	Log.e(LOGTAG, "Backgrounding not started, but already finished -_-|||");
        	break;
        case Backgrounding:
            newState = BackgroundLoaderState.Backgrounded;
            
            break;        
        }
    	
    	return newState;
    }

    // leaves fullscreen plugin and video playback
    public void onCreateWindow() {
		// Needs a live active web view, since the weak reference is not checked here.
		mActiveWebView.get().getWebViewCore().hideFullScreenPlugin();
    	mActiveWebView.get().getWebViewCore().exitFullscreenVideo();
        HTML5FakeVideoPlayer.getInstance().closeFakeVideoPlayer();
    }
    
    /**
     * Returns false, leaving mADUrl untouched, when the view, its settings, its user agent or its
     * URL is missing or empty. Otherwise it overwrites mADUrl with the native lookup result for
     * that URL and user agent, and reports success unless the result is the empty string.
     */
    public boolean getAdData(WebViewClassic webView) {
    	boolean isSuccess = false;
    	
    	if (webView == null || webView.getSettings() == null) {
			return isSuccess;
		}
    	
    	String userAgent = webView.getSettings().getUserAgentString();
    	String adUrl = webView.getUrl();
		if (!TextUtils.isEmpty(userAgent) && !TextUtils.isEmpty(adUrl)) {
			mADUrl = JniUtil.findAdvertisingData(adUrl, userAgent);
			if (!TextUtils.equals(mADUrl, "")) {
				isSuccess = true;
			}
		}
    	
    	return isSuccess;
    }

    /**
     * Forwards custom views (such as fullscreen video) and new-window requests from the background
     * page to the active web view's chrome client; new-window requests return false when no such
     * client exists.
     */
    private class BackgroundLoaderWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        	if (mActiveWebView != null && mActiveWebView.get() != null && mActiveWebView.get().getWebChromeClient() != null) {
        		mActiveWebView.get().getWebChromeClient().onShowCustomView(view, callback);
    		}
        }
        
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                boolean isUserGesture, Message resultMsg)  {
        	if (mActiveWebView != null && mActiveWebView.get() != null && mActiveWebView.get().getWebChromeClient() != null) {
        		return mActiveWebView.get().getWebChromeClient().onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        	}
        	return false;

        }
        
    }
    
    /**
     * When notified of a settings sync, copies those settings onto the background view if that
     * view exists.
     */
    private class ActiveWebViewSettingsSyncObserver implements WebSettingsClassic.PostSyncObserver {
        @Override
        public void notifySync(WebSettingsClassic settings) {
            if (mBackgroundLoaderWebView != null) {
                mBackgroundLoaderWebView.getSettings().syncFromOther(settings);
            }
        }        
    }
    
    private class BackgroundLoaderWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
        	// An error counts only when it is for the main document, meaning the failing URL
        	// equals the original URL; failing subresources are ignored.
        	String orignalUrl = view.getOriginalUrl();
        	if (orignalUrl != null&& !orignalUrl.isEmpty() && orignalUrl.equals(failingUrl)) {
        		mLoadError = true;
        		HTML5FakeVideoPlayer.getInstance().setLoadUrlError(orignalUrl);
        		Log.d(LOGTAG, "OnPageloadError:" + failingUrl);
			}
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	String orignalUrl = view.getOriginalUrl();
        	Log.d(LOGTAG, "OnPageFinished:" + orignalUrl);
        	
            if (orignalUrl != null && !orignalUrl.isEmpty()) {
            	
            	if (IDLE_URL.equals(orignalUrl)) {
            		if (mBackgroundLoaderWebViewState == BackgroundLoaderWebViewState.Created) {
            			setBackgroundWebViewState(BackgroundLoaderWebViewState.Initialized);
                    }
            		
            		if (checkInitialized() && mCurrentBackgroundUrl != null) {
            			switch (mBackgroundLoaderState) {
                        case Idle:
                            scheduleMoveToState(BackgroundLoaderState.Backgrounding, mCurrentBackgroundUrl);
                            break;
                        default:
                            break;
                        }
            		} 
            	} else {
            		Log.d(LOGTAG, "page "+orignalUrl+" load finished,success:" + mLoadError);
            		
            		mCurrentBackgroundUrl = null;
            		// The pending URL was just cleared, so the message carries null, which
            		// doStateBackgroundedWork does not read.
            		scheduleMoveToState(BackgroundLoaderState.Backgrounded, mCurrentBackgroundUrl);
            	}
            	
            	mLastFinishedUrl = orignalUrl;
            }
        }
    }
    
    private class BackgroundLoaderDownloadListener implements DownloadListener {
        /**
         * Plays video downloads in the fake video player and hands any other
         * download to the active web view.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
        	// Acts only when the active web view and its callback proxy exist; video types go to
        	// the fake player with the active page's title, and every other download goes to the
        	// active view's proxy.
        	if (mActiveWebView != null && mActiveWebView.get() != null && mActiveWebView.get().getCallbackProxy() != null) {
        		
        		if (isVideo(url, mimetype)) {
        			startPlay(url, mActiveWebView.get().getTitle());
            	} else {
            		mActiveWebView.get().getCallbackProxy().onDownloadStart(url,
                            userAgent, contentDisposition, mimetype, contentLength);
            	}
        		
    		}
        }
    }
    
    private class BackgroundWebBackForwardListClient extends WebBackForwardListClient {
        /**
         * Notify the client that a new WebHistoryItem has been added to 
         * the WebBackForwardList
         */
        @Override
        public void onNewHistoryItem(WebHistoryItem item) {
        }
        
        /**
         * Notify the client that the current WebHistoryItem has changed the 
         * current selected item.
         * 
         * @param item The history item that will be at newIndex;
         * @param newIndex The new WebBackForwardList index, which will be the
         *                 value getCurrentIndex() would return.
         */
        @Override
        public void onIndexChanged(WebHistoryItem item, int newIndex) {
        }
    }
    
    
    /**
     * Ordinals are sent through messages and read back with values(), so adding or reordering
     * constants changes what queued messages mean.
     */
    enum BackgroundLoaderState {
        Idle,
        Backgrounding,
        Backgrounded,  
    }
    
    /**
     * Moves forward only: Created when the view is built, Initialized when the idle page finishes.
     */
    enum BackgroundLoaderWebViewState {
        NotCreated,
        Created,
        Initialized, 
    }
    
    enum MoveToIdleAction {
    	/**
    	 * stop backgrounding, clean the history
    	 * */
    	StopBackgroundingAndGoToIdle,
    	/**
    	 * stop backgrounding,don't clean the history
    	 * */
    	StopBackgroundingOnly,
    }
    
    /**
     * Returns null until the first setActiveWebView with a live view has created the background
     * view.
     */
    public WebViewClassic getWebViewClassic(){
    	return mBackgroundLoaderWebView;
    }
    
	/**
	 * The given web view only supplies the activity whose decor view holds the overlay. The
	 * background view and close button are removed from the frame and the frame from the decor
	 * view; mShow is cleared even if the view was not attached.
	 */
	public void hideAD(WebViewClassic webView) {
		if (mShow) {
			WebViewClassic mWebViewClassic = getInstance().getWebViewClassic();
			
			if (mWebViewClassic != null) {
				View view = mWebViewClassic.getView();
			
				if (view !=null && view.getParent()!=null) {
					Activity activity = (Activity) webView.getWebView().getActivityContext();
					FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
					mAdvFrame.removeView(view);
					mAdvFrame.removeView(mHideAdv);
					decor.removeView(mAdvFrame);
				}
			}
			
			mShow = false;
		}
	}

	public void showAD(final WebViewClassic webView) {
		// getAdData runs first and refreshes mADUrl, so a failed lookup leaves the overlay hidden.
		if (!mShow && getInstance().getAdData(webView)) {
			WebViewClassic mWebViewClassic = getInstance().getWebViewClassic();
			
			if (mWebViewClassic != null) {
				View view = mWebViewClassic.getView();

				Activity activity = (Activity) webView.getWebView()
						.getActivityContext();
				FrameLayout decor = (FrameLayout) activity.getWindow()
						.getDecorView();

				mAdvFrame = new FrameLayout(activity.getApplicationContext());
				int width;
				int height;

				int screenHeight = WebKitResources.getResources()
						.getDisplayMetrics().heightPixels;
				int screenWidth = WebKitResources.getResources()
						.getDisplayMetrics().widthPixels;

				// size the ad from the shorter screen side
				if (screenHeight > screenWidth) {
					screenHeight = WebKitResources.getResources()
							.getDisplayMetrics().widthPixels;
				}

				height = screenHeight / 2;
				width = height * 300 / 250;

				FrameLayout.LayoutParams mAdvParams = new FrameLayout.LayoutParams(
						width, height, Gravity.CENTER);
				FrameLayout.LayoutParams webViewparams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

				// close ad
				{
					mHideAdv = new ImageView(activity.getApplicationContext());
					mHideAdv.setImageResource(dolphin.webkit.R.drawable.advertisement_close);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);

					// A click hides the overlay through the current active web view, which is used
					// only to reach the activity.
					mHideAdv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View clickedView) {
							hideAD(mActiveWebView.get());
						}
					});
					// The background view fills the frame; the close button, added after it, is
					// drawn above it at the right edge.
					mAdvFrame.addView(view, webViewparams);
					mAdvFrame.addView(mHideAdv, params);
				}

				// The frame is centred in the decor view at the computed size, so it covers part
				// of the activity content.
				decor.addView(mAdvFrame, mAdvParams);
				mShow = true;
				view.requestFocus();
			}
		}
	}

}
