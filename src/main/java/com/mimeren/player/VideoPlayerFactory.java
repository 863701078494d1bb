/*
 * Maps a type code to a player: 0 gives a StreamPlayer, and 1 gives CameraPlayer's instance when
 * it is non-null. Every other case gives a FakeVideoPlayer, so the result is never null.
 */
package com.mimeren.player;

import android.content.Context;

public class VideoPlayerFactory {
     public static final int STREAM_PLAYER = 0;
     public static final int CAMERA_PLAYER = 1;

    public static IVideoPlayer createVideoPlayerByType(int type, Context context){
        IVideoPlayer iVideoPlayer;

        if(type == STREAM_PLAYER) {
            iVideoPlayer = new StreamPlayer();
            return iVideoPlayer;
        }

        if(type == CAMERA_PLAYER){
            iVideoPlayer= CameraPlayer.createInstance(context);
            if(iVideoPlayer != null) return iVideoPlayer;
        }

        iVideoPlayer = new FakeVideoPlayer();
        return iVideoPlayer;

    }
}
