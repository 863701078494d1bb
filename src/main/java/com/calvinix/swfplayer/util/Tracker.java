/*
 * Collects the category, action and label strings for analytics events and forwards events through
 * DefaultTracker to BelugaTracker. Until BelugaTracker is initialized, events are queued in
 * sPendingEvents and lifecycle calls are retried on the main thread every eight seconds.
 * trackPendingEvents must be called after initialization to flush the queue, because trackEvent
 * never drains it. Priority mirrors BelugaTracker.Priority but is a separate type that
 * DefaultTracker maps across.
 */
package com.calvinix.swfplayer.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Tracker {

    /**
     * Several ACTION_ constants share the value "click"; they are told apart only by the category
     * they are sent with.
     */
    public static final String CATEGORY_LAUNCH = "launch";
    public static final String ACTION_NORMAL_LAUNCH = "normal_launch";
    public static final String ACTION_FIRST_LAUNCH = "first_launch";
    public static final String ACTION_VIDEO_FORMAT = "video_format";

    public static final String ACTION_PLAY_FROM = "play_from";
    public static final String ACTION_ABOUT_LAUNCH_FROM = "launch_from";

    public static final String CATEGORY_LOCAL_VIDEOS = "local_videos_page";

    public static final String ACTION_LOCAL_VIDEO_CLICK = "click";
    public static final String ACTION_LOCAL_VIDEO_EDIT = "edit";


    public static final String CATEGORY_HOME = "homepage";

    public static final String ACTION_HOMEPAGE_CLICK = "click";
    public static final String ACTION_SEARCH_INSTALL_DIALOG = "install_dolphin_dialog";
    public static final String ACTION_SEARCH_GOTO_GP = "go_to_google_play";

    public static final String CATEGORY_PLAY_PAGE = "play_page";

    public static final String ACTION_SLIDE_OPERATE = "slide_operate";
    public static final String LABEL_SLIDE_VIDEO = "slide_video";
    public static final String LABEL_SLIDE_ZOOM = "slide_zoom";

    public static final String LABEL_LOCK_BTN = "click_lock_btn";
    public static final String LABEL_OPEN_BTN = "click_open_btn";
    public static final String LABEL_PLUS_BTN = "show_plus_btn";
    public static final String LABEL_MINUS_BTN = "show_minus_btn";
    public static final String LABEL_CLICK_VIDEO = "click_video_btn";

    public static final String CATEGORY_ABOUT = "about_page";

    public static final String ACTION_ABOUT_CLICK = "click";
    public static final String ACTION_ABOUT_SHOW = "show";
    public static final String LABEL_ABOUT_SHOW_INSTALL = "show_install_btn";

    public static final String CATEGORY_SEARCH_VIDEO = "search_videos_online";

    public static final String CATEGORY_NETWORK_STREAM = "network_stream_page";

    public static final String ACTION_STREAM_CLICK = "click";
    public static final String ACTION_STREAM_INPUT = "input";
    public static final String ACTION_STREAM_SHOW_FAIL = "show";
    public static final String ACTION_STREAM_PREFIX = "prefix";
    public static final String ACTION_STREAM_PASTE = "paste";
    public static final String ACTION_STREAM_PLAY = "play";
    public static final String ACTION_STREAM_PLAY_SITE = "play_site";
    public static final String ACTION_STREAM_SLIDE = "slide_operation";

    public static final String LABEL_SUBTITLES_BTN = "click_subtitles_btn";

    /**
     * Offers static entry points only. Its handler is bound to the main looper, so delayed retries
     * run on the main thread whichever thread made the original call.
     */
    public static class DefaultTracker {
        private static Handler sHandler = new Handler(Looper.getMainLooper());
        /**
         * A concurrent queue, so events can be added from any thread while trackPendingEvents
         * polls it.
         */
        private static ConcurrentLinkedQueue<Event> sPendingEvents = new ConcurrentLinkedQueue<>();
        /**
         * Delay in milliseconds (8000) before each retry of a lifecycle call while BelugaTracker
         * is not yet initialized.
         */
        public static final long BELUGA_ANALYTICS_START_DELAY = 8 * 1000;

        /**
         * Holds the arguments of one trackEvent call made before BelugaTracker was ready. track
         * replays them through the same trackEvent, which sends the event if initialization has
         * happened since.
         */
        private static class Event {
            String appId;
            String category;
            String action;
            String label;
            int value;
            Priority priority;

            public Event(String appId, String category, String action, String label, int value, Priority priority) {
                this.appId = appId;
                this.category = category;
                this.action = action;
                this.label = label;
                this.value = value;
                this.priority = priority;
            }

            public void track() {
                trackEvent(appId, category, action, label, value, priority);
            }
        }

        /**
         * Does nothing before initialization. Afterwards it polls until the queue is empty,
         * sending events in insertion order, including any added by other threads during the loop.
         */
        public static void trackPendingEvents() {
            if (BelugaTracker.initialized()) {
                while (!sPendingEvents.isEmpty()) {
                    DefaultTracker.Event event = sPendingEvents.poll();
                    event.track();
                }
            }
        }

        /**
         * Passes a null appId, which BelugaTracker treats like an empty one, so the default app
         * key is used.
         */
        public static void trackEvent(String category, String action, String label, int value, Priority priority) {
            trackEvent(null, category, action, label, value, priority);
        }

        /**
         * Track Event
         *
         * @param appId    custom userconfig app key(null use default key)
         * @param category event category
         * @param action   event action
         * @param label    event label
         * @param value    event value
         */
        static void trackEvent(String appId, String category, String action, String label, int value, Priority priority) {
            // When BelugaTracker is ready the event goes straight to it; otherwise the event is
            // stored with its original priority for trackPendingEvents.
            if (BelugaTracker.initialized()) {
                BelugaTracker.Priority beluga = Priority.Critical == priority ? BelugaTracker.Priority.Critical : BelugaTracker.Priority.Critical;
                BelugaTracker.getInstance().trackEvent(appId, category, action, label, value, beluga);
            } else {
                sPendingEvents.add(new Event(appId, category, action, label, value, priority));
            }
        }

        /**
         * Shorthand that sends with value 1, Critical priority and the default app key.
         */
        public static void trackEvent(String category, String action, String label) {
            trackEvent(category, action, label, 1, Priority.Critical);
        }

        /**
         * While BelugaTracker is uninitialized, this call reposts itself after
         * BELUGA_ANALYTICS_START_DELAY and keeps doing so until initialization. For example, if
         * init runs 20 s after the first call, the retries fire at 8, 16 and 24 s, and the call is
         * forwarded at 24 s.
         */
        public static void trackOnCreate(final Context context) {
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnCreate(context);
            } else {
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackOnCreate(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }

        /**
         * Uses the same self-reposting retry scheme as trackOnCreate.
         */
        public static void trackOnResume(final Context context) {
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnResume(context);
            } else {
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackOnResume(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }

        /**
         * Uses the same self-reposting retry scheme as trackOnCreate.
         */
        public static void trackOnPause(final Context context) {
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnPause(context);
            } else {
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackOnPause(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }
    }


    public enum Priority {
        Critical,
        Normal
    }
}
