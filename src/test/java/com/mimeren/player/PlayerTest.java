/*
 * Robolectric tests of MainPlayActivity opened from a file URL and from an http URL, as the
 * local-videos and network-stream screens open it. start registers a 120000 ms, zero-delay clip
 * with ShadowMediaPlayer for the URL and launches the activity; surfaceReady then fires
 * surfaceCreated on the player's fake holder, after which the player prepares and plays. Tests
 * reach the running MediaPlayer through the static VideoPlayerEx.mPlayer, trigger its info, error
 * and completion listeners, send touch sequences straight to FullscreenHolder and advance the main
 * looper by set times to check overlays, timers and saved state. Because session state lives in
 * static fields, freshProcess resets them before each test, and endTracking runs after each one.
 */
package com.mimeren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorviren.analytics.TrackRows;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** MainPlayActivity started as the local-videos and network-stream screens start it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Only the media info registered with ShadowMediaPlayer decides how these play; LOCAL is also
     * the key under which playHistory stores the saved position.
     */
    static final String LOCAL = "file:///sdcard/Movies/clip.mp4";
    static final String STREAM = "http://127.0.0.1/live/stream.mp4";

    ActivityController<MainPlayActivity> controller;
    MainPlayActivity activity;

    MainPlayActivity start(String url) {
        Context app = RuntimeEnvironment.getApplication();
        DataSource source = DataSource.toDataSource(app, Uri.parse(url), null);
        // MediaInfo(duration, preparationDelay): a 02:00 clip that prepares at once. Tests that
        // need a slow load register a 10000 ms delay for the same source.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(120000, 0));
        Intent intent = new Intent(app, MainPlayActivity.class);
        intent.setDataAndType(Uri.parse(url), "");
        // setup() takes the activity through create, start and resume, so the views exist when
        // start returns.
        controller = Robolectric.buildActivity(MainPlayActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** The surface appears; the player prepares and, once prepared, plays. */
    void surfaceReady() {
        // Robolectric never creates a real surface, so each registered callback is called by hand;
        // the 100 ms idle lets the prepare and start that they post run.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(find(VideoPlayer.class)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        idle(100);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    <T> T find(Class<T> cls) {
        return find(activity.getWindow().getDecorView(), cls);
    }

    /**
     * Depth-first, pre-order search that checks the root first and returns the first view of the
     * class, or null when none exists.
     */
    static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the private mPlayer of the StreamPlayer held in VideoPlayerEx.mPlayer; that static
     * must already be set by a started player.
     */
    static MediaPlayer mediaPlayer() throws Exception {
        Field f = StreamPlayer.class.getDeclaredField("mPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(VideoPlayerEx.mPlayer);
    }

    /**
     * Drawables are compared by the resource id they were created from, because Robolectric keeps
     * that id.
     */
    static int resIdOf(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * Down, a move to the midpoint, a move to the end, then up, 50 ms apart. The events go
     * straight to FullscreenHolder.onTouchEvent without view dispatch.
     */
    void drag(float x1, float y1, float x2, float y2) {
        FullscreenHolder holder = find(FullscreenHolder.class);
        long t = SystemClock.uptimeMillis();
        holder.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        holder.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        holder.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
        holder.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    int screenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** The player keeps its session state in static fields; each test starts a new process's. */
    @Before
    public void freshProcess() throws Exception {
        // Without these resets a test would inherit the start count, played flags and gesture lock
        // left by the test before it.
        setStatic(VideoPlayerView.class, "mStartCount", 0);
        setStatic(VideoPlayerView.class, "mPlayed", false);
        setStatic(VideoPlayerView.class, "mOriginPlayState", false);
        setStatic(VideoPlayerView.class, "mSlidable", true);
        setStatic(VideoPlayerView.class, "mReach4S", false);
        setStatic(VideoPlayerEx.class, "instancEx", null);
        VideoPlayerEx.mPlayer = null;
        // With no player and an error state, the first surfaceReady has to create and open a new
        // player.
        VideoPlayerEx.mCurrentState = VideoPlayerEx.STATE_ERROR;
    }

    /**
     * Sets a field on the class itself, since the target object is null, so it only works for
     * static fields.
     */
    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @After
    public void endTracking() throws Exception {
        TrackRows.endTracking();
    }

    @Test
    public void playsWithLoadingOverlayThenControlsThatHideAfterFiveSeconds() throws Exception {
        start(LOCAL);
        ProgressView loading = find(ProgressView.class);
        assertTrue(shown(R.id.frame));
        // Before the surface exists the loading frame is shown with an endlessly repeating
        // animation.
        assertEquals(Animation.INFINITE, loading.findViewById(R.id.imageView_anim).getAnimation().getRepeatCount());
        surfaceReady();
        assertTrue(find(VideoPlayer.class).isPlaying());
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(shown(R.id.control_view));
        idle(1000);
        // 120000 ms is shown as "02:00".
        assertEquals("02:00", text(R.id.textView_duration));
        assertTrue(text(R.id.textView_current_position).startsWith("00:0"));

        // After 1000 and then 5000 ms of idle time the controls and the info bar are hidden again.
        idle(5000);
        assertFalse(shown(R.id.control_view));
        assertFalse(shown(R.id.info_view));

        // Buffering start shows the loading layout with an endless animation; buffering end hides
        // it and clears the animation.
        shadowOf(mediaPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertTrue(shown(R.id.layout_loading));
        assertEquals(Animation.INFINITE, view(R.id.imageView_load_animol).getAnimation().getRepeatCount());
        shadowOf(mediaPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertFalse(shown(R.id.layout_loading));
        assertNull(view(R.id.imageView_load_animol).getAnimation());
    }

    @Test
    public void playButtonSeekBarAndTapControlPlayback() throws Exception {
        start(STREAM);
        surfaceReady();
        VideoPlayer player = find(VideoPlayer.class);

        // The first click pauses and switches the button to the play icon; the second click
        // resumes.
        view(R.id.btn_play).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.dpl_btn_play, resIdOf(((android.widget.ImageView) view(R.id.btn_play)).getDrawable()));
        view(R.id.btn_play).performClick();
        assertTrue(player.isPlaying());

        SeekBar bar = (SeekBar) view(R.id.PlaybackProgressBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // With the bar at 1000 at the end of playback (see endShowsReplayAndTapReplays), 500 is
        // half of 120000 ms: 60000 ms, shown as "01:00" while the thumb is dragged.
        bar.setProgress(500);
        listener.onProgressChanged(bar, 500, true);
        assertEquals("01:00", text(R.id.textView_current_position));
        listener.onStopTrackingTouch(bar);
        // The seek happens only on onStopTrackingTouch, so the position is checked after that.
        awaitPosition(60000);

        boolean controls = shown(R.id.control_view);
        FullscreenHolder holder = find(FullscreenHolder.class);
        long t = SystemClock.uptimeMillis();
        // A down and up at the same point with no move counts as a tap, which toggles the controls
        // and the info bar together.
        holder.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        holder.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(!controls, shown(R.id.control_view));
        assertEquals(!controls, shown(R.id.info_view));
    }

    void awaitPosition(int ms) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        // Polls every 20 ms, for up to 10 s of real time, until the position is within 1500 ms of
        // the target. The looper idles on each round so posted seek work runs, and the assertion
        // message reports the last position.
        while (Math.abs(mediaPlayer().getCurrentPosition() - ms) > 1500) {
            assertTrue("position " + mediaPlayer().getCurrentPosition(), System.nanoTime() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void gesturesChangeVolumeBrightnessAndPosition() throws Exception {
        start(LOCAL);
        surfaceReady();
        idle(4100); // the gesture guides of the first sessions lock slides for 4 s
        int w = screenWidth();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume starts at 0, so the drag alone sets the expected level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        // An upward drag of 175 px on the right quarter of the screen controls volume.
        drag(w * 0.75f, 400, w * 0.75f, 400 - 175);
        // 350 px spans the full volume range. With max 15: 15 / 350 × -175 = -7.5, cast to -7,
        // negated to 7.
        int expected = -(int) (max / 350f * -175);
        assertEquals(expected, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The label is the truncated percentage of max, e.g. 100 / 15 × 7 = 46.67, shown as "46%".
        assertEquals((int) (100.0 / max * expected) + "%", text(R.id.textView_voice));

        // The same drag on the left quarter controls brightness instead.
        drag(w * 0.25f, 400, w * 0.25f, 400 - 175);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertEquals((0 + 125) / 255f, brightness, 0.001f);
        assertEquals("50%", text(R.id.textView_bright));

        // One screen width is 150 s; the first 30 px do not count: half a width plus 30 px is 75 s.
        double before = find(VideoPlayer.class).getCurrentTime();
        // The 10 px vertical drift is small enough that the drag still counts as horizontal.
        drag(10, 300, 10 + w / 2f + 30, 310);
        int target = (int) (before + 75);
        // Formatted as mm:ss, e.g. a target of 80 s reads "01:20".
        assertEquals(String.format("%02d:%02d", target / 60, target % 60), text(R.id.textView_forward_time));
        // The first horizontal drag shows the progress guide; the target time is drawn above it.
        shadowOf(Looper.getMainLooper()).idle();
        View forward = view(R.id.layout_forward);
        ViewGroup layer = (ViewGroup) forward.getParent();
        assertTrue(shown(R.id.gestrue_sample_progress));
        // A higher child index is drawn later, so the target time sits above the progress guide.
        assertTrue(layer.indexOfChild(forward) > layer.indexOfChild(view(R.id.gestrue_sample_progress)));
        awaitPosition(target * 1000);
        // Dragging back by the same distance goes back by the same 75 s.
        before = find(VideoPlayer.class).getCurrentTime();
        drag(10 + w / 2f + 30, 300, 10, 310);
        target = (int) (before - 75);
        assertEquals(String.format("%02d:%02d", target / 60, target % 60), text(R.id.textView_forward_time));

        // Stopping the activity puts window brightness back to -1, which leaves brightness to the
        // system.
        controller.pause().stop();
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void gestureGuidesShowOnlyInTheFirstThreeSessions() throws Exception {
        SharedPreferences counts = RuntimeEnvironment.getApplication().getSharedPreferences("playcount", 0);
        start(LOCAL);
        surfaceReady();
        // The "playcount" preference counts sessions and is 1 after the first one.
        assertEquals(1, counts.getInt("count", 0));
        assertTrue(shown(R.id.gestrue_sample_voice));
        idle(4100);
        assertFalse(shown(R.id.gestrue_sample_voice));

        // Setting the count to 3 and resetting the statics simulates a later process on its fourth
        // start.
        controller.pause().stop().destroy();
        counts.edit().putInt("count", 3).commit();
        freshProcess();
        start(LOCAL);
        surfaceReady();
        // With 3 sessions already counted, no guide shows and the count stays at 3 instead of
        // growing.
        assertFalse(shown(R.id.gestrue_sample_voice));
        assertEquals(3, counts.getInt("count", 0));
    }

    @Test
    public void endShowsReplayAndTapReplays() throws Exception {
        start(LOCAL);
        surfaceReady();
        // Completion shows the replay view, fills the bar to 1000 and shows the controls; tapping
        // replay hides the view and plays again.
        shadowOf(mediaPlayer()).invokeCompletionListener();
        ReplayView replay = find(ReplayView.class);
        assertEquals(View.VISIBLE, replay.getVisibility());
        assertEquals(1000, ((SeekBar) view(R.id.PlaybackProgressBar)).getProgress());
        assertTrue(shown(R.id.control_view));

        replay.findViewById(R.id.imageView_replay).performClick();
        idle(100);
        assertEquals(View.GONE, replay.getVisibility());
        assertTrue(find(VideoPlayer.class).isPlaying());
    }

    @Test
    public void errorsWhilePlayingShowNetworkOrLocalText() throws Exception {
        start(LOCAL);
        surfaceReady();
        MediaPlayer mp = mediaPlayer();
        // -1004 is MEDIA_ERROR_IO and gives the network error text; any other extra such as -1
        // gives the loading error text. Both stop playback.
        shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        assertTrue(shown(R.id.layout_net_info));
        assertEquals(activity.getString(R.string.dpl_player_network_error), text(R.id.textView_net_info));
        assertFalse(find(VideoPlayer.class).isPlaying());

        shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1);
        assertEquals(activity.getString(R.string.dpl_player_loading_error), text(R.id.textView_net_info));
    }

    @Test
    public void errorsWhileLoadingShowTheLoadingPanelsAndReloadReopens() throws Exception {
        start(LOCAL);
        // Registered after start but before the surface exists, so the open below uses the 10000
        // ms delay and is still loading when the errors arrive.
        ShadowMediaPlayer.MediaInfo slow = new ShadowMediaPlayer.MediaInfo(120000, 10000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(LOCAL), null), slow);
        surfaceReady();
        ProgressView loading = find(ProgressView.class);
        assertEquals(View.VISIBLE, loading.getVisibility());

        MediaPlayer mp = mediaPlayer();
        // While loading, -1 shows the play-failed panel, whose text does not mention the network,
        // and -1004 shows the load-failed panel.
        shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.layout_play_failed).getVisibility());
        String playFailed = ((TextView) loading.findViewById(R.id.textView_play_failed)).getText().toString();
        assertFalse(playFailed, playFailed.toLowerCase().contains("network"));

        shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.layout_load_failed).getVisibility());

        // Registering a zero delay before reload lets the reopened player prepare at once; the
        // data source is checked to be the same URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(LOCAL), null),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        loading.findViewById(R.id.button_reload).performClick();
        idle(100);
        assertTrue(find(VideoPlayer.class).isPlaying());
        assertEquals(DataSource.toDataSource(activity, Uri.parse(LOCAL), null), shadowOf(mediaPlayer()).getDataSource());
    }

    @Test
    public void fileThatCannotBeOpenedShowsPlayFailed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Opening this source throws IOException, so the player shows play-failed instead of
        // playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(LOCAL), null), new IOException("cannot open"));
        start(LOCAL);
        surfaceReady();
        assertTrue(shown(R.id.layout_play_failed));
    }

    @Test
    public void playWithListsOtherPlayersAndStartsThePickedOne() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse(LOCAL), "");
        addPlayer(view, "org.example.player", "org.example.player.Play");
        // The app's own player is registered too; the grid count of 1 below shows that it is left
        // out of the chooser.
        addPlayer(view, RuntimeEnvironment.getApplication().getPackageName(), MainPlayActivity.class.getName());
        start(LOCAL);
        surfaceReady();

        view(R.id.btn_playwith).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_playwith).performClick();

        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = chooser.getContentView().findViewById(R.id.app_grid);
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        // Picking a player starts it with the same URL and finishes this activity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle(1000);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("org.example.player", "org.example.player.Play"), started.getComponent());
        assertEquals(Uri.parse(LOCAL), started.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playWithLaunchesTheSavedDefaultPlayer() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse(LOCAL), "");
        addPlayer(view, "org.example.player", "org.example.player.Play");
        // With a saved default player, tapping "play with" starts it directly without showing the
        // chooser grid.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppSelectHelper.KEY_DEFAULT_PLAYER_PACKAGE, "org.example.player")
                .putString(AppSelectHelper.KEY_DEFAULT_PLAYER_ACTIVITY, "org.example.player.Play").commit();
        start(LOCAL);
        surfaceReady();
        view(R.id.btn_playwith).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_playwith).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.player.Play", started.getComponent().getClassName());
    }

    /**
     * Registers both the resolve info for the intent and the component, so the package manager can
     * list and resolve the player.
     */
    void addPlayer(Intent filter, String pkg, String cls) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = cls;
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(filter, info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, cls));
    }

    @Test
    public void batteryIconAndClock() {
        start(LOCAL);
        surfaceReady();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", 20);
        // Level 20 maps to the ic_battery_10 icon and level 95 to ic_battery_50.
        activity.sendBroadcast(battery);
        idle(10);
        assertEquals(R.drawable.ic_battery_10, resIdOf(view(R.id.battery_state).getBackground()));
        battery.putExtra("level", 95);
        activity.sendBroadcast(battery);
        idle(10);
        assertEquals(R.drawable.ic_battery_50, resIdOf(view(R.id.battery_state).getBackground()));

        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s of real time for the clock to show HH:MM.
        while (!text(R.id.textView_time).matches("\\d\\d:\\d\\d") && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertTrue(text(R.id.textView_time).matches("\\d\\d:\\d\\d"));

        // The clock stops with the screen and runs again when it starts.
        controller.pause().stop();
        // After stop the label is cleared; about 1.5 s of real time with the looper idling must
        // leave it empty, so the clock no longer updates.
        idle(200);
        ((TextView) view(R.id.textView_time)).setText("");
        end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            idle(100);
        }
        assertEquals("", text(R.id.textView_time));
        // Starting again refreshes the clock within 100 ms.
        controller.start();
        idle(100);
        assertTrue(text(R.id.textView_time).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void positionIsSavedOnStopAndUsedAtTheNextStart() throws Exception {
        start(LOCAL);
        surfaceReady();
        // After the seek and one second of playback, stop saves the position in seconds as the
        // string "43".
        mediaPlayer().seekTo(42000);
        idle(1000);
        controller.pause().stop();
        SharedPreferences history = RuntimeEnvironment.getApplication().getSharedPreferences("playHistory", 0);
        assertEquals("43", history.getString(LOCAL, null));

        // Leaving again while the video still loads keeps that position.
        VideoPlayerEx.getInstance().release();
        start(LOCAL);
        // Registered after start, so the reopened player is still in its 10000 ms load when the
        // activity stops; the saved "43" must remain.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(LOCAL), null), new ShadowMediaPlayer.MediaInfo(120000, 10000));
        surfaceReady();
        controller.pause().stop();
        assertEquals("43", history.getString(LOCAL, null));

        VideoPlayerEx.getInstance().release();
        start(LOCAL);
        surfaceReady();
        // A normal start then resumes near 43000 ms from the saved entry.
        awaitPosition(43000);
    }

    @Test
    public void privateBrowsingSavesNoPosition() {
        Context app = RuntimeEnvironment.getApplication();
        // The private_browsing flag sits in the app's default preferences file, and with it set
        // stopping writes no playHistory entry.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("private_browsing", true).commit();
        start(LOCAL);
        surfaceReady();
        idle(3000);
        controller.pause().stop();
        assertNull(app.getSharedPreferences("playHistory", 0).getString(LOCAL, null));
    }

    @Test
    public void pauseAndResumeFollowTheActivityAndQuitCloses() {
        start(LOCAL);
        surfaceReady();
        VideoPlayer player = find(VideoPlayer.class);
        // Pausing the activity pauses playback; resuming shows the controls, and quit finishes the
        // activity.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        idle(100);
        assertTrue(shown(R.id.control_view));

        view(R.id.btn_quit).performClick();
        assertTrue(activity.isFinishing());
    }
}
