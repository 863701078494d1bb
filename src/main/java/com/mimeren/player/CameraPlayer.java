/*
 * Presents the device camera preview through the IVideoPlayer interface, so a video view can show
 * a live camera feed as if it were a stream. Media calls such as seeking and data sources do
 * nothing. Instead, registering the prepared and info listeners posts fake prepared and buffering
 * start/end events to a handler. The camera is opened lazily by acquireCamera, and a static field
 * records the one player that owns it, so only one player holds the camera at a time.
 * setCameraType must pick a facing before any camera can open; stop, pause and release all free
 * the camera and reset that facing.
 */
package com.mimeren.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CameraPlayer implements IVideoPlayer, Camera.ErrorCallback{
    
    /**
     * Means no facing is chosen; while mCameraType holds it, openOneCamera opens nothing.
     */
    public static final int CAMERA_TYPE_INVALID = -1;
    private static final int SIMULATE_BUFFER_STARTED = 0;
    private static final int SIMULATE_BUFFER_ENDED = 1;
    private static final int SIMULATE_PREPARED = 2;
    
    /**
     * Compared with CameraInfo.facing, so it holds a facing value; static and shared by all
     * players.
     */
    private static int mCameraType = CAMERA_TYPE_INVALID;

    private Camera mCamera;
    private SurfaceHolder mDisplay;
    private SurfaceTexture mSurfaceTexture;
    private Context mContext;
    private int mPlayerType = 1;
    private OnPreparedListener mPreparedListener;
    private OnInfoListener mInfoListener;
    private OnErrorListener mErrorListener;
    private Handler mHandler;
    private boolean mIsPlaying = false;
    /**
     * Set to the player currently holding an open camera and cleared on release; isCameraAvailable
     * and acquireCamera both refuse while it is set.
     */
    private static CameraPlayer sCameraPlayerInstance = null;
    /**
     * Last orientation in degrees from convertRotationToOrientation; 90 or -90 makes the reported
     * width the shorter preview side.
     */
    private int mOrientation = 90;
    /**
     * Cached preview size, shared with getDefaultCameraSize and cleared when the camera is
     * released.
     */
    private static Camera.Size sCameraSize = null;
    
    /*
     * Return true if camera is available.
     */
    public static boolean isCameraAvailable() {
        // True only when no player holds the camera and the device reports at least one camera.
        return (sCameraPlayerInstance == null && (Camera.getNumberOfCameras() > 0));
    }
    
    /*
     * Return the new player, or null if the camera is not available.
     */
    public static CameraPlayer createInstance(Context context) {
        CameraPlayer player = null;
        // Releasing the previous owner clears the static instance, so the availability check below
        // can pass.
        if (sCameraPlayerInstance != null) {
            sCameraPlayerInstance.release();
        }
        if (isCameraAvailable()) {
            player = new CameraPlayer(context);
        } else {
            Log.e("CameraPlayer", "Trying to create CameraPlayer while camera is not available.");
        }
        return player;
    }
    
    @SuppressLint("HandlerLeak")
    private CameraPlayer(Context context) {
        mContext = context;
        // Handler() binds to the looper of the constructing thread, so the fake events are
        // delivered there after the setter returns, not inside it.
        mHandler = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case SIMULATE_PREPARED:
                    mPreparedListener.onPrepared(CameraPlayer.this);
                    break;
                case SIMULATE_BUFFER_STARTED:
                    mInfoListener.onInfo(CameraPlayer.this, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                    break;
                case SIMULATE_BUFFER_ENDED:
                    mInfoListener.onInfo(CameraPlayer.this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                    break;
                default:
                    break;
                }
            }
        };
    }

    public int getPlayerType() {
        return mPlayerType;
    }

    public void setDataSource(Context context, Uri uri,
            Map<String, String> headers) {
        // do nothing

    }

    public void prepareAsync() throws IOException {
        // do nothing

    }

    /**
     * Set the listener to the callback
     */
    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        mPreparedListener = preparedListener;
        // For camera player, send message to inform the activity and do not care when it is called
        // since the preview is easy to finish. 
        mHandler.obtainMessage(SIMULATE_PREPARED).sendToTarget();
    }

    public void setOnCompletionListener(OnCompletionListener completionListener) {
        // do nothing

    }

    /**
     * Set the listener to the callback
     */
    public void setOnErrorListener(OnErrorListener errorListener) {
        mErrorListener = errorListener;
        
    }

    /**
     * Set the listener to the callback
     *
     */
    public void setOnInfoListener(OnInfoListener infoListener) {
        mInfoListener = infoListener;
        // For camera player, send message to inform the activity and do not care when it is called
        // since the preview is easy to finish.
        mHandler.obtainMessage(SIMULATE_BUFFER_STARTED).sendToTarget();
        // Both messages are queued in order, so the listener sees buffering start and then
        // buffering end.
        mHandler.obtainMessage(SIMULATE_BUFFER_ENDED).sendToTarget();
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener bufferingUpdateListener) {
        // do nothing
        
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener videoSizeChangedListener) {
        // do nothing

    }

    public void setOnTrackListener(onTrackListener trackListener) {
        // do nothing
        
    }
    
    public void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        // do nothing
        
    }

    /**
     * Opens the camera if needed and binds the preview. The holder is remembered only when binding
     * succeeds, so start can rebind it after a release.
     */
    public void setDisplay(SurfaceHolder display) {
        try {
            Camera camera = acquireCamera();
            if (camera != null) {
                camera.setPreviewDisplay(display);
                mDisplay = display;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        try {
            Camera camera = acquireCamera();
            if (camera != null) {
                WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
                int orientation = convertRotationToOrientation(wm.getDefaultDisplay().getRotation());
                // Adding 360 before the modulo turns -90 into 270, since setDisplayOrientation
                // takes 0, 90, 180 or 270.
                camera.setDisplayOrientation((orientation + 360) % 360);
                mOrientation = orientation;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    camera.setPreviewTexture(surfaceTexture);
                }
                // getParameters returns a copy each call, so the focus mode is set on one copy
                // and that same copy is passed to setParameters.
                Camera.Parameters params = camera.getParameters();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(params);
                mSurfaceTexture = surfaceTexture;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the camera preview.
     */
    public void start() {
        // Calling start while the preview is already running does nothing.
        if(!mIsPlaying){
            boolean needSetupDisplay = false;
            // A null camera here means it was never opened or was freed by pause or stop, which
            // also dropped its preview target.
            if(mCamera == null){
                needSetupDisplay = true;
            } 
            Camera camera = acquireCamera();
            if (camera != null) {  
                if(needSetupDisplay){
                    // The holder takes precedence over the texture when both were set.
                    if (mDisplay != null) {
                        setDisplay(mDisplay);
                    } else if (mSurfaceTexture != null) {
                        setSurfaceTexture(mSurfaceTexture);
                    }
                }           
                camera.startPreview();
                mIsPlaying = true;
            }
        }
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void stop() {
        releaseInternal();
    }
    
    public static Camera openOneCamera() {
        Camera camera = null;
        try {
            // Only cameras whose facing matches mCameraType are tried, and the first that opens is
            // returned; the result is null if none match or opening throws.
            if (mCameraType != CAMERA_TYPE_INVALID) {
                int numberOfCameras = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == mCameraType) {
                        camera = Camera.open(i);
                        if (camera != null) {
                            return camera;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return camera;
    }

    private Camera acquireCamera() {
        try {
            // Opens only when this player has no camera and no other player owns one; otherwise it
            // returns the current mCamera, which may be null.
            if (mCamera == null && sCameraPlayerInstance == null) {
                mCamera = openOneCamera();
                if (sCameraSize == null) {
                    sCameraSize = mCamera.getParameters().getPreviewSize();
                }
                if (mCamera != null) {
                    mCamera.setErrorCallback(this);
                    // Registering as the static owner makes isCameraAvailable false until
                    // releaseInternal clears it.
                    setCameraPlayerInstance(this);
                }
            } 
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return mCamera;
    }

    private void releaseInternal() {
        // Does nothing if no camera is open. Otherwise it also resets the facing, so setCameraType
        // is needed again before the next open.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mIsPlaying = false;
            sCameraSize = null;
            mCameraType = CAMERA_TYPE_INVALID;
            setCameraPlayerInstance(null);
        }
    }
    
    /*
     * set mCameraPlayer instance, used for release, it will be called when
     * new CameraPlayer instance is created and current Player is released.
     */
    private synchronized void setCameraPlayerInstance(CameraPlayer cameraPlayer) {
        sCameraPlayerInstance = cameraPlayer;
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void release() {
        releaseInternal();
    }

    public void pause() {
        // Pausing frees the camera rather than only stopping the preview; start later reopens it
        // and rebinds the saved display or texture.
        releaseInternal();

    }

    public void reset() {
        // do nothing
    }

    public int getDuration() {
        // 1 is a comparable value with 0. 
        return 1;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void seekTo(int msec) {
        // do nothing 
    }

    public boolean isPlaying() {

        return mIsPlaying;
    }

    public void setLooping(boolean looping) {
        // do nothing 
    }

    public int getVideoWidth() {
        int width = 0;
        Camera.Size size;
        if (mCamera != null) {
            size = mCamera.getParameters().getPreviewSize();
            if (size != null) {
                // With a 640x480 preview at orientation 90, the width is 480 and the height 640;
                // at 0 or 180 they swap to 640 and 480.
                width = Math.abs(mOrientation) == 90 ? Math.min(size.width, size.height) : Math.max(size.width, size.height);
            }
        }
        return width;
    }

    public int getVideoHeight() {
        int height = 0;
        Camera.Size size;
        if (mCamera != null) {
            size = mCamera.getParameters().getPreviewSize();
            if (size != null) {
                height = Math.abs(mOrientation) == 90 ? Math.max(size.width, size.height) : Math.min(size.width, size.height);
            }
        }
        return height;
    }
    
    public void setWakeMode(Context context, int mode) {
        // do nothing

    }

    public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying) {
        // do nothing

    }
    
    @Override
    public void onError(int error, Camera camera) {
        // The camera error code is passed through as the what argument, with extra 0.
        if (mErrorListener != null) {
            mErrorListener.onError(this, error, 0);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // The argument is a Surface rotation value, converted the same way as in
        // setSurfaceTexture.
        Camera camera = acquireCamera();
        if (camera != null) {
            int finalOrientation;
            finalOrientation = convertRotationToOrientation(orientation);
            camera.setDisplayOrientation((finalOrientation + 360) % 360);
            mOrientation = finalOrientation;
        }
    }
    
    public static Camera.Size getDefaultCameraSize() {
        // When no size is cached, a camera is opened just long enough to read its preview size and
        // then released. This needs mCameraType set; otherwise the result stays null.
        if (sCameraSize == null) {
            Camera camera = openOneCamera();
            if (camera != null) {
                sCameraSize = camera.getParameters().getPreviewSize();
                camera.release();
            }
        }
        return sCameraSize;
    }

    public static int getDefaultCameraWidth(Context context) {
        Camera.Size size = getDefaultCameraSize();
        if (size == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int currentOrientation = convertRotationToOrientation(wm.getDefaultDisplay().getRotation());
        int width = Math.min(size.width, size.height);
        int height = Math.max(size.width, size.height);
        // Rotations that map to 90 or -90 report the shorter side as width: a 640x480 preview
        // gives 480 at ROTATION_0 and 640 at ROTATION_90.
        return Math.abs(currentOrientation) == 90 ? width : height;
        
    }
    
    public static int getDefaultCameraHeight(Context context) {
        Camera.Size size = getDefaultCameraSize();
        if (size == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int currentOrientation = convertRotationToOrientation(wm.getDefaultDisplay().getRotation());
        int width = Math.min(size.width, size.height);
        int height = Math.max(size.width, size.height);
        // Mirrors getDefaultCameraWidth, returning the longer side in those rotations and the
        // shorter one otherwise, or 0 when no size is available.
        return Math.abs(currentOrientation) == 90 ? height : width;
        
    }
    
    /*
     * Convert window rotation to camera orientation.
     */
    private static int convertRotationToOrientation(int rotation) {
        // Unrecognised rotations give -1.
        int orientation = -1;

        switch (rotation) {
        // For example, ROTATION_0 gives 90 and ROTATION_180 gives -90, which callers turn into 270
        // before setDisplayOrientation.
        case Surface.ROTATION_0:
            orientation = 90;
            break;
        case Surface.ROTATION_90:
            orientation = 0;
            break;
        case Surface.ROTATION_180:
            orientation = -90;
            break;
        case Surface.ROTATION_270:
            orientation = 180;
            break;
        default:
            break;
        }

        return orientation;
    }
  
    /**
     * Must be called before the camera opens; releaseInternal resets it to CAMERA_TYPE_INVALID.
     */
    public static void setCameraType(int type) {
        mCameraType = type;
    }
}
