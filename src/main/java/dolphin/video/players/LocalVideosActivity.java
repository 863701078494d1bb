/*
 * Lists the device's videos from the MediaStore and lets the user search them by title, pick one,
 * or browse for any file, then hands the choice to a player activity. onCreate wires the views and
 * starts LoadFileAsyncTask, whose cursor fills the main list. In search mode, typing schedules
 * mSearchRunnable through mHandler, which runs SearchFileAsyncTask to fill a second list. Search
 * mode is marked by a non-null tag on mSearchIcon, and the back image, the system back key and
 * updateSearchView all read or reset that tag together. Files picked in the chooser come back
 * through onActivityResult under REQUEST_CODE and are routed to a Flash player or a general player
 * by file type.
 */
package dolphin.video.players;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeren.player.MainPlayActivity;
import com.ipaulpro.afilechooser.FileChooserActivity;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calvinix.swfplayer.util.Tracker;

import dolphin.video.players.adapter.LocalVideoAdapter;
import dolphin.video.players.util.MediaUtil;

public class LocalVideosActivity extends AppCompatActivity {
    private CursorAdapter mFileListAdapter;
    private CursorAdapter mSearchListAdapter;
    private ListView mFileListView;
    private ListView mSearchListView;
    private View mFolderItem;
    private TextView mFolderName;
    private View mBackImg;
    private TextView mLocalTitle;
    private ImageView mSearchIcon;
    private EditText mSearchInput;
    private TextView mEmptyView;
    private View mInfo;
    
    /**
     * Identifies the file chooser's result in onActivityResult; any other request code goes
     * straight to super without handling.
     */
    private static final int REQUEST_CODE = 5000;
    
    private String mFolderPath;
    
    /**
     * Holds the latest non-empty search text. mSearchRunnable reads it when it fires, so it always
     * searches the newest word, not the word typed when it was posted.
     */
    private String mSearchWord;
    
    /**
     * True while a SearchFileAsyncTask is between doInBackground and onPostExecute.
     * mSearchRunnable starts no new search while it is set, so a request that lands in that window
     * is dropped rather than queued.
     */
    private boolean mSearchRunning = false;
    
    /**
     * Created during field initialisation on the UI thread, so posted runnables run on the main
     * looper, where starting an AsyncTask is allowed.
     */
    private Handler mHandler = new Handler();
    
    private Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            if(!mSearchRunning) {
                new SearchFileAsyncTask().execute(mSearchWord);
            }
        }
    };

    /**
     * Queries every row of the external video table, with all columns and no sort order, off the
     * UI thread, then binds the cursor to the main list.
     */
    private final class LoadFileAsyncTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            return cursor;
        }
        
        @Override
        protected void onPostExecute(Cursor result) {
            // ContentResolver.query returns null when the provider cannot be reached, and in that
            // case the list is left as it was.
            if(result != null) {
                // The adapter is built on the first load only; later loads just swap in the new
                // cursor.
                if(mFileListAdapter == null) {
                    mFileListAdapter = new LocalVideoAdapter(LocalVideosActivity.this, result);
                } else {
                    mFileListAdapter.swapCursor(result);
                }
                mFileListView.setAdapter(mFileListAdapter);
            }
        }
    }
    
    /**
     * Searches titles for params[0] by wrapping it as %word%, so "cat" matches any title that
     * contains "cat" anywhere, such as "Concatenate".
     */
    private final class SearchFileAsyncTask extends AsyncTask<String, Void, Cursor> {

        @Override
        protected Cursor doInBackground(String... params) {
            mSearchRunning = true;
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "title like ?", new String[] {"%"+params[0]+"%"}, null);
            return cursor;
        }
        
        @Override
        protected void onPostExecute(Cursor result) {
            if(result != null) {
                if(mSearchListAdapter == null) {
                    mSearchListAdapter = new LocalVideoAdapter(LocalVideosActivity.this, result);
                } else {
                    mSearchListAdapter.changeCursor(result);
                }
                mSearchListView.setAdapter(mSearchListAdapter);
                
                // With no matches the search list is hidden and mEmptyView is shown in its place;
                // any match reverses this.
                if(result.getCount() == 0) {
                    mSearchListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mSearchListView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            }
            // Runs even when the cursor is null, so the progress spinner and mSearchRunning are
            // reset after every search.
            setProgressBarIndeterminateVisibility(false);
            mSearchRunning = false;
        }
        
        @Override
        protected void onPreExecute() {
            setProgressBarIndeterminateVisibility(true);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView. This one enables the
        // indeterminate progress that SearchFileAsyncTask toggles.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_videos);
        
        mFileListView = (ListView) findViewById(R.id.file_list);
        mFileListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The adapter's getItem result is cast to String and used as the video path, so
                // each row of LocalVideoAdapter must resolve to a path string.
                String path = (String) mFileListAdapter.getItem(position);
                startPlaying(path);
            }
        });
        
        mSearchListView = (ListView) findViewById(R.id.search_list);
        mSearchListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                String path = (String) mSearchListAdapter.getItem(position);
                startPlaying(path);
            }
        });
        
        mFolderItem = findViewById(R.id.folder_item);
        mFolderItem.setClickable(true);
        mFolderItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooser();
                Tracker.DefaultTracker.trackEvent("local_videos_page", "click", "folder");
            }
        });
        mFolderName = (TextView) findViewById(R.id.folder_name);
        
        mBackImg = findViewById(R.id.back);
        mBackImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In search mode the back image leaves search and hides the keyboard; otherwise it
                // closes the activity.
                if(mSearchIcon.getTag() != null) {
                    mSearchIcon.setTag(null);
                    updateSearchView(false);
                    
                    // The keyboard is hidden through whichever view holds focus, usually
                    // mSearchInput. With no focused view there is nothing to hide.
                    View view = getCurrentFocus();
                    if(view != null) {
                        InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } else {
                    finish();
                }
            }
        });
        
        mInfo = findViewById(R.id.local_info);
        mInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LocalVideosActivity.this, AboutActivity.class));
                Tracker.DefaultTracker.trackEvent("about_page", "launch_from", "local_videos");
            }
        });
        
        mLocalTitle = (TextView) findViewById(R.id.local_title);
        
        mSearchIcon = (ImageView) findViewById(R.id.search_icon);

        mSearchInput = (EditText) findViewById(R.id.search_input);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String word = s.toString();
                // Empty text, such as when updateSearchView clears the field, schedules nothing,
                // so the last results stay until a new word is typed.
                if(!TextUtils.isEmpty(word) && word.length() > 0) {
                    mSearchWord  = word;
                    // Debounce: search only after typing has paused
                    mHandler.removeCallbacks(mSearchRunnable);
                    // Typing "c", "a" and "t" less than 1200 ms apart posts three times, but each
                    // post removes the one before, so a single search for "cat" runs 1200 ms after
                    // the last key.
                    mHandler.postDelayed(mSearchRunnable, 1200);
                }
            }
        });
        
        mSearchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag serves as the search-mode flag: "0" means search is open and null means
                // closed. A second tap while search is open does nothing.
                if(mSearchIcon.getTag() == null) {
                    mSearchIcon.setTag("0");
                    Tracker.DefaultTracker.trackEvent("local_videos_page", "click", "click_search_btn");
                    updateSearchView(true);
                }
            }
        });
        
        mEmptyView = (TextView) findViewById(R.id.search_empty);
        // The full video list is loaded once per activity creation; this is the only place in the
        // class that runs LoadFileAsyncTask.
        new LoadFileAsyncTask().execute();
    }
    
    /**
     * Switches between browse mode (title, full list and folder row) and search mode (search list
     * and input field), and moves the search icon between the two ends of the header.
     */
    private void updateSearchView(boolean visible) {
        if(visible) {
            mLocalTitle.setVisibility(View.GONE);
            mFileListView.setVisibility(View.GONE);
            mFolderItem.setVisibility(View.GONE);
            
            mSearchListView.setVisibility(View.VISIBLE);
            mSearchInput.setVisibility(View.VISIBLE);
            mSearchInput.requestFocus();
            
            InputMethodManager mIm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            mIm.showSoftInput(mSearchInput, InputMethodManager.SHOW_IMPLICIT);
            
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSearchIcon.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.back);
            // RelativeLayout treats an anchor of 0 as no rule, so this clears the earlier LEFT_OF
            // and leaves the icon pinned beside the back button; the else branch does the reverse.
            params.addRule(RelativeLayout.LEFT_OF, 0);
            mSearchIcon.setLayoutParams(params);
        } else {
            mLocalTitle.setVisibility(View.VISIBLE);
            mFileListView.setVisibility(View.VISIBLE);
            mFolderItem.setVisibility(View.VISIBLE);
            
            mHandler.removeCallbacks(mSearchRunnable);
            mSearchListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            // Dropping the search cursor empties the search list, so old results don't show up
            // when search is next opened. The adapter itself is kept for reuse.
            if(mSearchListAdapter != null) {
                mSearchListAdapter.changeCursor(null);
            }

            // Clearing the text fires afterTextChanged with an empty string, which schedules no
            // search.
            mSearchInput.setText("");
            mSearchInput.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSearchIcon.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            params.addRule(RelativeLayout.LEFT_OF, R.id.local_info);
            mSearchIcon.setLayoutParams(params);
        }
    }
    
    private void startPlaying(String path) {
        Intent intent = new Intent(LocalVideosActivity.this, MainPlayActivity.class);
        // The path becomes the intent data with an empty MIME type. The same path's extension is
        // reported as the video format.
        intent.setDataAndType(Uri.parse(path), "");
        startActivity(intent);

        Tracker.DefaultTracker.trackEvent("local_videos_page", "click", "videos");
        Tracker.DefaultTracker.trackEvent("play_page", "play_from", "local_video");
        Tracker.DefaultTracker.trackEvent("play_page", "video_format", FileUtils.getExtension(path));
    }
    
    private void showChooser() {
        Intent target = new Intent(this, FileChooserActivity.class);
        target.setType("*/*");
        startActivityForResult(target, REQUEST_CODE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE is handled; cancelled results and results without data are ignored
        // silently.
        switch (requestCode) {
        case REQUEST_CODE:
            if (resultCode == RESULT_OK && data != null) {
                final Uri uri = data.getData();
                final String path = FileUtils.getPath(this, uri);
                final String extention = FileUtils.getExtension(path);
                if(MediaUtil.isFlashFile(path)) {
                    Intent intent = new Intent(this, FlashPlayActivity.class);
                    intent.putExtra("path", "file://" + path);
                    startActivity(intent);
                    
                    Tracker.DefaultTracker.trackEvent("play_page", "play_from", "local_video");
                    Tracker.DefaultTracker.trackEvent("play_page", "video_format", extention);
                } else if(MediaUtil.isSupportedMediaFile(path)) {
                    Log.d("file explore", "path: " + path);
                    Intent intent = new Intent(this, MainPlayActivity.class);
                    intent.setDataAndType(uri, "");
                    startActivity(intent);
                    
                    Tracker.DefaultTracker.trackEvent("play_page", "play_from", "local_video");
                    Tracker.DefaultTracker.trackEvent("play_page", "video_format", extention);
                } else {
                    // Reached for files that MediaUtil reports as neither Flash nor supported
                    // media.
                    Toast.makeText(this, "Not supported.", Toast.LENGTH_SHORT).show();
                    Log.d("file explore", "media not supported." + path);
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        // Mirrors the back image: it leaves search mode when the tag is set, and otherwise falls
        // back to the default back behaviour.
        if(mSearchIcon.getTag() != null) {
            mSearchIcon.setTag(null);
            updateSearchView(false);
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onDestroy() {
        if(mFileListAdapter != null) {
            mFileListAdapter.changeCursor(null);
        }
        if(mSearchListAdapter != null) {
            mSearchListAdapter.changeCursor(null);
        }
        super.onDestroy();
    }
}
