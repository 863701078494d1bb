/*
 * Hosts a video search screen where the user types a query, picks a site index in a chooser dialog
 * and taps the search icon to load the URL from Util.getSearchUrl into a web view inside the
 * content panel. onCreate wires every view and builds the web view, but the web view only enters
 * the layout on the first search, which also enables the back and forward buttons that step
 * through its history. Once text has been typed, the back image opens the site chooser instead of
 * closing, using its view tag as the switch. Pause, resume and destroy are passed on to the web
 * view.
 */
package dolphin.video.players;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import dolphin.video.players.util.Util;
import dolphin.video.players.util.WebViewUtil;
import dolphin.webkit.WebKitResources;
import dolphin.webkit.WebView;

public class SearchVideoActivity extends Activity implements View.OnClickListener {

    private WebView mWebview;

    private ImageView mBackImg;
    /**
     * Tag values for mBackImg. The back image's click handler only checks whether the tag is null,
     * so any non-null value turns it from closing the activity into opening the site chooser.
     */
    private int TAG_BACK = 0;
    private int TAG_SITE = 1;

    private EditText mSearchEt;
    private View mSearchBtn;

    private ViewGroup mContentPanel;

    private ImageButton mMenuPopup;
    private ImageButton mMenuForward;
    private ImageButton mMenuBack;
    /**
     * Site index passed to Util.getSearchUrl; it stays 0 until the chooser sets it.
     */
    int mCurrentSiteIndex;
    private int mMenuHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_videos);
        mSearchEt = (EditText) findViewById(R.id.input_search);

        // The listener is attached before mBackImg is assigned below, which works because
        // onTextChanged only fires after onCreate has finished.
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing here clears the tag again, so after any text has been typed, deleting it
                // still leaves the back image opening the chooser.
                if (s != null && !TextUtils.isEmpty(s)) {
                    mBackImg.setImageResource(R.drawable.youtube);
                    mBackImg.setTag(TAG_SITE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchBtn = findViewById(R.id.icon_search);
        mSearchBtn.setOnClickListener(this);
        mBackImg = (ImageView) findViewById(R.id.network_back);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackImg.getTag() == null) {
                    SearchVideoActivity.this.finish();
                } else {
                    showSitesWindow();
                }

            }
        });

        // Enlarges the small back image's touch area by 10 on each side so it is easier to hit.
        Util.expandViewTouchDelegate(mBackImg, 10,10,10,10);

        mContentPanel = (ViewGroup) findViewById(R.id.content_panel);

        mMenuPopup = (ImageButton) findViewById(R.id.menu_popup);
        mMenuPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpMenuWindow();
            }
        });
        mMenuBack = (ImageButton) findViewById(R.id.menu_back);
        // Back and forward start disabled because the web view is not on screen until the first
        // search.
        mMenuBack.setEnabled(false);
        mMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                }
            }
        });
        mMenuForward = (ImageButton) findViewById(R.id.menu_forward);
        mMenuForward.setEnabled(false);
        mMenuForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebview.canGoForward()) {
                    mWebview.goForward();
                }
            }
        });

        // Stored in pixels, as getDimension returns them.
        mMenuHeight = (int) getResources().getDimension(R.dimen.popup_height);

        // Resources are set up with the app's package path before the web view is obtained on the
        // next line.
        WebKitResources.setResources(this, this.getApplicationContext().getApplicationInfo().publicSourceDir);
        // The web view is created here but not attached; onPause, onResume and onDestroy depend on
        // this field being set once onCreate has run.
        mWebview = WebViewUtil.getPreparedWebView(this);

    }
    private void showSitesWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View customView = layoutInflater.inflate(R.layout.choose_search_sites, null);
        // A new dialog is built on each call. Every site button stores its index through
        // chooseSite and then dismisses the dialog.
        final AlertDialog popUpDialog = new AlertDialog.Builder(this).setView(customView).create();

        View youtubeBtn = customView.findViewById(R.id.youtube);
        youtubeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indices 0 to 3 follow the button order in this method. A choice only affects the
                // next search and does not reload the page already shown.
                chooseSite(0);
                popUpDialog.dismiss();
            }
        });
        View vimeoBtn = customView.findViewById(R.id.vimeo);
        vimeoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSite(1);
                popUpDialog.dismiss();
            }
        });
        View twitchBtn = customView.findViewById(R.id.twitch);
        twitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSite(2);
                popUpDialog.dismiss();
            }
        });
        View vineBtn = customView.findViewById(R.id.vine);
        vineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSite(3);
                popUpDialog.dismiss();
            }
        });
        // Full width, anchored to the top and pushed 75 down. The attributes are applied again
        // after show() so they take effect on the window that is now displayed.
        WindowManager.LayoutParams params = popUpDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP;
        params.y = 75;
        popUpDialog.show();
        popUpDialog.getWindow().setAttributes(params);
    }

    /**
     * Only stores the index; nothing is reloaded until the search icon is clicked.
     */
    private void chooseSite(int index) {
        mCurrentSiteIndex = index;

    }
    private void showPopUpMenuWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View customView = layoutInflater.inflate(R.layout.popup_window, null);

        Button popupInstall = (Button) customView.findViewById(R.id.popup_install);
        popupInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isMarketAvailable(SearchVideoActivity.this)) {
                }
            }
        });
        // Same dialog pattern as the site chooser, but anchored to the bottom of the screen.
        final AlertDialog popUpDialog = new AlertDialog.Builder(this).setView(customView).create();

        WindowManager.LayoutParams params = popUpDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        // The pixel height from onCreate is used here as the offset from the bottom.
        params.y = mMenuHeight;
        popUpDialog.show();
        popUpDialog.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {

        if (mSearchEt.getText() != null) {
            String searchWord = mSearchEt.getText().toString();
            String url = Util.getSearchUrl(searchWord, mCurrentSiteIndex);
            mWebview.loadUrl(url);
            // On a repeat search the web view's view is already a child of mContentPanel. Removing
            // all children first avoids adding a view that still has a parent, which Android
            // rejects with an exception.
            mContentPanel.removeAllViews();
            mContentPanel.addView(mWebview.viewImpl());
            // Enabling both buttons is harmless without history, because their handlers check
            // canGoBack and canGoForward first.
            mMenuBack.setEnabled(true);
            mMenuForward.setEnabled(true);
        } else {
            Log.d("search video","search input is null.");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view once the activity is going away.
        mWebview.destroy();
    }
}
