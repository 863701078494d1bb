/*
 * Forwards analytics events, each a category, action, label and int value, to one registered
 * Delegate and drops them while none is set. track sends directly, calling forceTrack or track by
 * the forced flag; trackAsync posts the event to a main-looper handler so delivery happens on the
 * main thread. count and sum merge events sharing a category, action and label key in sCounters
 * for three minutes from the first one, then send a single event with the accumulated value. The
 * string constants name the categories, actions and labels callers pass in.
 */
package dolphin.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dolphin.webkit.annotation.CalledByJNI;
import com.calvinix.swfplayer.annotation.KeepAll;

import java.util.HashMap;

/**
 * Handle the tracker.
 */
@CalledByJNI
@KeepAll
public final class Tracker {

    public static final String CATEGORY_WEB = "web";

    /**
     * Zoom on mobile web track.
     */
    public static final String ACTION_ZOOM_ON_MOBILE = "zoom_on_mobileweb";

    /**
     * Flash and java performance track.
     */
    public static final String CATEGORY_FLASH = "flash";


    /**
     * Memory performance track.
     */
    public static final String CATEGORY_MEMORY = "memory";

    public static final String ACTION_ONEPKG = "dolphin_engine_pnr";

    public static final String ACTION_JETPACK = "jetpack_pnr";


    public static final String CATEGORY_PNR = "pnr_error";

    public static final String ACTION_LOAD_LONG_TIME = "load_long_time";
    public static final String ACTION_BACKFORWARD = "backforward";
    public static final String ACTION_FPS = "fps";
    public static final String ACTION_TOUCH = "touch";

    public static final String ACTION_BACKFORWARD_URL = "backforward_url";
    public static final String ACTION_FPS_URL = "fps_url";
    public static final String ACTION_TOUCH_URL = "touch_url";

    public static final String ACTION_HTTP_CONNECT_ERROR = "http_connect_error";

    public static final String ACTION_FIRST_LAYOUT = "first_layout";


    /**
     * Load stats, track all the opps pages shown action
     */
    public static final String CATEGORY_LOAD = "load";
    public static final String ACTION_OPPS_PAGE_SHOW =  "opps_page_show";

    public static final String ACTION_NOT_RESPONSE = "not_response";

    public static final String LABEL_AVAIL = "avail";
    public static final String LABEL_PSS =  "pss";
    public static final String LABEL_THRESHOLD = "threshold";
    public static final String LABEL_FAIL = "fail";

    /**
     * All members are static, so no instance is made.
     */
    private Tracker() {}

    /**
     * A delegate needs to be registered in order to process the track request.
     */
    private static Delegate sDelegate = null;

    /**
     * Set track delegate.
     */
    public static final void setTrackerDelegate(final Delegate delegate) {
        // Passing null stops delivery: each track path reads sDelegate once into a local and drops
        // the event when it is null.
        sDelegate = delegate;
    }

    /**
     * Track item for summarize.
     */
    public static final class TrackItem {
        /**
         * equals and hashCode use only this key, so items with the same triple but a different
         * value or forced flag are equal.
         */
        final String key;
        final String category;
        final String action;
        final String label;
        /**
         * The only mutable field, so count and sum can accumulate into an item while its summarize
         * message waits.
         */
        int value;
        final boolean forced;

        /** Generate key */
        static String generateKey(String category, String action, String label) {
            // Example: ("web", "fps", "a") gives "web||fps||a"; a null part is formatted as
            // "null".
            return String.format("%s||%s||%s", category, action, label);
        }

        TrackItem(String category, String action, String label, int value, boolean forced) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
            this.key = generateKey(category, action, label);
            this.forced = forced;
        }

        TrackItem(String category, String action, String label, int value) {
            this(category, action, label, value, false);
        }

        TrackItem(String category, String action, String label, boolean forced)
        {
            // Value 1 stands for a single occurrence, as count needs for its first event.
            this(category, action, label, 1, forced);
        }

        TrackItem(String category, String action, String label) {
            this(category, action, label, 1, false);
        }

        public String getKey() {
            return key;
        }

        public String getCategory() {
            return category;
        }

        public String getAction() {
            return action;
        }

        public String getLabel() {
            return label;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public void addValue(int add) {
            value += add;
        }

        public void increaseValue() {
            ++value;
        }

        public void decreaseValue() {
            --value;
        }

        @Override
        public String toString() {
            return String.format("(%s,%s,%s,%d)", category, action, label, value);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof TrackItem) {
                TrackItem another = (TrackItem)o;
                return key.equals(another.key);
            }
            return false;
        }
    }

    /**
     * Map to save all the counters.
     */
    private static HashMap<String, TrackItem> sCounters =
        new HashMap<String, TrackItem>();

    /**
     * 3 * 60 * 1000 = 180000 ms, three minutes.
     */
    private static final long SUMMARIZE_EVENT_DELAY = 3 * 60 * 1000;
    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread posted;
     * other what values are ignored.
     */
    private static Handler sTrackerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SUMMARIZIE_EVENT:
                    // The same TrackItem that count or sum put in sCounters, carrying the value
                    // accumulated so far.
                    TrackItem item = (TrackItem)msg.obj;
                    summarizeEvent(item);
                    break;
                case MSG_TRACK:
                    TrackItem track = (TrackItem)msg.obj;
                    track(track.category, track.action, track.label, track.value, track.forced);
                    break;
            }
        }
    };

    private static final int MSG_SUMMARIZIE_EVENT = 512;
    private static final int MSG_TRACK = 513;

    /** Summarize the counter event. */
    static void summarizeEvent(TrackItem item) {
        // Removing the key first makes the next count or sum start a new window; once removed no
        // caller can reach the item, so its value is final when sent outside the lock.
        synchronized (sCounters) {
            sCounters.remove(item.key);
        }
        track(item.category, item.action, item.label, item.value, item.forced);
    }

    @CalledByJNI
    public static void track(String category, String action,
            String label, int value, boolean forced) {
        // Copied to a local so a concurrent setTrackerDelegate(null) between the check and the
        // call cannot cause a null dereference.
        Delegate delegate = sDelegate;
        if (delegate != null) {
            if (forced) {
                delegate.forceTrack(category, action, label, value);
            } else {
                delegate.track(category, action, label, value);
            }
        }
    }

    @Deprecated
    @CalledByJNI
    public static void track(String category, String action,
            String label, int value) {
        Delegate delegate = sDelegate;
        if (delegate != null) delegate.track(category, action, label, value);
    }

    /**
     * Unlike track, this always uses forceTrack regardless of any flag.
     */
    @Deprecated
    @CalledByJNI
    public static void forceTrack(String category, String action,
            String label, int value) {
        Delegate delegate = sDelegate;
        if (delegate != null) delegate.forceTrack(category, action, label, value);
    }

    @CalledByJNI
    public static void count(String category, String action,
            String label, boolean forced) {
        String key = TrackItem.generateKey(category, action, label);
        synchronized (sCounters) {
            // 已经存在summarize事件，则递增Value
            // 否则，生成新的事件，提交Delayed Message，并将Track Item添加到Map。
            if (sCounters.containsKey(key)) {
                // The delayed message holds this same item, so the increment changes what will be
                // sent. Example: three calls in three minutes create value 1, then 2, then 3, and
                // one event with 3 is sent.
                TrackItem item = sCounters.get(key);
                item.increaseValue();
            } else {
                // The first call's forced flag holds for the whole window; later calls only add to
                // the value.
                TrackItem item = new TrackItem(category, action, label, forced);
                sCounters.put(key, item);
                // The delay runs from the first event, not the latest, so a window never
                // stretches.
                Message msg = sTrackerHandler.obtainMessage(MSG_SUMMARIZIE_EVENT, item);
                sTrackerHandler.sendMessageDelayed(msg,SUMMARIZE_EVENT_DELAY);
            }
        }
    }

    @CalledByJNI
    public static void sum(String category, String action,
            String label, int value, boolean forced) {
        String key = TrackItem.generateKey(category, action, label);
        synchronized (sCounters) {
            // 已经存在summarize事件，则累加Value
            // 否则，生成新的事件，提交Delayed Message，并将Track Item添加到Map。
            if (sCounters.containsKey(key)) {
                TrackItem item = sCounters.get(key);
                // Example: sum values 5 then 7 in one window send one event with 12; the int total
                // wraps on overflow.
                item.addValue(value);
            } else {
                TrackItem item = new TrackItem(category, action, label, value, forced);
                sCounters.put(key, item);
                Message msg = sTrackerHandler.obtainMessage(MSG_SUMMARIZIE_EVENT, item);
                sTrackerHandler.sendMessageDelayed(msg,SUMMARIZE_EVENT_DELAY);
            }
        }
    }
    /* track message async */
    @CalledByJNI
    public static void trackAsync(String category, String action,
            String label, int value, boolean forced) {

        if (sTrackerHandler == null) {
            return;
        }
        // A new item per call, so trackAsync events are never merged, unlike count and sum; the
        // handler calls track with its forced flag.
        TrackItem track = new TrackItem(category, action, label, value, forced);
        Message msg = sTrackerHandler.obtainMessage(MSG_TRACK);
        msg.obj = track;
        // Queued behind messages already on the main looper, so async events keep the order they
        // were posted.
        sTrackerHandler.sendMessage(msg);
    }


    /**
     * <p>This class is the interface of tracker delegate which will handle
     * the real track request.</p>
     */
    @KeepAll
    public static abstract class Delegate {
        /**
         * 发送统计事件
         *
         * @param category Category of this event.
         * @param action Action of this event.
         * @param label Label of the event.
         * @param value Value of this event.
         */
        public abstract void track(String category, String action,
                String label, int value);

        /**
         * Force to upload the statistics.
         * @param category Category of this event.
         * @param action Action of this event.
         * @param label Label of the event.
         * @param value Value of this event.
         */
        public abstract void forceTrack(String category, String action,
                String label, int value);

    } // End of Delegate
}
