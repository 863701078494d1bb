/*
 * Lazily created process-wide singleton that owns one SocketPool and one SslSocketPool;
 * getInstance is synchronized, so concurrent first calls still create a single instance.
 */
package dolphin.net.socket;

public class SocketPoolManager { 
    
    private static SocketPoolManager sInstance = null;
    
    public static synchronized SocketPoolManager getInstance() {
        if ( sInstance == null) {
            sInstance = new SocketPoolManager();
        }
        return sInstance;
    }

    private SocketPool mSocketPool = null;      
    private SslSocketPool mSslSocketPool = null;
    
    private SocketPoolManager() {
        mSocketPool = new SocketPool();
        mSslSocketPool = new SslSocketPool();
    }
    
    public SocketPool getSocketPool() {
        return mSocketPool;
    }
    
    public SslSocketPool getSslSocketPool() {
        return mSslSocketPool;
    }
}
