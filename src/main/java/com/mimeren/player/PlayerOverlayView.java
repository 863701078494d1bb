/*
 * Draws the full-screen layer shown over the video before or instead of playback: a loading state
 * with spinning and frame animations, a network-type prompt, load and play failure panels, and
 * gesture hint images. Each show method sets the visibility of the whole widget set, so only one
 * state is on screen at a time. Button clicks are routed through onClick to ContinueListener,
 * ReloadListener or, for reselect, an app chooser whose choice ResolveCallbackImpl turns into a
 * started activity. showPlayFailed must run before reselect is pressed, since it supplies the data
 * URI, MIME type and handler that path reads.
 */
package com.mimeren.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.support.a;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 播放器覆盖层视图.
 * 该层主要在视频未播放、或播放失败等情况下使用
 */
public final class PlayerOverlayView extends FrameLayout implements View.OnClickListener {
    /**
     * imageView_ani_line carries the frame animation started in showLoading; imageView_line is the
     * still image that replaces it in the failure states.
     */
    private ImageView imageView_ani_line, imageView_line;
    private TextView text_progress_title;
    
    private View info_text, layout_load_failed, layout_play_failed;
    private TextView progress_info_text, net_speed_info_text;
    private TextView textView_load_failed, textView_play_failed;
    
    private Button button_reload, button_reselect;
    
    private AnimationDrawable animationDrawable;
    
    private TextView textView_check_network_type;
    private View button_continue_play, button_continue_cancel;
    
    private ContinueListener continueListener;
    private ReloadListener reloadListener;
    
    private ImageView imageView_anim;
    /**
     * Package-private so OverlayHandler can hide them directly when it receives message 2.
     */
    View gestrue_sample_bright, gestrue_sample_progress, gestrue_sample_voice;
    ImageView imageView_gestrue_sample_bright, imageView_gestrue_sample_progress, 
              imageView_gestrue_sample_voice;

    /**
     * Set only by showPlayFailed and read by the reselect click to fill the chooser intent's data
     * and type.
     */
    private String dataUri, dataType;
    
    /**
     * Handler supplied by showPlayFailed; ResolveCallbackImpl sends message 8 to it when an app is
     * chosen, so it must be non-null by then.
     */
    Handler messageHandler;
    
    /**
     * Received KB and time in ms from the previous updateProgress call; each call measures speed
     * against these and then replaces them.
     */
    private long lastRxBytes = 0L;
    private long lastSampleTime = 0L;
    
    public PlayerOverlayView(Context context, final String videoTitle) {
        super(context);
        
        View v = a.a(getContext(), R.layout.progress, null);
        // The returned view is sized MATCH_PARENT and added at index 0, so the overlay covers the
        // whole frame and every findViewById below searches it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
                   android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        
        this.addView(v, 0);
        v.setVisibility(View.VISIBLE);
        
        imageView_ani_line = (ImageView) this.findViewById(R.id.imageView_ani_line);
        imageView_line = (ImageView) this.findViewById(R.id.imageView_line);
        text_progress_title = (TextView) this.findViewById(R.id.text_progress_title);
        text_progress_title.setText(videoTitle);
        
        info_text = this.findViewById(R.id.info_text);
        progress_info_text = (TextView) this.findViewById(R.id.progress_info_text);
        
        net_speed_info_text = (TextView) this.findViewById(R.id.net_speed_info_text);
        
        layout_load_failed = this.findViewById(R.id.layout_load_failed);
        textView_load_failed = (TextView) this.findViewById(R.id.textView_load_failed);
        
        // The failure messages are set once here; the show methods later only toggle their
        // visibility.
        textView_load_failed.setText(a.d().getString(
                R.string.dpl_player_network_error));
        
        layout_play_failed = this.findViewById(R.id.layout_play_failed);
        textView_play_failed = (TextView) this.findViewById(R.id.textView_play_failed);
        
        textView_play_failed.setText(a.d().getString(
                R.string.dpl_player_non_network_error));
        
        button_reload = (Button) this.findViewById(R.id.button_reload);
        button_reselect = (Button) this.findViewById(R.id.button_reselect);
        
        textView_check_network_type = (TextView) this.findViewById(R.id.textView_check_network_type);
        
        button_continue_play = this.findViewById(R.id.button_continue_play);
        button_continue_cancel = this.findViewById(R.id.button_continue_cancel);
        // Continue, cancel, reload and reselect all share this view as listener; onClick tells
        // them apart by view ID.
        button_continue_play.setOnClickListener(this);
        button_continue_cancel.setOnClickListener(this);
        
        imageView_anim = (ImageView) this.findViewById(R.id.imageView_anim);
        
        gestrue_sample_bright = this.findViewById(R.id.gestrue_sample_bright);
        gestrue_sample_progress = this.findViewById(R.id.gestrue_sample_progress);
        gestrue_sample_voice = this.findViewById(R.id.gestrue_sample_voice);
        
        imageView_gestrue_sample_bright = (ImageView) this.findViewById(R.id.imageView_gestrue_sample_bright);
        imageView_gestrue_sample_progress = (ImageView) this.findViewById(R.id.imageView_gestrue_sample_progress);
        imageView_gestrue_sample_voice = (ImageView) this.findViewById(R.id.imageView_gestrue_sample_voice);
        
        button_reload.setOnClickListener(this);
        button_reselect.setOnClickListener(this);
        
        // Puts the overlay into the loading state so every widget starts with a defined
        // visibility.
        showLoading(videoTitle);
    }
    
    /**
     * Built by the no-argument Handler constructor, so it runs on the looper of the thread
     * constructing this view; posting what=2 to it hides the gesture hints.
     */
    @SuppressLint("HandlerLeak")
    final Handler overlayHandler = new OverlayHandler(this);
    
    public void setContinueListener(ContinueListener listener) {
        this.continueListener = listener;
    }
    
    /**
     * Created on the first reselect click and reused; its data, type and, after a choice, class
     * name are overwritten each time.
     */
    Intent chooserIntent = null;
    /**
     * Passed to AppSelector.launch; when an app is picked it starts chooserIntent in that app.
     */
    private final AppChooserListener resolveCallback = new ResolveCallbackImpl(this);
    
    public void setReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }
    
    /**
     * Same state as showLoading, but the message ends with three dots instead of the plain loading
     * string.
     */
    public void showLoadingDots(String source) {
        showLoading(source);
        progress_info_text.setText(a.d().getString(R.string.dpl_player_loading) + "...");
    }
    
    /**
     * Hides the gesture hints, failure panels and network prompt, then shows the title, loading
     * text and both animations; the speed text stays hidden.
     */
    public void showLoading(String source) {
    	gestrue_sample_bright.setVisibility(View.GONE);
        gestrue_sample_progress.setVisibility(View.GONE);
        gestrue_sample_voice.setVisibility(View.GONE);
        
        imageView_gestrue_sample_bright.setVisibility(View.GONE);
        imageView_gestrue_sample_progress.setVisibility(View.GONE);
        imageView_gestrue_sample_voice.setVisibility(View.GONE);
    	
        layout_load_failed.setVisibility(View.GONE);
        layout_play_failed.setVisibility(View.GONE);
        
        textView_check_network_type.setVisibility(View.GONE);
        button_continue_play.setVisibility(View.GONE);
        button_continue_cancel.setVisibility(View.GONE);
        
        imageView_line.setVisibility(View.GONE);
        
        text_progress_title.setText(source);
        text_progress_title.setVisibility(View.VISIBLE);
        
        info_text.setVisibility(View.VISIBLE);
        progress_info_text.setVisibility(View.VISIBLE);
        
        net_speed_info_text.setVisibility(View.GONE);
        progress_info_text.setText(a.d().getString(R.string.dpl_player_loading));
        
        imageView_anim.setVisibility(View.VISIBLE);
        imageView_ani_line.setVisibility(View.VISIBLE);
        
        // Linear interpolation keeps the rotation at a constant speed instead of easing at the
        // ends of each cycle.
        Animation anim = AnimationUtils.loadAnimation(a.d(), R.anim.rotate);
        anim.setInterpolator(new LinearInterpolator());
        imageView_anim.startAnimation(anim);
        
        // The background must be an AnimationDrawable or the cast throws; the isRunning check lets
        // repeated calls leave a running animation alone rather than restart it.
        animationDrawable = (AnimationDrawable) imageView_ani_line.getBackground();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }
    
    /**
     * Replaces the loading widgets with the network-type message and the continue and cancel
     * buttons, whose clicks reach continueListener; the title is kept and set to source.
     */
    public void showNetworkPrompt(String source) {
        gestrue_sample_bright.setVisibility(View.GONE);
        gestrue_sample_progress.setVisibility(View.GONE);
        gestrue_sample_voice.setVisibility(View.GONE);
        
        imageView_gestrue_sample_bright.setVisibility(View.GONE);
        imageView_gestrue_sample_progress.setVisibility(View.GONE);
        imageView_gestrue_sample_voice.setVisibility(View.GONE);
        
        layout_load_failed.setVisibility(View.GONE);
        layout_play_failed.setVisibility(View.GONE);
        
        text_progress_title.setText(source);
        text_progress_title.setVisibility(View.VISIBLE);
        
        info_text.setVisibility(View.GONE);
        progress_info_text.setVisibility(View.GONE);
        net_speed_info_text.setVisibility(View.GONE);
        
        // clearAnimation stops the rotation started in showLoading before the spinner is hidden.
        imageView_anim.clearAnimation();
        imageView_anim.setVisibility(View.GONE);
        imageView_ani_line.setVisibility(View.GONE);
        imageView_line.setVisibility(View.GONE);
        
        textView_check_network_type.setVisibility(View.VISIBLE);
        button_continue_play.setVisibility(View.VISIBLE);
        button_continue_cancel.setVisibility(View.VISIBLE);
    }
    
    /**
     * Switches from loading to the load failure panel, swapping the animated line for the still
     * one; the title and gesture hints keep their current visibility.
     */
    public void showLoadFailed() {
        imageView_anim.clearAnimation();
        imageView_ani_line.clearAnimation();
        
        imageView_ani_line.setVisibility(View.GONE);
        imageView_line.setVisibility(View.VISIBLE);
        
        textView_check_network_type.setVisibility(View.GONE);
        button_continue_play.setVisibility(View.GONE);
        button_continue_cancel.setVisibility(View.GONE);
        
        info_text.setVisibility(View.GONE);
        progress_info_text.setVisibility(View.GONE);
        net_speed_info_text.setVisibility(View.GONE);
        layout_load_failed.setVisibility(View.VISIBLE);
        textView_load_failed.setVisibility(View.VISIBLE);
    }
    
    /**
     * Stores the data URI, MIME type and handler that the reselect click and ResolveCallbackImpl
     * depend on, then shows the play failure panel.
     */
    public void showPlayFailed(String dataUri, String dataType, Handler handler) {
    	this.dataUri = dataUri;
    	this.dataType = dataType;
        messageHandler = handler;
    	
        imageView_anim.clearAnimation();
        imageView_ani_line.clearAnimation();
        
        imageView_ani_line.setVisibility(View.GONE);
        imageView_line.setVisibility(View.VISIBLE);
        
        textView_check_network_type.setVisibility(View.GONE);
        button_continue_play.setVisibility(View.GONE);
        button_continue_cancel.setVisibility(View.GONE);
        
        info_text.setVisibility(View.GONE);
        progress_info_text.setVisibility(View.GONE);
        net_speed_info_text.setVisibility(View.GONE);
        layout_play_failed.setVisibility(View.VISIBLE);
        textView_play_failed.setVisibility(View.VISIBLE);
    }
    
    /**
     * Unlike the two failure states, keeps info_text and progress_info_text showing and only puts
     * the error string into progress_info_text, hiding both failure layouts.
     */
    public void showLoadingError() {
        imageView_anim.clearAnimation();
        imageView_ani_line.clearAnimation();
        
        imageView_ani_line.setVisibility(View.GONE);
        imageView_line.setVisibility(View.VISIBLE);
        
        textView_check_network_type.setVisibility(View.GONE);
        button_continue_play.setVisibility(View.GONE);
        button_continue_cancel.setVisibility(View.GONE);
        
        progress_info_text.setText(a.d().getString(R.string.dpl_player_loading_error));
        
        net_speed_info_text.setVisibility(View.GONE);
        layout_load_failed.setVisibility(View.GONE);
        layout_play_failed.setVisibility(View.GONE);
    }
    
    /**
     * Returning true consumes every touch, so touches on the overlay don't reach the views beneath
     * it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
    
    /**
     * Shows the bright, progress and voice hint views; they stay until hideGestureSamples, any
     * show state, or message 2 on overlayHandler hides them.
     */
    public void showGestureSamples() {
        gestrue_sample_bright.setVisibility(View.VISIBLE);
        gestrue_sample_progress.setVisibility(View.VISIBLE);
        gestrue_sample_voice.setVisibility(View.VISIBLE);
        
        imageView_gestrue_sample_bright.setVisibility(View.VISIBLE);
        imageView_gestrue_sample_progress.setVisibility(View.VISIBLE);
        imageView_gestrue_sample_voice.setVisibility(View.VISIBLE);
    }
    
    public void hideGestureSamples () {
    	gestrue_sample_bright.setVisibility(View.GONE);
        gestrue_sample_progress.setVisibility(View.GONE);
        gestrue_sample_voice.setVisibility(View.GONE);
        
        imageView_gestrue_sample_bright.setVisibility(View.GONE);
        imageView_gestrue_sample_progress.setVisibility(View.GONE);
        imageView_gestrue_sample_voice.setVisibility(View.GONE);
    }
    
    /**
     * Writes the buffering percentage, so 45 gives the loading string followed by (45%), then
     * samples received bytes to refresh the speed text.
     */
    public void updateProgress(int progress) {
    	progress_info_text.setText(
    	        a.d().getString(R.string.dpl_player_loading) + "(" + progress + "%)"
    	);
    	
    	long currentRxBytes = TrafficStats.getUidRxBytes(getContext().getApplicationInfo().uid);
        // A result of -1 from getUidRxBytes means per-UID counting is unsupported, and the reading
        // becomes 0; otherwise the device-wide total is used, divided by 1024 to get KB.
        if (currentRxBytes == -1) {
        	currentRxBytes = 0;
        } else {
              currentRxBytes = TrafficStats.getTotalRxBytes() / 1024L;
        }
          
        long currentSampleTime = System.currentTimeMillis();
          
        // KB gained times 1000 over elapsed ms gives KB per second; for example, 512 KB over 2000
        // ms gives 512 * 1000 / 2000 = 256.
        if (currentSampleTime == lastSampleTime) {
            return;
        }
        long speed = (currentRxBytes - lastRxBytes) * 1000 / (currentSampleTime - lastSampleTime);
          
        lastSampleTime = currentSampleTime;
        lastRxBytes = currentRxBytes;
          
        net_speed_info_text.setText(speed + "KB/S");
    }
    
    @Override
    public void onClick(View v) {
        // Continue and cancel both report through onContinue, true for continue and false for
        // cancel; with no listener set, the click does nothing.
        if (v.getId() == R.id.button_continue_play) {
            if (continueListener != null) {
                continueListener.onContinue(true);
            }
        } else if (v.getId() == R.id.button_continue_cancel) {
            if (continueListener != null) {
                continueListener.onContinue(false);
            }
        } else if (v.getId() == R.id.button_reload) {
        	if (reloadListener != null) {
        		reloadListener.onReload();
        	}
        } else if (v.getId() == R.id.button_reselect) {
        	if (chooserIntent == null) {
	            chooserIntent = new Intent(Intent.ACTION_VIEW);
        	}
        	// Uri.parse reads the dataUri stored by showPlayFailed, and the cast below requires
        	// this view to have been created with an Activity context.
        	chooserIntent.setDataAndType(Uri.parse(dataUri), dataType);
            AppSelector.launch(((Activity)getContext()), resolveCallback, chooserIntent);
        }
    }
    
}
