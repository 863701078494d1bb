/*
 * Bridges the Java side of the browser engine to its native library. A static initializer loads
 * the library. initializeWithContext stores the application context and copies bundled data files
 * (transcode rules, ad-block list, advertising list, nfs and plo data) from the WebKit assets into
 * app storage, and initializeFromWebCore then hands those directories to native code. Most other
 * static methods are called from native code to get directories, content: URL sizes and streams,
 * memory and screen facts, or to queue DNS prefetch and preconnection. The context and cached
 * paths are shared static state, so initializeWithContext must run before anything that calls
 * checkInitialized.
 */
package dolphin.webkit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import dolphin.net.dns.DNSPrefetchQueue;
import dolphin.net.http.ConnectionPreconnectQueue;
import dolphin.util.Log;
import dolphin.webkit.annotation.CalledByJNI;
import dolphin.webkit.annotation.KeepAll;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@CalledByJNI
@KeepAll
public class JniUtil {
    
    /**
     * Set only after every transcode file has been copied; threads in
     * waitUntilTranscodeDataIsReady block on it, and updateTranscodeConfig ignores requests until
     * it is set.
     */
    private static final Event sTranscodeDataIsReady = new Event();

    /**
     * Shared-preferences file and key read by getLastModified to build the timestamp passed with
     * the advertising data directory.
     */
    private static final String PREF_FILE = "local";
    private static final String UPDATE_TIME = "advertising_update_time";
    
    /**
     * A simple event that threads can wait on until it is set.
     */
    static final class Event {
        private Lock mLock;
        private Object mWaitObject;
        private boolean mIsSet;

        public Event()
        {
            mLock = new ReentrantLock();;
            mWaitObject = new Object();
        }

        public void set()
        {
            mLock.lock();
            mIsSet = true;
            synchronized(mWaitObject)
            {
                mWaitObject.notifyAll();
            }
            mLock.unlock();
        }

        public boolean isSet() { return mIsSet; }

        public void clear()
        {
            mLock.lock();
            mIsSet = false;
            mLock.unlock();
        }

        /**
         * Returns at once if the flag is already set. Otherwise it releases mLock and checks the
         * flag again inside the monitor before waiting. A set() that lands between those two steps
         * is still seen, because set() writes the flag first and only then notifies under the same
         * monitor. The method waits once and does not loop.
         */
        public void await() throws InterruptedException
        {
            mLock.lock();
            if (!mIsSet)
            {
                mLock.unlock();
                synchronized(mWaitObject)
                {
                    if (!mIsSet)
                        mWaitObject.wait();
                }
            }
            else
            {
                mLock.unlock();
            }

            return;
        }
    }
    
    /**
     * The static initializer requires sLoadedLibraryVersion to equal this value once loading is
     * done. A mismatch is treated as a failed load.
     */
    private static final int NATIVE_LIBRARY_VERSION = 3;
    private static int sLoadedLibraryVersion = 0;

    private static final String LOGTAG = "dolphinwebkit";

    private static final String LIB_NAME = "dolphinwebcore";
    private static final String LIB_FLASH_NAME = "webpage";

    private static final int BUFFER_SIZE = 64 * 1024; // 64k buffer size

    private static final String DATA_FILE_PREFIX = "files";

    private static final boolean ENABLE_PRECONNECTION = true;

    private static void setTranscodeDataIsReady()
    {
        Log.d(LOGTAG, "Transcode: setTranscodeDataIsReady..");
        JniUtil.sTranscodeDataIsReady.set();
    }

    private static void prepareTranscodeDataAsync() {
        Log.d(LOGTAG, "Transcode: prepareTranscodeDataAsync");
        Thread t = new Thread() {
            @Override public void run() {
                prepareTranscodeData();
            }
        };
        t.start();
    }
    
    private static Context sContext;
    private static String sDatabaseDirectory;
    private static String sCacheDirectory;
    private static String sICUDataDirectory;
    private static String sTranscodeDataDirectory;
    private static File sTargetConfigFileRoot = null;
    
    /**
     * Lazily filled Boolean caches: null means the value has not been computed yet.
     */
    private static Boolean sUseChromiumHttpStack;
    private static Boolean sEnableDevTools;

    static {
        // The library named by LIB_FLASH_NAME is tried first, and LIB_NAME is loaded only if that
        // throws. Any UnsatisfiedLinkError, including the version check below, is caught and
        // logged. In that case sLibraryLoaded stays false, ThreadUtils.prepare and the later steps
        // are skipped, and initializeWithContext will throw.
        try {
            try {
                System.loadLibrary(LIB_FLASH_NAME);
            } catch (UnsatisfiedLinkError ulee1) {
                System.loadLibrary(LIB_NAME);
            }
            if (sLoadedLibraryVersion != NATIVE_LIBRARY_VERSION) {
                Log.e(LOGTAG, "Native library version mismatch: loaded version: " +
                          sLoadedLibraryVersion +
                          ", expected version: " +NATIVE_LIBRARY_VERSION);
                throw new UnsatisfiedLinkError("Native library version mismatch.");
            }
            sLibraryLoaded = true;
            ThreadUtils.prepare();
            Log.setFilterLevel(Log.getFilterLevel());
            WebViewClassic.initRecordBytesRaise();
        } catch (UnsatisfiedLinkError ulee) {
            Log.e(LOGTAG, "Unable to load native support libraries.", ulee);
        }
    }

    private static WebViewDatabaseClassic sDatabase;
    
  /**
   * Lazily builds <filesDir>/<client language>, the root for transcode, adblock, advertising and
   * nfs data. It needs sContext, and the first value is kept even if the client language later
   * changes. initializeFromWebCore reads the field directly, so this must have run first.
   */
  private static File getTargetConfigFileRoot()
  {
    if (sTargetConfigFileRoot == null) {
      sTargetConfigFileRoot = new File(sContext.getFilesDir(), DolphinWebkit.getClientLanguage());
    }
    
    return sTargetConfigFileRoot;
  }
  
  private static File sPloFileRoot = null;
  /**
   * Like getTargetConfigFileRoot, but the plo root is built from a fixed
   * /data/data/<package>/files prefix instead of getFilesDir().
   */
  private static File getPloFileRoot()
  {
  	if (sPloFileRoot == null) {
  		sPloFileRoot = new File(new File("/data/data/"+sContext.getApplicationContext().getPackageName()+"/files"), DolphinWebkit.getClientLanguage());
  	}
    
    return sPloFileRoot;
  }
  
  /**
   * Evaluated once when the class initializes, from the external storage directory.
   * removePloDataOnSdcard is the only user.
   */
  private static final String OLD_PLO_DATA_SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/TunnyBrowser/files";
  private static File sPloFileRootSdcard = null;
  private static File getPloFileRootOnSdcard()
  {
  	if (sPloFileRootSdcard == null) {
  		sPloFileRootSdcard = new File(new File(OLD_PLO_DATA_SDCARD_PATH), DolphinWebkit.getClientLanguage());
  	}
    
    return sPloFileRootSdcard;
  }
  
  /**
   * Source paths below are asset folders relative to WebKitResources.getAssets(). With client
   * language "CN", transcode files come from "CN/transcode".
   */
  private static String getSourceConfigFileRelPath()
  {
    return DolphinWebkit.getClientLanguage();
  }
  
  private static final String TRANSCODE_DATA_FILE_SOURCE_REL_PATH = "transcode";
  private static final String TRANSCODE_DATA_FILE_TARGET_REL_PATH = "transcode";
  private static String getTranscodeSourceConfigFileRelPath()
  {
    return DolphinWebkit.getClientLanguage() + '/' + TRANSCODE_DATA_FILE_SOURCE_REL_PATH;
  }
  
  private static final String ADBLOCK_DATA_FILE_SOURCE_REL_PATH = "adblock";
  private static final String ADBLOCK_DATA_FILE_TARGET_REL_PATH = "adblock";
  private static String getAdBlockSourceConfigFileRelPath()
  {
    return DolphinWebkit.getClientLanguage() + '/' + ADBLOCK_DATA_FILE_SOURCE_REL_PATH;
  }
  
  private static final String ADVERTISING_DATA_FILE_SOURCE_REL_PATH = "local";
  private static final String ADVERTISING_DATA_FILE_TARGET_REL_PATH = "local";
  private static String getAdvertisingSourceConfigFileRelPath()
  {
    return DolphinWebkit.getClientLanguage() + '/' + ADVERTISING_DATA_FILE_SOURCE_REL_PATH;
  }
  
  private static final String BACKGROUND_DATA_ROOT_PATH = "DEFAULT";
  private static final String BACKGROUND_DATA_FILE_SOURCE_REL_PATH = "background";
  private static final String BACKGROUND_DATA_FILE_TARGET_REL_PATH = "background";
  /**
   * Only "CN" (any case) reads background data from its own language folder, giving
   * "CN/background". Every other language uses "DEFAULT/background".
   */
  private static String getBackgroundSourceConfigFileRelPath()
  {
  	if ("CN".equalsIgnoreCase(DolphinWebkit.getClientLanguage())) {
  		return DolphinWebkit.getClientLanguage() + '/' + BACKGROUND_DATA_FILE_SOURCE_REL_PATH;
  	} else {
  		return BACKGROUND_DATA_ROOT_PATH + '/' + BACKGROUND_DATA_FILE_SOURCE_REL_PATH;
  	}
  }
  
  private static final String NFS_DATA_FILE_SOURCE_REL_PATH = "nfs";
  /**
   * Relative to the language folder under the files directory, so the nfs file lands two levels
   * up, in app_appcache beside the files directory.
   */
  private static final String NFS_DATA_FILE_TARGET_REL_PATH = "../../app_appcache";
  private static String getNfsSourceConfigFileRelPath()
  {
    return DolphinWebkit.getClientLanguage() + '/' + NFS_DATA_FILE_SOURCE_REL_PATH;
  }
  
  private static final String PLO_DATA_FILE_SOURCE_REL_PATH = "plo";
  private static final String PLO_DATA_FILE_TARGET_REL_PATH = "plo";
  private static String getPloSourceConfigFileRelPath()
  {
    return DolphinWebkit.getClientLanguage() + '/' + PLO_DATA_FILE_SOURCE_REL_PATH;
  }
  
  private static final String PLO_DATA_PATH_ROOT = "/data/data/";

  private static final int CONFIG_KEY_WHITE_LIST = 0;
  private static final int CONFIG_KEY_DETAIL_EXT = 1;
  private static final int CONFIG_KEY_PREPROCESS = 2;
  private static final int CONFIG_KEY_COMMON_TRANS = 3;
  private static final int CONFIG_KEY_CLASSIFY_SVM = 4;
  private static final int CONFIG_KEY_SLASSIFY_INI = 5;
  
  private static String getTranscodeConfigFilePath(String fileName) {
    File transcodeDataFile = new File(sTranscodeDataDirectory, fileName);
    return transcodeDataFile.getPath();
  }
  
  /**
   * Case-insensitive linear search of sTranscodeDataFiles. It returns the array index, or -1 when
   * the name is unknown. For example "Common_Transcoder.ini" gives 4, and this index is what
   * nativeReloadTranscodeConfig receives.
   */
  private static int findTranscodeConfigKey(String fileName)
  {
    int result = -1;
    for (int i = 0; i < sTranscodeDataFiles.length; i++) {
      if (sTranscodeDataFiles[i].equalsIgnoreCase(fileName)) {
        result = i;
        break;
      }    
    }
    return result;
  }
  
  public static boolean isLibraryLoaded() {
    return sLibraryLoaded;
  }

  private JniUtil() {}

  private static boolean sLibraryLoaded;
  
  /**
   * @hide
   */
  public static void checkInitialized() {
      // Guards every method that dereferences sContext; sContext is set only by
      // initializeWithContext.
      if (sContext == null) {
          throw new IllegalStateException("Call DolphinWebkit::init() before using this class");
      }
  }

  /**
   * @hide
   */
  public static void init() {
      // Does nothing once a context exists. Otherwise it initializes with DolphinWebkit's working
      // context.
      if (sContext == null) {
          JniUtil.initializeWithContext(DolphinWebkit.getWorkingContext());
      }
  }

  /**
   * Update plo data
   */
  synchronized public static void updatePloData() {
    nativeUpdatePloData();
  }

  synchronized public static void clearPloData() {
  	nativeClearPloData();
  }
  
  @Deprecated
  public static void setContext(Context context) {
      if (sContext == null) {
          initializeWithContext(context);
      }
  }

  /**
   * Holds the class lock so that concurrent callers initialize at most once. The order matters:
   * sContext must be set before the prepare steps, since they build paths from it.
   * prepareTranscodeData must run before getTranscodeDataDir, or that method caches an empty path.
   * preparePloData fills sPloFileRoot, which initializeFromWebCore dereferences.
   */
  private static void initializeWithContext(Context context) {
      synchronized(JniUtil.class) {
          Log.d(LOGTAG, "JniUtil.initializeWithContext(Context context)");
          if (sContext != null) return;
          android.util.Log.i("dolphinwebkit", "Loaded Jetpack, library version is: " +
            WebKitResources.getResources().getInteger(R.integer.library_version));
          sContext = context.getApplicationContext();
          sDatabase = WebViewDatabaseClassic.getInstance(sContext);

          prepareTranscodeData();
          
          String transcodeDataDir = getTranscodeDataDir();
          Log.d(LOGTAG, "Transcode: data file path initialized - " + transcodeDataDir);
          
          prepareAdBlockData();
          prepareAdvertisingData();
          prepareNfsData();
          preparePloData();
          
          GraphicBufferAllocLimitAccessor.prepare();
      }
      
      // Checked after the data files have been copied, so an unloaded library still leaves the
      // files prepared but stops before the web core thread starts.
      if (!isLibraryLoaded()) {
          throw new IllegalStateException("Native support libraries not loaded.");
      }

      // Runs outside the synchronized block, and on every call, including calls that returned
      // early from the block because sContext was already set.
      WebViewCore.initWebCoreThread();
  }
  
  /**
   * Turns the stored long into a decimal string by concatenation. If the preference is missing or
   * zero, a fixed fallback constant is used instead.
   */
  private static String getLastModified() {
      String lastModified = "";
      long data = getContext().getSharedPreferences(PREF_FILE, 0).getLong(UPDATE_TIME, 0);
      if (data == 0) data = 1430221055;
      lastModified = lastModified + data;
      return lastModified;
  }
  
  public static void initializeFromWebCore() {
      // Relies on getTargetConfigFileRoot and getPloFileRoot having filled their fields during
      // initializeWithContext. Otherwise these dereferences fail.
      assert sTargetConfigFileRoot != null;
      nativeSetTranscodeDataDirectory(sTargetConfigFileRoot.getPath());
      String adblockDataDir = AddonUtil.getTakoAdBlockDataDirectory(sContext);
      // An add-on directory reported by AddonUtil takes precedence. When it is empty or null,
      // native code is pointed at <files>/<language>/adblock, where prepareAdBlockData copied
      // abp.txt.
      if (TextUtils.isEmpty(adblockDataDir)) {
          nativeSetAdBlockDataDirectory(sTargetConfigFileRoot.getPath() + "/" + ADBLOCK_DATA_FILE_TARGET_REL_PATH);
      } else {
          nativeSetAdBlockDataDirectory(adblockDataDir);
      }
      nativeSetAdvertisingDataDirectory(sTargetConfigFileRoot.getPath() + "/" + ADVERTISING_DATA_FILE_TARGET_REL_PATH,
              getLastModified());
      android.util.Log.d(LOGTAG, "nativeSetPloDataDirectory, path:" + sPloFileRoot.getPath() + "/" + PLO_DATA_FILE_TARGET_REL_PATH);
      nativeSetPloDataDirectory(sPloFileRoot.getPath() + "/" + PLO_DATA_FILE_TARGET_REL_PATH);
  }

  protected synchronized static Context getContext() {
      return sContext;
  }

  /**
   * Closes and ignores IOException, so cleanup in finally blocks cannot mask the original result.
   * A null argument is skipped.
   */
  private static void quiteClose(Closeable c) {
      if (c != null) {
          try {
              c.close();
          } catch (IOException e) {
              // Do nothing.
          }
      }
  }

  /**
   * Returns the application's database directory as well as sets the value to
   * be passed to the native side.
   */
  @CalledByJNI
  synchronized private static String getDatabaseDirectory() {
      checkInitialized();
      if (sDatabaseDirectory == null) {
          // getDatabasePath only builds a path, so taking the parent of a made-up name yields the
          // databases directory without creating any database. The result is cached for later
          // calls.
          sDatabaseDirectory = sContext.getDatabasePath("dummy").getParent();
      }
      return sDatabaseDirectory;
  }

  /**
   * Returns the application's cache directory as well as sets the value to
   * be passed to the native side.
   */
  @CalledByJNI
  synchronized private static String getCacheDirectory() {
      checkInitialized();
      // The first result is cached, including the empty string used when getCacheDir returns null,
      // so a later call never retries.
      if (sCacheDirectory == null) {
          File cacheDir = sContext.getCacheDir();
          if (cacheDir == null) {
              sCacheDirectory = "";
          } else {
              sCacheDirectory = cacheDir.getAbsolutePath();
          }
      }
      return sCacheDirectory;
  }

  /**
   * Returns the path to the WebKit resources.
   */
  @CalledByJNI
  synchronized private static String getResourcePath() {
  	String resPathString = WebKitResources.getResourcesPath();
  	Log.d("WebKitResources.getResourcesPath - "+resPathString);
      return resPathString;
  }

  /**
   * Returns the path to the native libraries.
   */
  synchronized private static String getNativeLibPath() {
  	return WebKitResources.getNativeLibPath();
  }

  /**
   * Deletes only the files in dataDir/dataRelPath whose names match an entry in
   * deprecatedDataFileNames, ignoring case. It does not descend into subdirectories.
   */
  private static void cleanDeprecatedData(File dataDir, String dataRelPath, String[] deprecatedDataFileNames) {
      File filesDir = new File(dataDir, dataRelPath);
      if (filesDir.exists()) {
          File[] deprecatedFiles = filesDir.listFiles(new FilenameFilter() {
              @Override
              public boolean accept(File dir, String filename) {
                  boolean isDeprecated = false;
                  for (String file: deprecatedDataFileNames) {
                      if (file.equalsIgnoreCase(filename)){
                          isDeprecated = true;
                          break;
                      }
                  }
                  return isDeprecated;
              }
          });

          for (File deprecatedFile: deprecatedFiles) {
            Log.d(LOGTAG, "[JniUtil:cleanDeprecatedData]Deleting deprecated data file %s.", deprecatedFile);
              deprecatedFile.delete();
          }
      }
  }
  
  /**
   * The inverse of cleanDeprecatedData: every entry not named in keptDataFileNames is deleted,
   * ignoring case. An empty kept list therefore removes every file, which removePloDataOnSdcard
   * relies on. File.delete does not remove a non-empty subdirectory.
   */
  private static void cleanExceptKeptData(File dataDir, String dataRelPath, final String[] keptDataFileNames) {
      File filesDir = new File(dataDir, dataRelPath);
      if (filesDir.exists()) {
          File[] deprecatedFiles = filesDir.listFiles(new FilenameFilter() {
              @Override
              public boolean accept(File dir, String filename) {
                  boolean isDeprecated = true;
                  for (String file: keptDataFileNames) {
                      if (file.equalsIgnoreCase(filename)){
                          isDeprecated = false;
                          break;
                      }
                  }
                  return isDeprecated;
              }
          });

          for (File deprecatedFile: deprecatedFiles) {
            Log.d(LOGTAG, "[JniUtil::cleanExceptKeptData]Deleting deprecated data file %s.", deprecatedFile);
              deprecatedFile.delete();
          }
      }
  }

  /**
   * FileWriter truncates any existing file. The reader is drained in BUFFER_SIZE chunks and is
   * never closed here. The result is true only if every read, write and the flush succeed.
   */
  private static boolean writeFile(Reader input, String fileFullName)
  {
  	boolean result = false;
  	
  	FileWriter output = null;
      try {
          output = new FileWriter(fileFullName);
      } catch (IOException e) {
          Log.e(LOGTAG, "[JniUtil::writeFile]IOException:", e);
          return false;
      }
      
      try {
          char[] buffer = new char[BUFFER_SIZE];
          int n = 0;
          while (-1 != (n = input.read(buffer))) {
              output.write(buffer, 0, n);
          }
          output.flush();
          
          result = true;
      } catch (IOException e) {
        Log.e(LOGTAG, "[JniUtil::writeFile]IOException:", e);
    	} finally {
          quiteClose(output);
      }

      return result;
  }
  
  /**
   * Copies is into fileFullName in 64 KB chunks. It always closes the output and never
   * closes is; the caller owns the input stream.
   */
  private static boolean copyFile(InputStream is, String fileFullName)
  {
  	boolean result = false;
  	
  	OutputStream os = null;
      try {
          os = new FileOutputStream(fileFullName);
      } catch (IOException e) {
          Log.e(LOGTAG, "[JniUtil::copyFile]IOException:", e);
          return false;
      }
      
      try {
          byte[] buffer = new byte[BUFFER_SIZE];
          int n = 0;
          while (-1 != (n = is.read(buffer))) {
              os.write(buffer, 0, n);
          }
          os.flush();
          os.close();
          result = true;
      } catch (IOException e) {
          Log.e(LOGTAG, "[JniUtil::copyFile]IOException:", e);
      } finally {
          quiteClose(os);
      }

      return result;
  }
  
  /**
   * Copies assets/<sourceDataRelPath>/<fileName> to
   * <targetDataRoot>/<targetDataRelPath>/<fileName>. An existing target is kept when
   * willKeepUnchangedIfExisted is true; otherwise it is deleted and copied again. The copy goes to
   * a .tmp sibling first and is renamed only after copyFile succeeds. The method returns true
   * whenever no IOException escapes the try block, including when copyFile reported failure. A
   * missing asset throws from assets.open, which returns false.
   */
  private static boolean prepareDataFile(File targetDataRoot, String targetDataRelPath, String sourceDataRelPath, String fileName, boolean willKeepUnchangedIfExisted) {
  	File dataDir = new File(targetDataRoot, targetDataRelPath);
  	File dataFile = new File(dataDir, fileName);

  	if (dataFile.exists())
  	{
  		if (willKeepUnchangedIfExisted)
  		{
  			Log.d(LOGTAG, "[JniUtil::prepareDataFile] Data file alredy exists - keep:"+dataFile.getPath());
  			return true;
  		}
  		else
  		{
  			Log.d(LOGTAG, "[JniUtil::prepareDataFile] Data file alredy exists - delete:"+dataFile.getPath());
  			dataFile.delete();
  		}
      }

  	if (!dataDir.exists()) {
  		dataDir.mkdirs();
      }

  	boolean result = false;
      boolean created = false;
  	// A stale .tmp file left behind by an earlier run is deleted before the new copy starts.
  	File dataTempFile = new File(dataDir, fileName+".tmp");

      String assetFile = sourceDataRelPath+'/' + fileName;
      InputStream assetStream = null;
      Log.d(LOGTAG, "[JniUtil::prepareDataFile]Copying %s from asset to target dir...",
              assetFile);
      try {
          AssetManager assets = WebKitResources.getAssets();

      	if (dataTempFile.exists())
      	{
      		dataTempFile.delete();
          }
          
          if (!created)
          {
          	Log.d(LOGTAG, "[JniUtil::prepareDataFile]Create and copy data file in java - "+dataTempFile.getPath());
              dataTempFile.createNewFile();
              
              assetStream = assets.open(assetFile);
              Log.d(LOGTAG, "[JniUtil::prepareDataFile]Asset %s: %,d bytes.",
                      assetFile, assetStream.available());
              
              if (copyFile(assetStream, dataTempFile.getPath())) created = true;
          }
          // Rename the temporary copied file to its final name.
          if (created) {
              dataTempFile.renameTo(dataFile);
              Log.d(LOGTAG, String.format(
                      "[JniUtil::prepareDataFile]Data file %s: %,d bytes.",
                      dataFile.getPath(), dataFile.length()));
          } else {
              Log.e(LOGTAG, "[JniUtil::prepareDataFile]Failed to copy data file - "+dataFile.getPath());
              
          }
          result = true;
      } catch (IOException e) {
      		Log.e(LOGTAG, "[JniUtil::prepareDataFile]IOException", e);
      } finally {
          // Whenever the copy did not complete, any file at the final name is removed, so a
          // half-written file is never left behind.
          if (!created) {
              dataFile.delete();
          }
          quiteClose(assetStream);
      }
      
      return result;
  }

  @CalledByJNI
  synchronized static String getTranscodeDataDir() {
  	  checkInitialized();
      if (sTranscodeDataDirectory == null) {
      	File filesDir = getTargetConfigFileRoot();
      	File transcodeDataDir = new File(filesDir, TRANSCODE_DATA_FILE_TARGET_REL_PATH);
      	File targetFile = new File(transcodeDataDir, sTranscodeDataFiles[0]);
      	Log.d(LOGTAG, "Transcode: transcodeDataDir - "+transcodeDataDir.getPath()
      			+", fileName - "+ sTranscodeDataFiles[0]);
      	if (targetFile.exists()) {
              sTranscodeDataDirectory = transcodeDataDir.getPath();
          } else {
          	Log.e(LOGTAG, "Transcode: transcode data files does not exist when requested! file - "+targetFile.getPath());
              sTranscodeDataDirectory = "";
          }
      }
      Log.v(LOGTAG, "Transcode: getTranscodeDataDir() return - "+sTranscodeDataDirectory);
      return sTranscodeDataDirectory;
  }
  
  static void waitUntilTranscodeDataIsReady() throws InterruptedException
  {
    JniUtil.sTranscodeDataIsReady.await();
  }
  
  /**
   * Order defines the index used by findTranscodeConfigKey and sent to
   * nativeReloadTranscodeConfig, so reordering these entries changes which config native code
   * reloads.
   */
  private static final String[] sTranscodeDataFiles = {
    "white_list.ini",
    "detail_extractor.ini",
    "autopage_extractor.ini",
    "preprocess_transcoder.ini",
    "common_transcoder.ini",
    "list_page_classifier.svm",
    "list_page_classifier.ini"
  };
  
  /**
   * Removes stray files from the transcode folder, then recopies every listed file, overwriting
   * old copies. If any file fails, the method returns without setting sTranscodeDataIsReady, so
   * threads in waitUntilTranscodeDataIsReady keep blocking.
   */
  private static void prepareTranscodeData() {
    Log.d(LOGTAG, "[JniUtil::prepareTranscodeData]");
    DolphinWebkit.init(sContext);
    cleanExceptKeptData(getTargetConfigFileRoot(), TRANSCODE_DATA_FILE_TARGET_REL_PATH,
        sTranscodeDataFiles);
    for (String fileName: sTranscodeDataFiles) {
      if (prepareDataFile(getTargetConfigFileRoot(), TRANSCODE_DATA_FILE_TARGET_REL_PATH,
          getTranscodeSourceConfigFileRelPath(), fileName, false) == false) {
        Log.e(LOGTAG, "[JniUtil::prepareTranscodeData]Failed to prepare data file - " + fileName);
        return;
      }            
    }
    Log.d(LOGTAG, "[JniUtil::prepareTranscodeData]Transcode data files are ready");
    
    setTranscodeDataIsReady();
  }
  
  @CalledByJNI
  static synchronized void updateTranscodeConfig(List<TranscodeConfig> configs) {
    checkInitialized();
    
    if (!sTranscodeDataIsReady.isSet())
    {
      Log.w(LOGTAG, "Transcode: Transcode data is not ready, ignore update request");
    }
    else
    {
      for (TranscodeConfig config : configs) {
        int key = findTranscodeConfigKey(config.key);
        if (key >= 0) {            
          updateConfig(config.key, config.value);
          Log.d(LOGTAG, "Transcode: nativeReloadTranscodeConfig - " + key);
          nativeReloadTranscodeConfig(key);
        }
      }
    }
  }
  
  private static boolean updateConfig(String fileName, String content)
  {
    Log.d(LOGTAG, "Transcode: update config - "+fileName);
    StringReader r = new StringReader(content);
    return writeFile(r, getTranscodeConfigFilePath(fileName));
  }
  
  /**
   * Update adblock data
   */
  public static void updateAdBlockData() {
      Log.d(LOGTAG, "[JniUtil::updateAdBlockData]");
      String adblockDataDir = AddonUtil.getTakoAdBlockDataDirectory(sContext);
      if (!TextUtils.isEmpty(adblockDataDir)) {
          nativeSetAdBlockDataDirectory(adblockDataDir);
      }
  }
  
  private static final String[] sAdBlockDataFiles = {
    "abp.txt"
  };
  
  private static void prepareAdBlockData() {
    Log.d(LOGTAG, "[JniUtil::prepareAdBlockData]");
    DolphinWebkit.init(sContext);
    cleanExceptKeptData(getTargetConfigFileRoot(), ADBLOCK_DATA_FILE_TARGET_REL_PATH,
        sAdBlockDataFiles);
    
    // Only the "JP" client language overwrites an existing abp.txt. All other languages keep the
    // copy already on disk.
    boolean keepUnchanged = true;
    if ("JP".equalsIgnoreCase(DolphinWebkit.getClientLanguage()))
    {
    	keepUnchanged = false;
    }
    
    for (String fileName: sAdBlockDataFiles) {
      if (prepareDataFile(getTargetConfigFileRoot(), ADBLOCK_DATA_FILE_TARGET_REL_PATH,
          getAdBlockSourceConfigFileRelPath(), fileName, keepUnchanged) == false) {
        Log.e(LOGTAG, "[JniUtil::prepareAdBlockData]Failed to prepare adblock data file - " + fileName);
        return;
      }            
    }
    Log.d(LOGTAG, "[JniUtil::prepareAdBlockData]AdBlock data files are ready");
  }
  
  private static final String[] sAdvertisingDataFiles = {
    "a.txt"
  };
  
  private static void prepareAdvertisingData() {
    Log.d(LOGTAG, "[JniUtil::prepareAdvertisingData]");
    DolphinWebkit.init(sContext);
    cleanExceptKeptData(getTargetConfigFileRoot(), ADVERTISING_DATA_FILE_TARGET_REL_PATH,
        sAdvertisingDataFiles);
    // Passing true keeps an existing a.txt untouched, so the bundled asset is copied only when the
    // file is missing.
    for (String fileName: sAdvertisingDataFiles) {
      if (prepareDataFile(getTargetConfigFileRoot(), ADVERTISING_DATA_FILE_TARGET_REL_PATH,
          getAdvertisingSourceConfigFileRelPath(), fileName, true) == false) {
        Log.e(LOGTAG, "[JniUtil::prepareAdvertisingData]Failed to prepare advertising data file - " + fileName);
        return;
      }            
    }
    Log.d(LOGTAG, "[JniUtil::prepareAdvertisingData]Advertising data files are ready");
  }
  
  private static final String[] sBackgroundLoaderDataFiles = {
  	"backgroundlist"
  };
  
  /**
   * Returns the background data root; the shared sTargetConfigFileRoot is left untouched.
   * For CN it is the same language folder.
   */
  private static File getBackgroundTargetConfigFileRoot() {
  	if ("CN".equalsIgnoreCase(DolphinWebkit.getClientLanguage())) {
  		return new File(sContext.getFilesDir(), DolphinWebkit.getClientLanguage());
  	} else {
  		return new File(sContext.getFilesDir(), BACKGROUND_DATA_ROOT_PATH);
  	}
  }
  
  /**
   * Public and not called from initializeWithContext, so it depends on an earlier initialization
   * for sContext. On success BackgroundLoader receives the full path, for example
   * <files>/DEFAULT/background/backgroundlist.
   */
  public static void prepareBackgroundLoaderData() {
    Log.d(LOGTAG, "[JniUtil::prepareBackgroundLoaderData]");
    DolphinWebkit.init(sContext);
    cleanExceptKeptData(getBackgroundTargetConfigFileRoot(), BACKGROUND_DATA_FILE_TARGET_REL_PATH,
    		sBackgroundLoaderDataFiles);
    for (String fileName: sBackgroundLoaderDataFiles) {
      if (prepareDataFile(getBackgroundTargetConfigFileRoot(), BACKGROUND_DATA_FILE_TARGET_REL_PATH,
          getBackgroundSourceConfigFileRelPath(), fileName, true) == false) {
        Log.e(LOGTAG, "[JniUtil::prepareBackgroundLoaderData]Failed to prepare Backgroundloader data file - " + fileName);
        return;
      }            
    }
    Log.d(LOGTAG, "[JniUtil::prepareBackgroundLoaderData]Backgroundloader data files are ready");
    BackgroundLoader.getInstance().setJsData(getBackgroundTargetConfigFileRoot().getPath() + '/' + BACKGROUND_DATA_FILE_TARGET_REL_PATH+'/'+sBackgroundLoaderDataFiles[0]);
  }
  
  private static final String[] sNfsDataFiles = {
    "v7"
  };
  
  private static void prepareNfsData() {
    Log.d(LOGTAG, "[JniUtil::prepareNfsData]");
    DolphinWebkit.init(sContext);
    // No cleanup pass here, because the target is the shared app_appcache directory. Deleting
    // unlisted files there would remove other content.
    for (String fileName: sNfsDataFiles) {
      if (prepareDataFile(getTargetConfigFileRoot(), NFS_DATA_FILE_TARGET_REL_PATH,
          getNfsSourceConfigFileRelPath(), fileName, false) == false) {
        Log.e(LOGTAG, "[JniUtil::prepareNfsData]Failed to prepare nfs data file - " + fileName);
        return;
      }            
    }
    Log.d(LOGTAG, "[JniUtil::prepareNfsData]Nfs data files are ready");
  }
  
  private static final String[] sPloDataFiles = {
    "r.plo",
    "p.plo"
  };
  
  /**
   * Deletes every file in the plo folder on external storage and then the folder itself. Any
   * exception, such as unavailable storage, is swallowed so plo preparation continues.
   */
  private static void removePloDataOnSdcard() {
	try{  
		cleanExceptKeptData(getPloFileRootOnSdcard(), PLO_DATA_FILE_TARGET_REL_PATH, new String[0]);
		File dir = new File(getPloFileRootOnSdcard(), PLO_DATA_FILE_TARGET_REL_PATH);
		dir.delete();
	}catch(Exception e){}
  }
  
  /**
   * External copies are removed before the internal plo folder is pruned to r.plo and p.plo and
   * any missing file is copied in. Existing files are kept unchanged.
   */
  private static void preparePloData() {
    Log.d(LOGTAG, "[JniUtil::preparePloData]");
    DolphinWebkit.init(sContext);
    removePloDataOnSdcard();
    cleanExceptKeptData(getPloFileRoot(), PLO_DATA_FILE_TARGET_REL_PATH, sPloDataFiles);
    for (String fileName: sPloDataFiles) {
      if (prepareDataFile(getPloFileRoot(), PLO_DATA_FILE_TARGET_REL_PATH,
          getPloSourceConfigFileRelPath(), fileName, true) == false) {
        Log.e(LOGTAG, "[JniUtil::preparePloData]Failed to prepare Plo data file - " + fileName);
        return;
      }            
    }
    Log.d(LOGTAG, "[JniUtil::preparePloData]Plo data files are ready");
  }

  /**
   * Returns the application's package name.
   */
  @CalledByJNI
  synchronized private static String getPackageName() {
      checkInitialized();
      return sContext.getPackageName();
      
  }
  
  @CalledByJNI
  synchronized private static String getResourceString(String configKey) {
      checkInitialized();
      // Always returns the empty string, whatever the key.
      return "";      
  }

  /**
   * Get the size of contents, supports only URL with "content:" prefix.
   */
  @CalledByJNI
  synchronized private static long contentUrlSize(String url) {
  	long size = 0;
      if (url.startsWith(ANDROID_CONTENT)) {
          try {
              int mimeIndex = url.lastIndexOf('?');
              if (mimeIndex != -1) {
                  url = url.substring(0, mimeIndex);
              }
              final Uri uri = Uri.parse(url);
              final ParcelFileDescriptor[] pfdHolder = new ParcelFileDescriptor[1];
              // [0]: the thread has finished opening, [1]: the caller no longer waits for it.
              final boolean[] pfdState = new boolean[2];
              Thread fileThread = new Thread() {
                  @Override
                  public void run() {
                      ParcelFileDescriptor openedPfd = null;
                      try {
                          openedPfd = sContext.getContentResolver().
                                  openFileDescriptor(uri, "r");
                      } catch (FileNotFoundException ex) {
                          Log.e(LOGTAG, "Cannot find content uri: " + uri.toString());
                          Log.e(LOGTAG, Log.getStackTraceString(ex));
                      }
                      synchronized (pfdHolder) {
                          if (pfdState[1]) {
                              if (openedPfd != null) {
                                  try {
                                      openedPfd.close();
                                  } catch (IOException e) {
                                      // Do nothing.
                                  }
                              }
                          } else {
                              pfdHolder[0] = openedPfd;
                          }
                          pfdState[0] = true;
                          pfdHolder.notify();
                      }
                  };
              };
              
              // Start thread and wait for it to open the file descriptor
              fileThread.start();
              ParcelFileDescriptor pfd;
              // Wait at most one second for the descriptor to be opened
              synchronized (pfdHolder) {
                  // The wait is skipped when the helper has already finished. A wait that times
                  // out, or a spurious wakeup, falls through and uses whatever pfdHolder holds at
                  // that point.
                  if (!pfdState[0]) {
                      pfdHolder.wait(1000);
                  }
                  if (fileThread.isAlive()) {
                      fileThread.interrupt();
                  }
                  pfd = pfdHolder[0];
                  pfdState[1] = true;
              }
              if (pfd != null) {
                  size = pfd.getStatSize();
                  if (size <= 0)
                	  size = 0;
                  pfd.close();
              }
              
          } catch (Exception ex) {
              Log.e(LOGTAG, "Exception: "+url);
          }
      }
      return size;
  }

  /**
   * Returns the input stream from the ContentProvider URI.
   * @param url must start with 'content:'.
   * @return the input stream for a ContentProvider, null on failure.
   */
  @CalledByJNI
  synchronized private static InputStream contentUrlStream(String url) {
      if (url.startsWith(ANDROID_CONTENT)) {
          try {
              // The same '?' stripping as contentUrlSize. The caller owns the returned stream and
              // must close it; null means the URL is not content: or opening failed.
              int mimeIndex = url.lastIndexOf('?');
              if (mimeIndex != -1) {
                  url = url.substring(0, mimeIndex);
              }
              final Uri uri = Uri.parse(url);
              return sContext.getContentResolver().openInputStream(uri);
          } catch (Exception ex) {
              Log.e(LOGTAG, "Exception: "+url);
          }
      }
      return null;
  }

  static boolean useChromiumHttpStack() {
    // Always resolves to false; the cache only avoids creating the Boolean again.
    if (sUseChromiumHttpStack == null) {
      sUseChromiumHttpStack = new Boolean(false);
    }  
    return sUseChromiumHttpStack;
  }

  static boolean enableDevTools() {
    // The first call asks native code and caches the answer, so the library must already be
    // loaded.
    if (sEnableDevTools == null) {
      sEnableDevTools = nativeEnableDevTools();
    }  
    return sEnableDevTools;
  }
  

  @CalledByJNI
  synchronized private static String getAutofillQueryUrl() {
      checkInitialized();
      return Settings.Secure.getString(
              sContext.getContentResolver(), "web_autofill_query_url");
  }

  @CalledByJNI
  static private boolean canSatisfyMemoryAllocation(long bytesRequested) {
      checkInitialized();
      ActivityManager manager = (ActivityManager)
              sContext.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
      manager.getMemoryInfo(memInfo);
      // Room left before the system's low-memory threshold. With availMem 500 MB and threshold 100
      // MB, a 300 MB request succeeds and a 400 MB request fails. Any request fails while
      // lowMemory is set.
      long leftToAllocate = memInfo.availMem - memInfo.threshold;
      return !memInfo.lowMemory && bytesRequested < leftToAllocate;
  }

  @CalledByJNI
  static private void prefetchDNS(String hostName) {
      checkInitialized();
      DNSPrefetchQueue queue = DNSPrefetchQueue.getInstance();
      // Null or empty host names are dropped, as is the request when no queue instance exists.
      if (queue != null && TextUtils.isEmpty(hostName) == false)
      {
    	  queue.queueHost(hostName);
      }
  }

  @CalledByJNI
  static private void preconnectConnection(String hostName, int port, String scheme) {
      Log.d(LOGTAG, "[JniUtil::preconnectConnection] "+hostName+","+port+","+scheme);
      
      checkInitialized();
      // Called before the queue is looked up; the returned instance is not used here.
      Network.getInstance(sContext);
      ConnectionPreconnectQueue queue = ConnectionPreconnectQueue.getInstance();
      if (queue == null)
      {
          Log.d(LOGTAG, "[JniUtil::preconnectConnection] ConnectionPreconnectQueue.getInstance() == null");
      }
      
      if (queue != null && TextUtils.isEmpty(hostName) == false)
      {
    	  queue.queueHost(hostName, port, scheme);
      }
  }

  private static int sBitsPerPixel = 0;

  @CalledByJNI
  private static int screenDepth() {
      // 0 means not computed yet, so a format that reports 0 bits per pixel is queried again on
      // each call.
      if (sBitsPerPixel == 0) {
          WindowManager windowManager =
                  (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
          int pixelFormat = windowManager.getDefaultDisplay().getPixelFormat();
          PixelFormat pixelFormatObject = new PixelFormat();
          PixelFormat.getPixelFormatInfo(pixelFormat, pixelFormatObject);
          sBitsPerPixel = pixelFormatObject.bitsPerPixel;
      }
      return sBitsPerPixel;
  }

  /**
   * Returns the screen width in the upper 16 bits and the height in the lower 16 bits.
   */
  @CalledByJNI
  private static int screenSize() {
  	// Each dimension is masked to 16 bits before packing. A 1080 x 1920 display gives (1080 << 16)
  	// | 1920 = 70,780,800, and native code recovers the width with >> 16 and the height with &
  	// 0xFFFF.
  	DisplayMetrics metrics = WebKitResources.getResources().getDisplayMetrics();
  	int w = metrics.widthPixels & 0xFFFF;
      int h = metrics.heightPixels & 0xFFFF;
      return (w << 16) | h;
  }

  @CalledByJNI
  private static int readGraphicBufferAllocLimit() {
      return GraphicBufferAllocLimitAccessor.read();
  }

  @CalledByJNI
  private static void writeGraphicBufferAllocLimit(int limit) {
      GraphicBufferAllocLimitAccessor.write(limit);
  }

  private static ParcelFileDescriptor sContentPfd;

  private static Object sContentWaitObject = new Object();

  public static void reportMemoryUsage(){
  	nativeReportMemoryUsage();
  }
  
  public static int genTexture(){
  	return nativeGenTexture();
  }
  
  public static String findAdvertisingData(String url, String useragent){
  	return nativeFindAdvertisingData(url, useragent);
  }

  
  private static native String nativeFindAdvertisingData(String url, String useragent);
  
  private static native void nativeReportMemoryUsage();

  private static native int nativeGenTexture();

  private static native void nativeUpdatePloData();
  
  private static native void nativeClearPloData();
  
    private static native void nativeSetTranscodeDataDirectory(String path);
    
    private static native void nativeSetAdBlockDataDirectory(String path);
    
    private static native void nativeSetAdvertisingDataDirectory(String path, String lastModified);

    private static native void nativeSetPloDataDirectory(String path);

    private static native void nativeReloadTranscodeConfig(int index);
  
  private static native boolean nativeEnableDevTools();
  
  private static final String ANDROID_CONTENT = "content:";

  /**
   * Keeps the graphic-buffer allocation limit under the "gb_limit" engine-configure key of the
   * WebView database. The value is cached in memory after the first read; -1 means no valid stored
   * limit.
   */
  static private class GraphicBufferAllocLimitAccessor {
      private static final String GB_ALLOC_LIMIT_KEY = "gb_limit";
      private static int mSystemGBLimit = -1;
      private static boolean mIsLimitRead = false;

      /**
       * Called at the end of initializeWithContext, after sDatabase is set, to warm the cache off
       * the calling thread.
       */
      public static void prepare() {
          Thread thread = new Thread() {
              @Override
              public void run() {
                  readLimitOut();
              }
          };
          thread.start();
      }

      /**
       * A call made before the background read finishes reads synchronously. readLimitOut is
       * synchronized, so only one database read happens.
       */
      public static int read() {
          if (!mIsLimitRead) {
              readLimitOut();
          }
          return mSystemGBLimit;
      }

      public static void write(final int limit) {
          // A limit lower than the cached one is ignored, so the stored value only grows. For
          // example, with a cached 256, writing 128 does nothing and writing 512 persists it. The
          // cache is updated on a background thread, and only if the database write succeeds.
          if (limit >= mSystemGBLimit) {
              Thread thread = new Thread() {
                  @Override
                  public void run() {
                      if (writeLimitIn(limit)) {
                          mSystemGBLimit = limit;
                      }
                  }
              };
              thread.start();
          }
      }

      /**
       * The finally block always runs, so the cache holds whatever returnLimit was at exit. A
       * parsed value such as "256" caches 256. An empty string, non-numeric text or a database
       * without engine configuration caches -1, and the database is never read again.
       */
      private static synchronized int readLimitOut() {
          if (mIsLimitRead) {
              return mSystemGBLimit;
          }

          int returnLimit = -1;
          try {
              if (sDatabase.hasEngineConfigure()) {
                  String value = sDatabase.getEngineConfigure(GB_ALLOC_LIMIT_KEY);
                  if (value.isEmpty()) {
                      return returnLimit;
                  }
                  try {
                      returnLimit = Integer.parseInt(value);
                      return returnLimit;
                  } catch (NumberFormatException e) {
                      // Do nothing return -1;
                  }
              }
          } finally {
              mSystemGBLimit = returnLimit;
              mIsLimitRead = true;
          }
          return returnLimit;
      }

      /**
       * Stores the decimal text of the limit. The database's boolean result decides whether
       * write() updates the cache.
       */
      private static synchronized boolean writeLimitIn(int limit) {
          String value = String.valueOf(limit);
          return sDatabase.setEngineConfigure(GB_ALLOC_LIMIT_KEY, value);
      }
  }

	
}
