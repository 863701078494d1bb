/*
 * Defines the operations behind a web view: loading, navigation and history, state and archive
 * saving, find-in-page, zoom, scroll and coordinate queries, game mode, credentials, certificates
 * and lifecycle. WebViewImpl forwards its View callbacks through getViewDelegate and
 * getScrollDelegate and asks isInGameMode when replacing its title bar. An implementation must
 * therefore return working delegates for as long as the view is attached.
 */
package dolphin.webkit;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import dolphin.webkit.annotation.KeepAll;

import java.io.File;
import java.util.Map;

@KeepAll
public abstract interface WebViewProvider {

	/**
	 * Takes the JavaScript interface objects as a String-keyed map, together with the private
	 * browsing flag.
	 */
	void init(Map<String, Object> javaScriptInterfaces, boolean privateBrowsing);

	void setWebViewClient(WebViewClient client);

	void setWebChromeClient(WebChromeClient client);

	void setWebBackForwardListClient(WebBackForwardListClient client);

	WebBackForwardListClient getWebBackForwardListClient();

	void setWebContentClient(WebContentClient contentClient);

	void setDownloadListener(DownloadListener listener);

	void setFindListener(WebView.FindListener listener);

	void requestFocusNodeHref(Message hrefMsg);

	void setNetworkAvailable(boolean networkUp);

	/**
	 * saveState and restoreState both work on a Bundle and both return a WebBackForwardList.
	 */
	WebBackForwardList saveState(Bundle outState);

	void saveWebArchive(String filename);

	void saveWebArchive(String basename, boolean autoname,
			ValueCallback<String> callback);

	void stopLoading();

	void reload();

	boolean canGoBack();

	void goBack();

	boolean canGoForward();

	void goForward();

	boolean canGoBackOrForward(int steps);

	void goBackOrForward(int steps);

	boolean isPrivateBrowsingEnabled();

	boolean pageUp(boolean top);

	boolean pageDown(boolean bottom);

	void clearView();

	Picture capturePicture();

	void postUrl(String url, byte[] postData);

	void loadUrl(String url, Map<String, String> additionalHttpHeaders);

	void loadUrl(String url);

	void loadData(String data, String mimeType, String encoding);

	void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
			String encoding, String historyUrl);

	void onPause();

	void onResume();

	boolean isPaused();

	void freeMemory();

	void clearCache(boolean includeDiskFiles);

	void clearHistory();

	void clearMatches();

	boolean showFindDialog(String text, boolean showIme);


	String getOriginalUrl();

	String getTitle();

	Bitmap getFavicon();

	String getTouchIconUrl();

	int getProgress();

	int getContentHeight();

	int getContentWidth();

	float getScale();

	void setInitialScale(int scaleInPercent);

	WebSettings getSettings();

	WebView.HitTestResult getHitTestResult();

	/**
	 * Supplies the scroll range, offset, extent and computeScroll behaviour that WebViewImpl
	 * reports for its scrollbars.
	 */
	ScrollDelegate getScrollDelegate();

	/**
	 * Receives WebViewImpl's lifecycle, input, focus, layout, drawing and scroll callbacks; most
	 * of them are passed through without calling super.
	 */
	ViewDelegate getViewDelegate();

	int getViewHeight();

	int getViewWidth();

	View getZoomControls();

	boolean zoomIn();

	boolean zoomOut();

	boolean overlayHorizontalScrollbar();

	boolean overlayVerticalScrollbar();

	void setHorizontalScrollbarOverlay(boolean overlay);

	void setVerticalScrollbarOverlay(boolean overlay);

	void pauseTimers();

	void resumeTimers();

	void onPageNotResponding(final WebView.WaitPolicyListener listener);

	void onWebCoreThreadHang(final WebView.WaitPolicyListener listener);

	void documentHasImages(Message response);

	void documentAsText(Message callback);

	void setPictureListener(final WebView.PictureListener listener);

	void addJavascriptInterface(Object object, String name);

	void removeJavascriptInterface(String name);

	WebBackForwardList copyBackForwardList();

	/**
	 * savePicture and restorePicture pair a Bundle with a File, one writing to dest and the other
	 * reading from src.
	 */
	boolean savePicture(Bundle b, File dest);

	void emulateShiftHeld();

	void onExitFullScreen();

	void setNetworkType(String networkType, String subtype);

	boolean restorePicture(Bundle b, File src);

	void flingScroll(int vx, int vy);

	boolean canZoomIn();

	boolean canZoomOut();

	boolean isSelectingText();

	boolean selectText();

	void selectionDone();

	boolean copySelection();


	/**
	 * Coordinate conversion between content and view space works one axis at a time; the
	 * viewToContent pair goes in the opposite direction.
	 */
	int contentToViewX(int x);

	int contentToViewY(int y);

	int viewToContentX(int x);

	int viewToContentY(int y);

	GameModeStatus getGameModeStatus();

	void setGameModeStatus(GameModeStatus status);

	void switchToGameMode();

	/**
	 * WebViewImpl consults this before attaching a new embedded title bar; while it is true, a
	 * non-null bar is not added.
	 */
	boolean isInGameMode();

	void notifyFindDialogDismissed();

	public void gameModeDetectAlertDialogCallback(boolean present);

	/**
	 * Transcoded content is held as a plain Object, so callers must know its runtime type.
	 */
	Object getTranscodedContent();

	void setTranscodedContent(Object content);

	boolean isReadyToDraw();

	WebBackForwardList restoreState(Bundle pickle);

	void clearFormData();

	void dismissZoomControl();

	void setJsFlags(String jsFlags);

	void debugDump();

	Bitmap captureBitmap(int width, int height, Rect rect);

	void setMapTrackballToArrowKeys(boolean param);

	void invokeZoomPicker();

	void requestImageRef(Message value);

	int getVisibleTitleHeight();

	SslCertificate getCertificate();

	void setCertificate(SslCertificate certificate);

	/**
	 * Stored credentials for a host and realm come back as a String array.
	 */
	String[] getHttpAuthUsernamePassword(String host, String realm);

	public long getPerformanceCounter(int i);

	void clearSslPreferences();

	void savePassword(String string, String string2, String string3);

	void setUsernamePassword(String host, String username, String password);

	void setHttpAuthUsernamePassword(String string, String string2,
			String string3, String string4);

	String getUrl();

	Bitmap getBitmapByUrl(String url);

	void destroy();

	int findAll(String find);

	/**
	 * Has no return value, so unlike findAll its results can only reach the caller through the
	 * listener passed to setFindListener.
	 */
	void findAllAsync(String find);

	void findNext(boolean forward);

	void setFindIsUp(boolean isUp);
}
