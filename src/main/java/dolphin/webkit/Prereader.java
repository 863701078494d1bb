/*
 * Keeps one shared hidden web view that loads a page ahead of the visible one, then hands the
 * loaded history entry over to the visible view's frame. The public calls prereadNewUrl and
 * goForwardIfPreread only queue requests through sendToWorker, and handleWorkMessage applies them
 * on the work handler, so prereadState, prereadUrl and the preread view change in one place. Two
 * counters drive it: phase tracks setup of the preread view and frame, and prereadState tracks the
 * current preread. initUiHandler and initWorkHandler must run before setWebView, which asserts
 * that both exist.
 */
package dolphin.webkit;

import android.os.Handler;

import dolphin.util.Log;
import dolphin.util.PriorityHandler;

public class Prereader {
    /**
     * Set from the class's assertion status, so the checks in setWebView throw only when
     * assertions are enabled.
     */
    private static boolean assertionsDisabled = !Prereader.class.desiredAssertionStatus();
    WebViewClassic prereadView;
    WebViewClassic webView;
    BrowserFrame prereadFrame;
    BrowserFrame frame;
    Handler uiHandler;
    private static Prereader instance = null;
    private PriorityHandler workHandler;
    /**
     * Setup stage: it starts at 1 and initPrereadFrame moves it to 2, while ensurePrereadView
     * treats only 3 as ready; writes go through synchronized setPhase.
     */
    int phase = 1;
    /**
     * Never used as a case label directly: every switch maps it through modeMap at index
     * prereadState - 1, so it must stay at least 1; stopPreread resets it to 1.
     */
    int prereadState = 1;
    /**
     * The url being preread, or one parked until the preread view is ready; stopPreread clears it
     * whenever it stops.
     */
    String prereadUrl = null;
    /**
     * These listeners are handed to the preread view when ensurePrereadView builds it, and
     * syncObserver is added to the visible view's settings.
     */
    private WebChromeClient chromeClient = new PrereadChromeClient(this, (byte) 0);
    private WebViewClient webViewClient = new PrereadWebViewClient(this, (byte) 0);
    private WebBackForwardListClient backForwardListClient = new PrereadBackForwardListClient(this, (byte) 0);
    private PrereadSyncObserver syncObserver = new PrereadSyncObserverImpl(this, (byte) 0);

    static void changePhase(Prereader prereader, int newPhase) {
        prereader.setPhase(newPhase);
    }

    // Handles a message posted through sendToWorker; "what" and the states go through the switch map.
    static void handleWorkMessage(Prereader prereader, int what, Object obj) {
        // The one-based what picks its branch through modeMap, so the case numbers below are
        // mapped values, not the values passed to sendToWorker.
        switch (PrereadActionMap.modeMap[what - 1]) {
            case 1:
                prereader.prereadState = prereader.stopPreread((PrereadAction) obj);
                break;
            case 2: {
                String url = (String) obj;
                int state = prereader.prereadState;
                // While the preread view isn't ready, the url is only parked and the state is
                // written back unchanged.
                if (!prereader.ensurePrereadView()) {
                    // Not ready yet: remember the url for later
                    prereader.prereadUrl = url;
                } else {
                    switch (PrereadActionMap.modeMap[prereader.prereadState - 1]) {
                        case 1:
                            // A blank preread view can start at once; otherwise it is rewound or
                            // blanked first and the same request is queued again, so it retries on
                            // a later pass against the reset view.
                            if ("about:blank".equals(prereader.prereadView.getOriginalUrl())) {
                                prereader.prereadUrl = url;
                                prereader.prereadView.loadUrl(prereader.prereadUrl);
                                state = 2;
                                break;
                            }
                            if (prereader.prereadView.canGoBack()) {
                                prereader.prereadView.goBack();
                            } else {
                                prereader.prereadView.loadUrl("about:blank");
                            }
                            prereader.sendToWorker(2, url);
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            // A preread state with no url is inconsistent, so it is logged and
                            // stopped.
                            if (prereader.prereadUrl == null) {
                                Log.e("Prereader", "Prereading in work with null url in new prereading ?!!");
                                state = prereader.stopPreread(PrereadAction.StopPrereadingAndGoToIdle);
                                break;
                            }
                            // The same url already in progress needs nothing; a different url
                            // stops the current one and, when the stop returned 1, is queued again
                            // so it takes the blank-or-rewind path above.
                            if (!prereader.prereadUrl.equals(url)) {
                                state = prereader.stopPreread(PrereadAction.StopPrereadingAndGoToIdle);
                                if (state == 1) {
                                    prereader.sendToWorker(2, url);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                prereader.prereadState = state;
                break;
            }
            case 3:
                prereader.prereadState = prereader.prereadState;
                break;
            case 6: {
                String url = (String) obj;
                int state = prereader.prereadState;
                switch (PrereadActionMap.modeMap[prereader.prereadState - 1]) {
                    case 1:
                        Log.e("Prereader", "Prereading not started, but already finished -_-|||");
                        break;
                    case 2:
                    case 3:
                    case 4: {
                        // Move the preread history item into the main frame
                        WebBackForwardList list = prereader.prereadView.getBackForwardList();
                        int nextIndex = list.getCurrentIndex() + 1;
                        int transferResult;
                        if (list.getItemAtIndex(nextIndex) != null) {
                            transferResult = prereader.nativeTransferHistoryItem(prereader.prereadFrame.mNativeFrame,
                                    prereader.frame.mNativeFrame, nextIndex);
                        } else {
                            transferResult = 0;
                        }
                        int itemStatus;
                        // Result 2 is the only success, giving item status 3 and state 5; results
                        // 0 and 1 are logged as failures with status 4 and state 6; any other
                        // result sets status 1 and keeps the state, so no stop follows.
                        switch (transferResult) {
                            case 0:
                            case 1:
                                Log.w("Prereader", "Preread Failed on " + url + ", error: "
                                        + (transferResult == 0 ? "TRANSFERRED_NONE" : "TRANSFERRED_ITEM"));
                                itemStatus = 4;
                                state = 6;
                                break;
                            case 2:
                                itemStatus = 3;
                                state = 5;
                                break;
                            default:
                                itemStatus = 1;
                                break;
                        }
                        prereader.webView.getBackForwardList().updatePrereadItemStatus(itemStatus);
                        break;
                    }
                    default:
                        break;
                }
                prereader.prereadState = state;
                // Both end states, success or failure, queue a stop that rewinds the preread view
                // and returns to state 1.
                if (prereader.prereadState != 5 && prereader.prereadState != 6) {
                    break;
                }
                prereader.sendToWorker(1, PrereadAction.StopPrereadingAndGoToIdle);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs only before phase 3. At phase 1 it takes the preread view's browser frame, marks it as
     * prereading and moves to phase 2; the frame stays null if the core isn't there yet. Every
     * call before phase 3 posts UI message 2, but never a second one while one is pending.
     */
    static void initPrereadFrame(Prereader prereader) {
        if (prereader.phase != 3) {
            if (prereader.phase == 1) {
                if (prereader.prereadFrame == null && prereader.prereadView != null) {
                    WebViewCore core = prereader.prereadView.getWebViewCore();
                    if (core != null) {
                        prereader.prereadFrame = core.getBrowserFrame();
                        prereader.prereadFrame.setPrereading(true);
                    }
                }
                prereader.setPhase(2);
            }
            if (!prereader.uiHandler.hasMessages(2)) {
                prereader.uiHandler.obtainMessage(2).sendToTarget();
            }
        }
    }

    private Prereader() {
    }

    public WebViewClassic getPrereadView() {
        return prereadView;
    }

    /**
     * Creates the single instance on first use; the constructor is private.
     */
    public static Prereader getInstance() {
        if (instance == null) {
            instance = new Prereader();
        }
        return instance;
    }

    public void initUiHandler() {
        if (uiHandler == null) {
            uiHandler = new UiHandler(this);
        }
    }

    public void initWorkHandler() {
        if (workHandler == null) {
            workHandler = new WorkHandler(this);
        }
    }

    /**
     * Acts only when the view changes: it caches that view's main frame, which handleWorkMessage
     * uses as the target of history transfers, builds the preread view if needed and syncs
     * settings.
     */
    public void setWebView(WebViewClassic view) {
        if (!assertionsDisabled && view == null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && (uiHandler == null || workHandler == null)) {
            throw new AssertionError();
        }
        if (webView != view) {
            webView = view;
            frame = webView.getWebViewCore().getBrowserFrame();
            ensurePrereadView();
            syncWithView(webView);
        }
    }

    public boolean prereadNewUrl(String url) {
        boolean ret = false;
        // Queues a preread only when the visible view has a page and url differs from it; e.g.
        // with the view on page A, asking for A returns false and queues nothing.
        if (webView != null && webView.getOriginalUrl() != null && (webView.getOriginalUrl() == null || !webView.getOriginalUrl().equals(url))) {
            sendToWorker(2, url);
            ret = true;
        }
        return ret;
    }

    /**
     * Returns true only when this url's preread reached mapped case 6 and the visible view can
     * step forward into the transferred entry. A different url cancels the preread with a rewind,
     * and the same url still loading (mapped cases 2 to 4) is stopped without a rewind; both
     * return false.
     */
    public boolean goForwardIfPreread(String url) {
        boolean ret = false;
        if (prereadUrl != null && !prereadUrl.isEmpty()) {
            if (!prereadUrl.equals(url)) {
                sendToWorker(1, PrereadAction.StopPrereadingAndGoToIdle);
            } else {
                switch (PrereadActionMap.modeMap[prereadState - 1]) {
                    case 2:
                    case 3:
                    case 4:
                        sendToWorker(1, PrereadAction.StopPrereadingOnly);
                        break;
                    case 6:
                        if (webView.canGoForward()) {
                            webView.goForward();
                            ret = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return ret;
    }

    /**
     * Copies the visible view's settings and shared state into the preread view if it exists, and
     * registers syncObserver on the visible view's settings for later changes.
     */
    private void syncWithView(WebViewClassic view) {
        if (prereadView != null) {
            prereadView.getSettings().syncFromOther(view.getSettings());
            prereadView.setSharedState(view.getSharedState());
        }
        view.getSettings().addPostSyncObserver(syncObserver);
    }

    /**
     * Returns true only at phase 3. Before that, at phase 1 it builds the preread view, which
     * needs webView set for its context, wires this class's clients and syncs it; it then queues
     * work message 101 unless one is pending and returns false so the caller defers.
     */
    boolean ensurePrereadView() {
        boolean _ret = false;
        if (phase != 3) {
            if (phase == 1) {
                if (prereadView == null) {
                    WebView prereadWebView = new WebView(webView.getContext());
                    prereadView = WebViewClassic.fromWebView(prereadWebView);
                    prereadView.setWebChromeClient(chromeClient);
                    prereadView.setWebViewClient(webViewClient);
                    prereadView.setWebBackForwardListClient(backForwardListClient);
                    syncWithView(webView);
                }
            }
            if (!workHandler.hasMessages(101)) {
                workHandler.obtainMessage(101).sendToTarget();
            }
            _ret = false;
        } else {
            _ret = true;
        }
        return _ret;
    }

    private synchronized void setPhase(int newphase) {
        phase = newphase;
    }

    /**
     * Wraps every request in work message 103, carrying what minus one in arg1 and the payload in
     * obj.
     */
    synchronized void sendToWorker(int what, Object obj) {
        workHandler.obtainMessage(103, what - 1, 0, obj).sendToTarget();
    }

    /**
     * In mapped cases 2 to 6, StopPrereadingAndGoToIdle stops loading and steps the preread view
     * back one entry, while StopPrereadingOnly only stops; either way the url is cleared and 1 is
     * returned. In any other case nothing changes and the current state comes back.
     */
    private int stopPreread(PrereadAction action) {
        int _prereadState = prereadState;
        switch (PrereadActionMap.modeMap[prereadState - 1]) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (action == PrereadAction.StopPrereadingAndGoToIdle) {
                    prereadView.stopLoading();
                    if (prereadView.canGoBack()) {
                        prereadView.goBack();
                    }
                } else if (action == PrereadAction.StopPrereadingOnly) {
                    prereadView.stopLoading();
                }
                prereadUrl = null;
                _prereadState = 1;
                break;
        }
        return _prereadState;
    }

    /**
     * Moves the history item at the given index from the first native frame to the second;
     * handleWorkMessage treats 2 as success and 0 or 1 as failure.
     */
    native int nativeTransferHistoryItem(int i, int i2, int i3);
}
