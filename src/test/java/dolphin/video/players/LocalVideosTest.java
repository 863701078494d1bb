/*
 * Robolectric tests for the local videos screen, backed by FakeMediaStore. They cover the list and
 * its rows, tapping a row, the delayed search mode, the hand-off from the file chooser and the
 * about link. setUp clears the store's static records, registers the store and starts the
 * activity. idle advances and runs the main looper, and MainLooper.waitFor covers background
 * loading. Started intents are read from the activity's shadow in the order they were started.
 */
package dolphin.video.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ipaulpro.afilechooser.FileChooserActivity;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.lorviren.analytics.TrackRows;
import com.mimeren.player.MainPlayActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {
    private LocalVideosActivity activity;

    @Before
    public void setUp() {
        FakeMediaStore.queries.clear();
        FakeMediaStore.thumbnails.clear();
        // Registering under the media authority routes the screen's MediaStore queries to the
        // provider, so it comes before the activity is set up.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        activity = Robolectric.setupActivity(LocalVideosActivity.class);
        idle(0);
    }

    /**
     * Advances the main looper's clock by ms and then runs whatever is due, so delayed posts
     * within that window fire; idle(0) only runs what is already pending.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @After
    public void endTracking() throws Exception {
        TrackRows.endTracking();
    }

    @Test
    public void listShowsEveryVideoWithTitleAndDate() throws Exception {
        ListView list = activity.findViewById(R.id.file_list);
        MainLooper.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // ListView has no child rows until it is laid out, so populateItems builds them before
        // rows are read by position.
        shadowOf(list).populateItems();
        View row = list.getChildAt(1);
        assertEquals("Dog in the park", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        // date_modified is stored in seconds, so the expected value multiplies 86400 * 731 by 1000
        // before formatting it as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(86400L * 731 * 1000)),
                ((TextView) row.findViewById(R.id.video_date)).getText().toString());
        // Thumbnails load in the background. Seeing the second row's URI shows that a request
        // reached the provider, which refuses it.
        MainLooper.waitFor(() -> FakeMediaStore.thumbnails.toString().contains("video/media/2"));
    }

    @Test
    public void tappingARowPlaysItsFile() throws Exception {
        ListView list = activity.findViewById(R.id.file_list);
        MainLooper.waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        // Position 0 with id 1 is the cat row. Its _data path becomes the play intent's data as it
        // is, without a file scheme.
        list.performItemClick(list.getChildAt(0), 0, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.parse("/sdcard/Movies/cat.mp4"), play.getData());
        assertEquals("", play.getType());
    }

    @Test
    public void searchRunsOnceAfterTypingStopsAndBackLeavesIt() throws Exception {
        activity.findViewById(R.id.search_icon).performClick();
        // Entering search shows the input and hides the title and the full list.
        assertTrue(shown(R.id.search_input));
        assertFalse(shown(R.id.local_title));
        assertFalse(shown(R.id.file_list));
        EditText input = activity.findViewById(R.id.search_input);
        // Each change restarts the wait. After 'c' and 'ca' with 500 ms each, and 1100 ms after
        // 'cat', nothing has been queried. At 1300 ms one query runs, so the pause lies between
        // 1100 and 1300 ms.
        input.setText("c");
        idle(500);
        input.setText("ca");
        idle(500);
        input.setText("cat");
        idle(1100);
        assertTrue(FakeMediaStore.queries.isEmpty());
        idle(200);
        ListView results = activity.findViewById(R.id.search_list);
        MainLooper.waitFor(() -> results.getAdapter() != null);
        assertEquals(1, FakeMediaStore.queries.size());
        // The selection and its argument are recorded joined by a space, which shows that the
        // typed word is wrapped in % for a LIKE match.
        assertEquals("title like ? %cat%", FakeMediaStore.queries.get(0));
        assertEquals(1, results.getAdapter().getCount());
        assertFalse(shown(R.id.search_empty));

        // No title contains horse, so the empty notice replaces the result list.
        input.setText("horse");
        idle(1300);
        MainLooper.waitFor(() -> shown(R.id.search_empty));
        assertFalse(shown(R.id.search_list));

        // Back leaves search for the full list and hides the empty notice.
        activity.findViewById(R.id.back).performClick();
        assertFalse(shown(R.id.search_input));
        assertTrue(shown(R.id.file_list));
        assertFalse(shown(R.id.search_empty));

        // Leaving search before the pause ends drops the search that was waiting.
        activity.findViewById(R.id.search_icon).performClick();
        input.setText("cat");
        activity.findViewById(R.id.back).performClick();
        idle(1300);
        // SERIAL_EXECUTOR runs tasks in order, so once this latch task has run, any search queued
        // there before it has finished; idle(0) then runs what it posted to the main thread.
        CountDownLatch searches = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(searches::countDown);
        searches.await();
        idle(0);
        // Still two queries: the dropped search never reached the provider, and no result list is
        // shown.
        assertEquals(2, FakeMediaStore.queries.size());
        assertFalse(shown(R.id.search_list));
        assertFalse(activity.isFinishing());
        // Outside search mode, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private Intent choose(String path) {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.folder_item).performClick();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(FileChooserActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(5000, request.requestCode);
        // startActivityForResult also puts the chooser intent in the started-activity queue, so it
        // is taken off here; otherwise the return below would give the chooser again.
        shadow.getNextStartedActivity();
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + path)));
        return shadow.getNextStartedActivity();
    }

    @Test
    public void chosenFileGoesToThePlayerThatTakesIt() {
        Intent swf = choose("/sdcard/Download/game.swf");
        assertEquals(FlashPlayActivity.class.getName(), swf.getComponent().getClassName());
        // Flash files go to FlashPlayActivity with the whole file URI in the path extra, and .flv
        // travels in path too.
        assertEquals("file:///sdcard/Download/game.swf", swf.getStringExtra("path"));
        Intent flv = choose("/sdcard/Download/clip.flv");
        assertEquals("file:///sdcard/Download/clip.flv", flv.getStringExtra("path"));

        // What the platform's media table takes as audio or video by its MIME type.
        for (String path : new String[] {"/sdcard/Movies/holiday.mp4", "/sdcard/Movies/first.3gp", "/sdcard/Music/voice.wav"}) {
            Intent media = choose(path);
            assertEquals(MainPlayActivity.class.getName(), media.getComponent().getClassName());
            assertEquals(Uri.parse("file://" + path), media.getData());
            assertEquals("", media.getType());
        }

        // A text file starts nothing and shows a toast instead.
        assertNull(choose("/sdcard/Download/notes.txt"));
        assertEquals("Not supported.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoOpensAbout() {
        activity.findViewById(R.id.local_info).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void extensionKeepsItsDot() {
        // The extension runs from the last dot of the file name and keeps the dot. The dot in
        // directory a.b is not used, so README gives an empty string, and null gives null.
        assertEquals(".mp4", FileUtils.getExtension("/sdcard/a.b/clip.mp4"));
        assertEquals("", FileUtils.getExtension("/sdcard/a.b/README"));
        assertNull(FileUtils.getExtension(null));
    }
}
