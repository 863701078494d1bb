/*
 * Holds switches, string constants and hook methods for performance logging. Every flag is a
 * constant false, and every logging and hook method has an empty body, so each call returns
 * without effect. The constants name the categories, indexes and value types that showLog takes,
 * and the formats and room names for timeline entries.
 */
package dolphin.webkit;

public class PerformanceTest
{

    /**
     * These are compile-time constants, so code in callers guarded by a test of one of them is
     * dropped by the Java compiler.
     */
    public static final boolean SHOW_TEST_LOG = false;

    public static final boolean TRACK_TOUCH_SLOW = false;
    public static final boolean TRACK_DRAW_FPS = false;

    public static final boolean TRACK_BACK_FORWARD = false;
    /**
     * Threshold in milliseconds: 2000 ms is 2 seconds.
     */
    private static final long BACK_FORWARD_TOO_LONG_THRESHOLD = 2000; // 2s

    public static final boolean TEST_PAGE_LOAD = false;
    public static final boolean TEST_UTILS = false;
    public static final boolean TEST_BACK_FORWARD = false;

    private static final String TIMELINE_FIRSTDRAW_ROOM = ".1. Java First Draw";
    private static final String TIMELINE_LOADING_ROOM = ".0. Java Loading";

    /**
     * Values for the type argument of showLog; the CATEGORY_ and INDEX_ constants below fill its
     * category and index arguments.
     */
    public static final String TYPE_TIME_SPEND = "spend";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_LEVEL = "level";

    public static final String CATEGORY_PAGE_LOAD = "pageload";
    public static final String CATEGORY_BF_NAV = "bfnav";
    public static final String CATEGORY_UTILS = "utils";
    public static final String CATEGORY_RENDERING = "rendering";

    public static final String INDEX_PAGE_LOAD = "pageload";
    public static final String INDEX_FIRST_LAYOUT = "firstlayout";
    public static final String INDEX_FIRST_PICTURE = "firstpicture";
    public static final String INDEX_URL_CHANGE = "urlchanged";
    public static final String INDEX_CACHE_LOAD = "cacheload";
    public static final String INDEX_CACHE_HIT = "cachehit";
    public static final String INDEX_BACK_FORWARD = "backforward";
    public static final String INDEX_PROGRESS_FULL = "progressfull";
    public static final String INDEX_FIRST_DRAW = "firstdraw";

    /**
     * Per-instance navigation and load timing state, starting at false and 0; the hook methods
     * shown leave it untouched.
     */
    private boolean startGoBackOrForward = false;
    private String startGoBackOrForwardUrl;
    private boolean cacheLoadFinished = false;
    private boolean firstPictureArrived = false;
    private long startGoBackOrForwardTime = 0;
    private long startStandardLoadTime = 0;

    /**
     * Takes category, index, type and value strings; the empty body makes it a no-op.
     */
    public static final void showLog(String category, String index, String type, String value)
    {
    }

    public static final String PERFORMANCE_TEST_LOG_PREFIX = "ptlog";

    /**
     * Inside this class the simple name Log resolves to this nested class, so callers reaching
     * another Log type must qualify it.
     */
    public static class Log
    {
        private static final String LOGTAG = PERFORMANCE_TEST_LOG_PREFIX;

        public static void d(String category, String log)
        {
        }

        public static void i(String category, String log)
        {
        }
    }

    public static class TimelineLog
    {
        private static final String TIMELINE_PREFIX = "timeline";
        /**
         * Each format takes two %s arguments, e.g. String.format(TIMELINE_START_FORMAT, "a", "b")
         * gives { "a", "b" start, and the point format wraps its first argument in braces.
         */
        private static final String TIMELINE_START_FORMAT = "{ \"%s\", \"%s\" start";
        private static final String TIMELINE_END_FORMAT = "} \"%s\", \"%s\" end";
        private static final String TIMELINE_POINT_FORMAT = "{} \"{%s}\", \"%s\" point";

        public static void start(String milestone, String room)
        {
        }

        public static void end(String milestone, String room)
        {
        }

        public static void point(String milestone, String room)
        {
        }
    }

    /**
     * Instance hooks for navigation and page events; each body is empty.
     */
    public void goBackOrForward(String url)
    {
    }

    public void onPageStarted(String url)
    {
    }

    public void onPageFinished(String url)
    {
    }

    public void onPictureBeenDrawn(String url)
    {
    }

    public void onFirstPictureArrive()
    {
    }

    /**
     * Static counterparts for page and drawing events, also with empty bodies.
     */
    public static void showPageStarted(String url)
    {
    }

    public static void showPageFinished(String url)
    {
    }

    public static void showFirstPictureArrive()
    {
    }

    public static void showNewPicture()
    {
    }

    public static void showDidFirstLayout()
    {
    }

    public static void showUrlChanged(String url)
    {
    }

}
