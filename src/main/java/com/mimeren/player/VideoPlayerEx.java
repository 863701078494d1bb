/*
 * Wraps one IVideoPlayer behind a lazily created singleton that tracks its own playback state and
 * ignores or defers calls that the state does not allow. The usual order is init with a player and
 * start position, then setVideoURI or setDataSource, then prepare, which starts asynchronous
 * preparation. The player's prepared callback runs didOnPrepared, which applies the seek, looping
 * and pause requests saved while preparing. While a seek is pending, start, pause and surface
 * changes are recorded and replayed in the seek-complete callback. A Timer created by start
 * forwards time updates every 250 ms; pause, reset, stopPlayback and release cancel it.
 */
package com.mimeren.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerEx {
    public static final int STATE_ERROR = -1;
    public static final int STATE_INITIALIZED = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_CHANGE_COMPLETED = 3;
    public static final int STATE_RESETTED = 4;
    public static final int STATE_PAUSED = 5;
    /**
     * Never stored in mCurrentState by the shown code; getCurrentState reports it while playing,
     * and seeks use it as mTargetState. It shares the value 3 with STATE_CHANGE_COMPLETED.
     */
    public static final int STATE_PLAYING = 3;

    /**
     * Values sent to VideoPlayerListener.onPlayStateChange; the shown code sends only PLAYING and
     * PAUSED.
     */
    public static final int STATE_CHANGE_PLAYING = 1;
    public static final int STATE_CHANGE_PAUSED = 2;
    public static final int STATE_CHANGE_BUFFING = 4;
    public static final int STATE_CHANGE_BUEEF_END = 5;


    /**
     * Milliseconds, used both as the first delay and as the repeat interval of the time-update
     * task.
     */
    private static final int TIMEUPDATE_PERIOD = 250;
    private static final String SCHEME_RTSP = "rtsp";
    /**
     * Records which surface setter onSeekComplete must replay, because setDisplay or
     * setSurfaceTexture was called during a seek.
     */
    private static final int DELAY_SET_NONE = 0;
    private static final int DELAY_SET_SURFACE = 1;
    private static final int DELAY_SET_DISPLAY = 2;


    static final String tag = "player";

    private static VideoPlayerEx instancEx =  null;

    /**
     * The player, timer and state are static, so they belong to the class rather than to the
     * single instance.
     */
    protected static IVideoPlayer mPlayer = null;
    protected static Timer mTimer;
    protected static int mCurrentState = STATE_ERROR;

    protected Uri mUri;
    protected Map<String, String> mHeaders;
    /**
     * Position in milliseconds to seek to once prepared; init, setSaveSeekTime and any seekTo made
     * before PREPARED write it, and didOnPrepared reads it.
     */
    protected int mSaveSeekTime;
    protected int mVideoLayerId;
    /**
     * Set by pause while PREPARING, cleared by start while PREPARING, and consumed and cleared by
     * didOnPrepared.
     */
    protected boolean mPauseDuringPreparing;        //准备期间是否请求了暂停


    /**
     * java.util.Timer runs this on its own background thread, so onTimeupdate is not called on the
     * thread that called start.
     */
    private static final class TimeupdateTask extends TimerTask {
        private OnTimeUpdateListener mListener;

        public TimeupdateTask(OnTimeUpdateListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {
            if (mListener != null) {
                mListener.onTimeupdate();
            }
        }
    }

    public interface OnTimeUpdateListener {
        public void onTimeupdate();
    }

    public interface VideoPlayerListener {
        public void onPrepared(IVideoPlayer vp);

        public void onTimeupdate();

        public void onSeekComplete(IVideoPlayer vp);

        public void onBufferingUpdate(final IVideoPlayer mp, int percent);

        public boolean onError(IVideoPlayer vp, final int what, final int extra);

        public void onCompletion(IVideoPlayer vp);

        public void onVideoSizeChanged(IVideoPlayer vp, int width, int height);

        public boolean onInfo(IVideoPlayer vp, int what, int extra);

        public void trackEvent(String category, String action, String label);

        public void onPlayStateChange(int newState);
    }

    private VideoPlayerEx() {
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static VideoPlayerEx getInstance() {
        if (instancEx == null) {
            instancEx = new VideoPlayerEx();
        }
        return instancEx;
    }

    /**
     * Set by prepare when preparation can be skipped. didOnPrepared reads it to pick the
     * seek-to-current-position branch, and then prepare clears it.
     */
    private boolean mSkipPrepare = false;
    private int mTargetState = -1; // seek结束后的目标状态：play or pause
    /**
     * True from a qualifying seekTo until onSeekComplete. While it is true, start, pause and the
     * surface setters only record their request.
     */
    private boolean mIsSeeking = false;
    /**
     * Only reported by isPlaying in PREPARED state; in other states isPlaying returns false
     * whatever this holds.
     */
    private boolean mIsPlaying = false;
    private int mDelaySetSurface = DELAY_SET_NONE;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceTexture mSurfaceTexture = null;

    private boolean mSetLoopDuringPreparing = false; // 存储在prepared之前调用loop的结果
    private boolean mSaveLooping = false;
    /**
     * Cached from the player in didOnPrepared; -1 until the first preparation completes.
     */
    private int mDuration = -1;

    public void init(IVideoPlayer player, int seektime) {
        // A non-null player replaces the current one, and the old one is released. With null and
        // no current player, mPlayer stays null but the state still becomes INITIALIZED. With null
        // and a current player, the current player and its state are kept.
        if (mPlayer == null || player != null) {
            //释放掉之前的播放，准备新的播放
            if (mPlayer != null) {
                mPlayer.release();
            }

            mPlayer = player;
            mCurrentState = STATE_INITIALIZED;
        }
        // The seek time is stored even when the player is not replaced.
        mSaveSeekTime = seektime;

        mPauseDuringPreparing = false;
        // Only a new player stops the old timer and clears the seek, looping and playing flags;
        // init(null, t) keeps them.
        if (player != null) {
            stopUpdateTimer();//停止之前的时间更新timer
            resetState();
        }

        // Installs the internal listeners on every call. This overrides listeners set directly
        // through setOnVideoSizeChangedListener or setOnBufferingUpdateListener.
        if (mPlayer != null) {
            // 初始化listener
            mPlayer.setOnPreparedListener(mInternalOnPreparedListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mPlayer.setOnCompletionListener(mCompletionListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnVideoSizeChangedListener(mChangedListener);
            mPlayer.setOnInfoListener(mInfoListener);
            mPlayer.setOnTrackListener(mTrackListener);
            mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        }
    }

    public void setVideoPlayerListener(VideoPlayerListener listener) {
        mListener = listener;
    }

    public void setOnTimeUpdateListener(OnTimeUpdateListener litener) {
        this.mOnTimeUpdateListener = litener;
    }

    /**
     * Goes straight to the player and replaces the internal listener, so
     * VideoPlayerListener.onVideoSizeChanged is not called until init installs it again.
     */
    public void setOnVideoSizeChangedListener(IVideoPlayer.OnVideoSizeChangedListener vl) {
        if (mPlayer != null) {
            mPlayer.setOnVideoSizeChangedListener(vl);
        }
    }

    public void setOnBufferingUpdateListener(IVideoPlayer.OnBufferingUpdateListener listener) {
        if (mPlayer != null) {
            mPlayer.setOnBufferingUpdateListener(listener);
        }
    }

    public void setDisplay(SurfaceHolder sh) {
        if (mPlayer != null) {
            // A later call during the same seek overwrites the stored holder; onSeekComplete
            // applies only the last one.
            if (mIsSeeking) {
                // 如果在seek过程中，暂存surface，等seek结束了恢复
                mDelaySetSurface = DELAY_SET_DISPLAY;
                mSurfaceHolder = sh;
            } else {
                mPlayer.setDisplay(sh);
            }
        }
    }

    public void reset() {
        // Skips the player's reset when already RESETTED. The timer and flags are cleared in every
        // case.
        if (mCurrentState != STATE_RESETTED) {
            if (mPlayer != null) {
                mPlayer.reset();
            }
        }

        stopUpdateTimer();
        resetState();

        mCurrentState = STATE_RESETTED;
    }

    /**
     * Only stores the source; prepare passes it to the player's setDataSource.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
    }

    /**
     * Acts only in PREPARED or PREPARING; other states make it a no-op. In PREPARING it only
     * cancels a pause requested during preparation.
     */
    public void start() {
        if (mCurrentState == STATE_PREPARED) {
            
            // An existing timer is kept, so calling start again does not add a second task. The
            // first update fires about 250 ms after creation.
            if (mTimer == null) {
                Log.w("Media","new timer:");
                mTimer = new Timer();
                mTimer.schedule(new TimeupdateTask(mOnTimeUpdateListener), TIMEUPDATE_PERIOD, TIMEUPDATE_PERIOD);
            }

            if (mPlayer != null) {
                mIsPlaying = true;

                // With a seek pending, playback resumes in onSeekComplete, which calls start again
                // after clearing mIsSeeking.
                if (mIsSeeking) {
                    mTargetState = STATE_PLAYING;
                } else {
                    mPlayer.start();
                    setPlayerBuffering(false);
                    if (mListener != null) {
                        mListener.onPlayStateChange(STATE_CHANGE_PLAYING);
                    }
                }
            }
        } else if (mCurrentState == STATE_PREPARING) {
            mPauseDuringPreparing = false;
        }
    }

    public boolean getPlayerBuffering() {
        return mPlayerBuffering;
    }
    public void setPlayerBuffering(boolean playerBuffering) { mPlayerBuffering = playerBuffering;}

    /**
     * Pauses only when isPlaying is true. During a seek it records the target and returns before
     * stopUpdateTimer, so the timer keeps running until onSeekComplete pauses. In any other state
     * it still stops the timer.
     */
    public void pause() {
        if (isPlaying()) {
            if (mPlayer == null) {
                return;
            }
            mIsPlaying = false;

            if (mIsSeeking) {
                mTargetState = STATE_PAUSED;
                return;
            } else {
                mPlayer.pause();
            }

        } else if (mCurrentState == STATE_PREPARING) {
            mPauseDuringPreparing = true;
        }

        stopUpdateTimer();
    }

    /**
     * Dispatches PAUSED even when pause changed nothing, for example when not yet prepared.
     */
    public void pauseAndDispatch() {
        pause();
        if (mListener != null) {
            mListener.onPlayStateChange(STATE_CHANGE_PAUSED);
        }
    }

    public boolean isPlaying() {
        if (mCurrentState == STATE_PREPARED && mPlayer != null) {
            return mIsPlaying;
        } else {
            return false;
        }
    }


    /**
     * Returns -1 outside PREPARED, 0 when prepared without a player, and otherwise the duration
     * cached in didOnPrepared.
     */
    public int getDuration() {
        if (mCurrentState == STATE_PREPARED) {
            if (mPlayer == null) {
                return 0;
            }
            return mDuration;
        } else {
            return -1;
        }
    }

    public void seekTo(int msec) {
        // Outside PREPARED or without a player, msec is kept in mSaveSeekTime and didOnPrepared
        // seeks there later.
        if (mCurrentState == STATE_PREPARED && mPlayer != null) {
            // The seeking flag, which defers other calls, is set only for the stream player and
            // non-RTSP sources; other seeks are not waited on.
            if (mPlayer.getPlayerType() == 0 && mUri != null
                    && !SCHEME_RTSP.equalsIgnoreCase(mUri.getScheme())) {
                mIsSeeking = true;
            }
            mPlayer.seekTo(msec);
        } else {
            mSaveSeekTime = msec;
        }
    }

    public int getCurrentPosition() {
        if (mCurrentState == STATE_PREPARED && mPlayer != null) {
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int getCurrentState() {
        // Overlays the derived playing state on the stored one. For example, PREPARED with
        // mIsPlaying true reports 3.
        return isPlaying() ? STATE_PLAYING : mCurrentState;
    }


    public void stopPlayback() {
        // Stops and resets the player only in PREPARED; flags are cleared before stopping. The
        // timer is stopped in every state.
        if (mCurrentState == STATE_PREPARED) {
            if (mPlayer == null) {
                return;
            }
            resetState();
            mPlayer.stop();
            mPlayer.reset();
            mCurrentState = STATE_RESETTED;
        }

        stopUpdateTimer();
    }


    public int getVideoWidth() {
        return mPlayer != null ? mPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mPlayer != null ? mPlayer.getVideoHeight() : 0;
    }

    public void prepare(Context context) throws IOException {
        if (mPlayer != null) {
            // Prepare is skipped when it is already under way or done. mCurrentState can hold 3
            // only if set outside the shown code.
            mSkipPrepare = mCurrentState == STATE_PREPARING //已经在准备，跳过
                    || mCurrentState == STATE_PREPARED //已经准备完成，跳过
                    || mCurrentState == STATE_PLAYING; //inline嵌入式创建新实例，发现已经在播放了，跳过

            if (!mSkipPrepare) {
                try {
                    // Exceptions are logged, leave the state at STATE_ERROR and reach the caller
                    // as an IOException.
                    mPlayer.setDataSource(context, mUri, mHeaders);
                    mPlayer.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.e(tag,"prepare  IllegalArgumentException");
                    mCurrentState = STATE_ERROR;
                    throw new IOException(e);
                } catch (IllegalStateException e) {
                    Log.e(tag,"prepare  IllegalStateException");
                    e.printStackTrace();
                    mCurrentState = STATE_ERROR;
                    throw new IOException(e);
                } catch (IOException e) {
                    Log.e(tag,"prepare  IOException");
                    e.printStackTrace();
                    mCurrentState = STATE_ERROR;
                    throw e;
                }
                // Reached only after both calls succeed. The prepared callback moves the state
                // from PREPARING to PREPARED.
                mCurrentState = STATE_PREPARING;
                Log.d(tag, "need to prepare");
            } else {
                // 已经准备好的状态下，模拟准备好后的下一步
                Log.d(tag, "don't need to prepare");
                // Excludes PREPARING (1) from the replay. While mSkipPrepare is still true,
                // didOnPrepared can take its seek-to-current-position branch; the flag is cleared
                // right after.
                if (mCurrentState >= STATE_PREPARED) {
                    Log.d(tag, "don't need to prepare,already prepared in inline mode.start");
                    didOnPrepared(mPlayer);
                }
                mSkipPrepare = false;
            }


        }
    }

    /**
     * Order matters: the state must be PREPARED first, so that seekTo, setLooping and pause reach
     * the player instead of being saved again.
     */
    private void didOnPrepared(IVideoPlayer vp) {
        mCurrentState = STATE_PREPARED;
        if (mPlayer != null) {
            mDuration = mPlayer.getDuration();
        }

        // Example: saved 30000, duration 120000, position 0, so it seeks to 30000. With a saved 0
        // at position 0, the first test fails, and only a skipped prepare while not playing
        // re-seeks. A saved -1 matches neither branch.
        if (mSaveSeekTime >= 0 && mSaveSeekTime <= mDuration && mSaveSeekTime > getCurrentPosition()) {
            seekTo(mSaveSeekTime);
        } else if (mSaveSeekTime >= 0 && mSaveSeekTime <= mDuration && !isPlaying() && mSkipPrepare) {
            //跳过准备且未在播放时，seek到当前位置
            seekTo(getCurrentPosition());
        }

        // 应用准备期间保存的循环设置
        if (mSetLoopDuringPreparing) {
            // The state is now PREPARED, so this call reaches the player instead of being saved
            // again.
            setLooping(mSaveLooping);
            mSetLoopDuringPreparing = false;
        }

        // notify the listener

        if (mListener != null) {
            // The listener runs after the seek and looping are applied, and before the deferred
            // pause.
            mListener.onPrepared(vp);
        }

        // 准备期间请求过暂停，则暂停
        if (mPauseDuringPreparing) {
            // If the listener's onPrepared started playback, this pauses it, or records the pause
            // when a seek is pending. Otherwise it only stops the timer.
            pause();
            if (mListener != null) {
                mListener.onPlayStateChange(STATE_CHANGE_PAUSED);
            }
            mPauseDuringPreparing = false;
        }
    }


    private IVideoPlayer.OnPreparedListener mInternalOnPreparedListener = new IVideoPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IVideoPlayer vp) {
            didOnPrepared(vp);
        }
    };

    private OnTimeUpdateListener mOnTimeUpdateListener = new OnTimeUpdateListener() {

        @Override
        public void onTimeupdate() {
            // Runs on the timer thread and drops ticks outside PREPARED or during a seek.
            if (mListener != null && mCurrentState == VideoPlayerEx.STATE_PREPARED && !mIsSeeking) {
                //seek过程中不回调时间更新
                mListener.onTimeupdate();
            }
        }
    };

    private VideoPlayerListener mListener;


    private IVideoPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IVideoPlayer.OnBufferingUpdateListener() {

        public void onBufferingUpdate(final IVideoPlayer mp, int percent) {
            if (mListener != null) {
                mListener.onBufferingUpdate(mp, percent);
            }

        }
    };

    private IVideoPlayer.OnErrorListener mErrorListener = new IVideoPlayer.OnErrorListener() {

        @Override
        public boolean onError(IVideoPlayer vp, int what, int extra) {
            // Releases first, so the player is already released and null, and the state is ERROR,
            // when the listener sees the error. Without a listener it reports the error as
            // unhandled.
            release();
            return mListener != null ? mListener.onError(vp, what, extra) : false;
        }
    };

    private IVideoPlayer.OnInfoListener mInfoListener = new IVideoPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IVideoPlayer vp, int what, int extra) {
            return mListener != null ? mListener.onInfo(vp, what, extra) : false;
        }
    };

    private IVideoPlayer.OnCompletionListener mCompletionListener = new IVideoPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IVideoPlayer vp) {
            if (mListener != null) {
                mListener.onCompletion(vp);
            }
        }
    };

    private IVideoPlayer.OnVideoSizeChangedListener mChangedListener = new IVideoPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IVideoPlayer vp, int width, int height) {
            if (mListener != null) {
                mListener.onVideoSizeChanged(vp, width, height);
            }
        }
    };



    private IVideoPlayer.onTrackListener mTrackListener = new IVideoPlayer.onTrackListener() {

        public void trackEvent(String category, String action, String label) {
            if (mListener != null) {
                mListener.trackEvent(category, action, label);
            }
        }
    };

    private IVideoPlayer.OnSeekCompleteListener mSeekCompleteListener = new IVideoPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IVideoPlayer vp) {
            // Cleared before replaying so that start, pause and the surface setters act on the
            // player directly instead of deferring again.
            mIsSeeking = false;

            try {
                switch (mTargetState) {
                    case STATE_PLAYING:
                        // start acts only if the state is still PREPARED, which also restarts the
                        // timer if it was stopped.
                        start();
                        break;
                    case STATE_PAUSED:
                        // pause acts only when isPlaying is true, so the flag is forced true to
                        // make it pause the player and stop the timer.
                        mIsPlaying = true;
                        pause();
                        break;
                    default:

                        break;
                }
            } catch (IllegalArgumentException e) {
                Log.e(tag,"onSeekComplete  IllegalArgumentException");
            }
            //seek完毕后恢复暂存的surface
            switch (mDelaySetSurface) {
                case DELAY_SET_SURFACE:
                    setSurfaceTexture(mSurfaceTexture);
                    break;
                case DELAY_SET_DISPLAY:
                    setDisplay(mSurfaceHolder);
                    break;
                default:
                    break;
            }
            // Also clears the target and the stored surfaces, so the next seek starts with nothing
            // pending.
            resetSeekingState();

        }
    };


    /**
     * start clears it; any other writes go through setPlayerBuffering or the public field.
     */
    public boolean mPlayerBuffering = false; //播放器是否在缓冲中
    /**
     * Only stored and returned in the shown code; nothing here acts on it.
     */
    private boolean isStartWhenPrepared = false;

    public void setStartWhenPrepared(boolean willPlay) {
        isStartWhenPrepared = willPlay;
    }


    public boolean getStartWhenPrepared() {
        return isStartWhenPrepared;
    }


    public void setScreenOnWhilePlaying(boolean value) {
        if (mPlayer != null) {
            mPlayer.setScreenOnWhilePlaying(value);
        }
    }

    public void setWakeMode(Context context, int mode) {
        if (mPlayer != null) {
            mPlayer.setWakeMode(context, mode);
        }
    }

    public int getPlayerType() {
        return mPlayer != null ? mPlayer.getPlayerType() : -1;
    }

    public void release() {
        // After this, mPlayer is null, so calls that need a player do nothing until init supplies
        // a new one.
        mCurrentState = STATE_ERROR;

        stopUpdateTimer();
        resetState();

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }


    public void setOrientation(int orientation) {
        if (mPlayer != null) {
            mPlayer.setOrientation(orientation);
        }
    }

    public void setSaveSeekTime(int time) {
        mSaveSeekTime = time;
    }

    /**
     * Stores the uri and headers like setVideoURI; the player receives them in prepare.
     */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mUri = uri;
        mHeaders = headers;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (mPlayer != null) {
            if (mIsSeeking) {
                // 如果在seek过程中，surface暂存，等seek结束了恢复
                mDelaySetSurface = DELAY_SET_SURFACE;
                mSurfaceTexture = surfaceTexture;
            } else {
                mPlayer.setSurfaceTexture(surfaceTexture);
            }
        }
    }

    public void setLooping(boolean isLooping) {
        if (mPlayer != null) {
            // Without a player the request is dropped. Before PREPARED only the last value is
            // kept, and didOnPrepared applies it.
            if (mCurrentState != STATE_PREPARED) { //准备未完成时不要直接调用该方法
                // 如果prepare没结束就直接调用loop，要做特殊处理：记录参数，prepare结束后做一次真正的调用
                mSaveLooping = isLooping;
                mSetLoopDuringPreparing = true;
            } else {
                mPlayer.setLooping(isLooping);
            }
        }
    }

    public boolean pauseDuringPreparing() {
        return mPauseDuringPreparing;
    }

    private void resetSeekingState() {
        mTargetState = -1;
        mIsSeeking = false;
        mDelaySetSurface = DELAY_SET_NONE;
        mSurfaceHolder = null;
        mSurfaceTexture = null;
    }

    /**
     * Does not clear mPauseDuringPreparing or mSaveSeekTime; init and didOnPrepared handle those.
     */
    private void resetState() {
        resetSeekingState();
        mIsPlaying = false;
        mSaveLooping = false;
        mSetLoopDuringPreparing = false;
    }


    /**
     * Clearing the field makes the next start create a fresh Timer, because a cancelled Timer
     * cannot schedule again.
     */
    private void stopUpdateTimer() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

}
