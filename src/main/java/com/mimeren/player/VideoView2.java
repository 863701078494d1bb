/*
 * A SurfaceView that plays one video through the shared PlaybackController and relays its events
 * to a PlayStateListener. openVideo picks or builds the controller and registers this view as its
 * PlayerListener. Once a surface exists, it attaches the display and prepares at lastPosition;
 * SurfaceCallback does the same when the surface appears later. The controller's onPrepared then
 * sizes the surface and either starts playback or reports a paused state. While playing,
 * PositionHandler posts a message every second that refreshes lastPosition and reports progress;
 * pause, seek, completion and error cancel those messages. Positions kept here are in seconds,
 * while the controller works in milliseconds.
 */
package com.mimeren.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.a;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public final class VideoView2 extends SurfaceView
  implements View.OnClickListener, PlayerListener
{
  private Uri uri = null;
  PlaybackController player = null;
  SurfaceHolder surfaceHolder = null;
  /**
   * Receives surface creation and destruction; it is what attaches the display and starts
   * preparing when openVideo ran before the surface existed.
   */
  private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
  private int videoWidth;
  private int videoHeight;
  /**
   * Duration in seconds as last read by getDuration, or -1 when there is no player.
   */
  private double cachedDuration;
  /**
   * Resume point in whole seconds; prepareAtSavedPosition turns it into the controller's seek
   * target, and PositionHandler and saveAndRelease keep it current.
   */
  protected int lastPosition;
  int bufferPercent = 0;

  private boolean startOnPrepare = false;
  /**
   * When true, losing the surface releases the engine; when false, only the display is detached so
   * playback state survives.
   */
  boolean releaseOnDetach = false;
  PlayStateListener listener;
  @SuppressLint({ "HandlerLeak" })
  private final Handler positionHandler = new PositionHandler(this);

  public VideoView2(Context context)
  {
    super(context);

    getHolder().addCallback(this.surfaceCallback);

    this.videoWidth = 0;
    this.videoHeight = 0;

    setFocusable(true);
    setFocusableInTouchMode(true);
    getHolder().setType(3);
    getHolder().setFormat(4);
    requestFocus();
  }

  public void setStartOnPrepare(boolean startOnPrepare)
  {
    this.startOnPrepare = startOnPrepare;
  }

  /**
   * Pauses other music with a broadcast, then drops any current player. It reuses the given
   * controller if its state is not -1, or else attaches a new engine to the singleton and sets the
   * URI. Preparation starts now only if a surface already exists. Returns false and reports error
   * 1 when the source is rejected.
   */
  public boolean openVideo(int pos, Uri uri, boolean autoplay, PlaybackController controller, boolean stop)
  {
    this.releaseOnDetach = stop;
    this.lastPosition = pos;
    Intent stopMusic = new Intent("com.android.music.musicservicecommand");
    stopMusic.putExtra("command", "pause");
    getContext().sendBroadcast(stopMusic);

    this.uri = uri;
    // Because the controller is a singleton with static state, releasing here sets its state to
    // -1, so a passed controller is reused only when this view held no player.
    release();
    try {
      PlaybackController controller2;
      if ((controller != null) && (controller.getPlayerState() != -1)) {
        controller2 = controller;
        this.player = controller2;
      } else {
        MediaControl engine = a.a(0, getContext());
        controller2 = PlaybackController.getInstance();
        // The seek target given here is replaced by prepareAtSavedPosition, which sets
        // lastPosition times 1000 before preparing.
        controller2.attachEngine(engine, pos);
        this.player = controller2;
        this.player.setDataSource(this.uri, null);
      }

      // Sizes, duration and buffer level are reset so the next onMeasure and progress reports do
      // not use the previous video's values.
      this.videoHeight = 0;
      this.videoWidth = 0;
      this.cachedDuration = -1.0D;
      this.bufferPercent = 0;

      controller2.setPlayerListener(this);

      controller = controller2; } catch (IllegalArgumentException ex) {
      Log.e("Dolphin Player", "Unable to open content: " + this.uri, ex);
      if (this.listener != null)
        this.listener.onError(1);
      return false;
    }
    // Without a holder the engine has nowhere to draw, so preparing is left to
    // SurfaceCallback.surfaceCreated.
    if (this.surfaceHolder != null) {
      controller.setDisplay(this.surfaceHolder);
      PlaybackController.setKeepScreenOn(true);
      prepareAtSavedPosition();
    }
    this.startOnPrepare = autoplay;
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Shrinks one side to keep the video's aspect ratio. For example, a 1920x1080 video in a
    // 1000x1000 space gives 1920*1000 > 1000*1080, so height becomes 1000*1080/1920 = 562.
    int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
    int height = getDefaultSize(this.videoHeight, heightMeasureSpec);

    if ((this.videoWidth > 0) && (this.videoHeight > 0))
      if (this.videoWidth * height > width * this.videoHeight)
        height = width * this.videoHeight / this.videoWidth;
      else if (this.videoWidth * height < width * this.videoHeight)
        width = height * this.videoWidth / this.videoHeight;
    setMeasuredDimension(width, height);
  }

  /**
   * Reports a tick at once, then lets the handler take over one second later.
   */
  private void schedulePositionUpdate()
  {
    if (this.listener != null) {
      this.listener.onTick();
    }
    this.positionHandler.sendEmptyMessageDelayed(0, 1000L);
  }

  public int getPositionSeconds() {
    // Falls back to lastPosition while the engine reports 0, which the controller does whenever it
    // is not prepared; a position of 12.7 seconds returns 12.
    return getCurrentPosition() <= 0.0D ? this.lastPosition : (int)getCurrentPosition();
  }

  /**
   * Pending updates are cancelled before rescheduling so two update chains never run at once; sec
   * is converted to milliseconds for the controller.
   */
  public void seekTo(int sec) {
    cancelPositionUpdates();
    if (this.player != null) {
      this.player.seekTo(sec * 1000);
      schedulePositionUpdate();
    }
  }

  public void start() {
    if (this.player != null)
      this.player.start();
  }

  public void cancelPositionUpdates()
  {
    this.positionHandler.removeMessages(0);
  }

  public void setListener(PlayStateListener listener) {
    this.listener = listener;
  }

  /**
   * Keeps the position in seconds and drops the reference without calling releaseEngine, so the
   * shared controller keeps its engine.
   */
  public void saveAndRelease() {
    cancelPositionUpdates();
    if (this.player != null) {
      this.lastPosition = getPositionSeconds();
      this.player = null;
    }
  }

  /**
   * The controller applies this millisecond seek target in its onPrepared, once the duration is
   * known.
   */
  public void prepareAtSavedPosition()
  {
    if (this.listener != null) {
      this.listener.onPreparing();
    }
    if (this.player != null) {
      this.player.setSeekTarget(this.lastPosition * 1000);
      this.player.prepare(getContext());
    }
  }

  public void pause()
  {
    if (this.player != null) {
      this.player.pause();
      cancelPositionUpdates();
      if (this.listener != null)
        this.listener.onPaused();
    }
  }

  public void play()
  {
    // States 2 and 3 mean prepared or playing, so a plain start is enough; any other state,
    // including no player, reopens the stored URI with autoplay at lastPosition.
    if ((this.player != null) && ((this.player.getPlayerState() == 2) || (this.player.getPlayerState() == 3)))
    {
      this.player.start();
      cancelPositionUpdates();
      schedulePositionUpdate();
    } else {
      openVideo(this.lastPosition, this.uri, true, null, this.releaseOnDetach);
    }

    // onStarted is reported on both paths, including when the reopen fails.
    if (this.listener != null)
      this.listener.onStarted();
  }

  public double getCurrentPosition()
  {
    // Converts the controller's milliseconds to seconds; the controller itself returns 0 unless it
    // is prepared.
    return this.player == null ? 0.0D : PlaybackController.getEngineCurrentPosition() / 1000.0D;
  }

  public double getDuration()
  {
    // Before preparation the controller returns -1, which comes out here as -0.001 seconds.
    if (this.player == null) {
      this.cachedDuration = -1.0D;
      return this.cachedDuration;
    }

    this.cachedDuration = (this.player.getDuration() / 1000.0D);
    return this.cachedDuration;
  }

  public int getBufferPercent() {
    return this.bufferPercent;
  }

  public boolean isPlaying() {
    return this.player == null ? false : this.player.isPlaying();
  }

  public boolean isPaused() {
    // Anything not playing counts as paused, including an unprepared or released player.
    return !isPlaying();
  }

  @Override
  public void onClick(View view)
  {
  }

  public int getState() {
    // Reports 4 when no player is attached; otherwise it reports the controller's state, where 3
    // means playing.
    return this.player == null ? 4 : this.player.getPlayerState();
  }

  public void release() {
    if (this.player != null) {
      cancelPositionUpdates();
      this.player.releaseEngine();
      this.player = null;
    }
  }

  @Override
  public void onStateChanged(int state) {
    // Only the paused notification (2) matters here; the 1 sent by the controller's start is
    // ignored.
    if (state == 2) {
      cancelPositionUpdates();
      if (this.listener != null)
        this.listener.onPaused();
    }
  }

  /**
   * Runs from the controller's onPrepared. It fixes the surface buffer to the video's size when
   * both sides are known, then either pushes one progress snapshot and reports paused, or starts
   * ticking and playing and clears startOnPrepare so a later prepare will not start on its own.
   */
  @Override
  public void onPrepared(MediaControl player) {
    this.videoWidth = player.getVideoWidth();
    this.videoHeight = player.getVideoHeight();
    if ((this.videoHeight != 0) && (this.videoWidth != 0)) {
      getHolder().setFixedSize(this.videoWidth, this.videoHeight);
    }

    if (!this.startOnPrepare) {
      if (this.listener != null) {
        this.listener.onTick();
        this.listener.updateProgress(getCurrentPosition(), this.bufferPercent, getDuration());
        this.listener.onPaused();
      }
      return;
    }
    if ((this.player != null) && (this.startOnPrepare)) {
      Log.e("Dolphin Player", "onPrepared");
      schedulePositionUpdate();
      start();
      this.startOnPrepare = false;
    }
  }

  @Override
  public void onVideoSizeChanged(MediaControl player, int width, int height)
  {
    Log.e("Dolphin Player", "onVideoSizeChanged:" + width + "," + height);
    this.videoWidth = player.getVideoWidth();
    this.videoHeight = player.getVideoHeight();
    if ((this.videoWidth != 0) && (this.videoHeight != 0))
      getHolder().setFixedSize(this.videoWidth, this.videoHeight);
  }

  @Override
  public void onCompletion()
  {
    Log.e("Dolphin Player", "onCompletion:");
    cancelPositionUpdates();
    if (this.listener != null)
      this.listener.onCompletion();
  }

  @Override
  public boolean onInfo(int what, int extra)
  {
    // Only buffering start and end reach the listener; the other codes are just logged, and false
    // is always returned.
    switch (what) {
    case 800:
      Log.e("Dolphin Player", "MEDIA_INFO_BAD_INTERLEAVING:");
      break;
    case 801:
      Log.e("Dolphin Player", "MEDIA_INFO_NOT_SEEKABLE:");
      break;
    case 802:
      Log.e("Dolphin Player", "MEDIA_INFO_METADATA_UPDATE:");
      break;
    case 700:
      Log.e("Dolphin Player", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
      break;
    case 701:
      Log.e("Dolphin Player", "MEDIA_INFO_BUFFERING_START:");
      if (this.listener != null)
        this.listener.onBufferingStart();
      break;
    case 702:
      Log.e("Dolphin Player", "MEDIA_INFO_BUFFERING_END:");
      if (this.listener != null)
        this.listener.onBufferingEnd();
      break;
    case 3:
      Log.e("Dolphin Player", "MEDIA_INFO_VIDEO_RENDERING_START:");
    }return false;
  }

  @Override
  public void onBufferingUpdate(int percent)
  {
    // Stored only; PositionHandler and onPrepared read it when reporting progress.
    this.bufferPercent = percent;
  }

  @Override
  public boolean onError(int what, int extra) {
    // ErrorAdapter has already released the engine by now. The listener gets extra rather than
    // what, and returning true marks the error as handled.
    cancelPositionUpdates();
    Log.e("Dolphin Player", "onError:" + what + "extra:" + extra);
    if (this.listener != null)
      this.listener.onError(extra);
    return true;
  }

  @Override
  public void onTimedText(String text, String attr1, String attr2)
  {
    if (this.listener != null)
      this.listener.onTimedText(text, attr1, attr2);
  }

  @Override
  public void onTick()
  {
  }
}
