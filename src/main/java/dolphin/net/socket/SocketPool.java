/*
 * Keeps connected plain sockets grouped by a "host:port" string so callers can reuse them instead
 * of reconnecting. takeSocket first asks the matching SocketObjList for a socket that is still
 * open and connected. Failing that, it opens a new one with up to three timed connect attempts
 * whose timeouts come from NetworkObservatory. putSocket wraps a returned socket in a SocketObj
 * and either files it under its key or closes it. Both methods share the Hashtable; a key's list
 * is created on its first put and is never removed.
 */
package dolphin.net.socket;

import dolphin.net.base.NetworkObservatory;
import dolphin.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Pool of connected sockets, keyed by "host:port",
 * so that they can be re-used.
 */

public class SocketPool {
    
    /**
     * Maps keys such as "h:80" (host, colon, decimal port) to the sockets parked for that
     * endpoint; takeSocket and putSocket must build keys in the same format for a returned socket
     * to be found again.
     */
    private final Hashtable<String, SocketObjList> mSocketDb;
    /**
     * Maximum number of connect attempts in one takeSocket call, the first attempt included.
     */
    private static final int RETRY_SOCKET_LIMIT = 3;
    
    public SocketPool() {
        mSocketDb = new Hashtable<String, SocketObjList>();
    }
    
    
    /**
     * Get a cached and available Socket from pool
     *
     * If the Socket has been established within the same <host, port> before,
     * it would be picked out directly.
     *
     * Otherwise, a new Socket would be created
     *
     * @return an available Socket or NULL
     */
    public Socket takeSocket(String host, int port) {
        
        final String hostKey = String.format("%s:%s", host, port);
        // A missing entry means nothing was ever returned for this endpoint, so the code goes
        // straight to creating a socket.
        SocketObjList socketObjList = (SocketObjList) mSocketDb.get(hostKey);
        SocketObj socketObj = null;

        /**
         * Firstly pick out a Socket that's available
         *
         * - open
         * - already connected
         */
        if(socketObjList != null) {
            // Gives the oldest available socket. The list closes and drops unusable entries it
            // meets on the way, so this can return null even when the list was not empty.
            socketObj = socketObjList.pickOneIfAvailable();
        }
        
        Socket socket = null;
        
        /**
         * If available Socket(s) exist(s), pick the first one
         * and return it for re-use directly
         */
        if(socketObj != null) {
            Log.d("SocketPool", "[SocketPool::takeSocket] re-use Socket for InetAddress(" + host + ":" + port + ")");
            socket = socketObj.getSocket();
        }
        
        /**
         * Otherwise create a new Socket and connect it
         */
        else {
            Log.d("SocketPool", "[SocketPool::takeSocket] create new Socket for InetAddress(" + host + ":" + port + ")");
            
            InetSocketAddress isa = null;
            
            /**
             * Create InetSocketAddress
             */
            try {
                // An out-of-range port such as 70000, or a null host, makes this constructor throw
                // IllegalArgumentException, and the method then returns null without any connect
                // attempt.
                isa = new InetSocketAddress(host, port);
            }
            catch(IllegalArgumentException e) {
                Log.d("SocketPool", "[SocketPool::takeSocket] IllegalArgumentException @ new InetSocketAddress()");
                return null;
            }
            
            /**
             * Create Socket
             */
            Socket newSocket = new Socket();
            
            /**
             * Try to connect to
             */
            boolean connected = false;
            int tryConnectTimes = 0;
            
            while(!connected && tryConnectTimes < RETRY_SOCKET_LIMIT) {

                /**
                 * - calculate timeout value
                 */
                int timeout = NetworkObservatory.getInstance().getPredictedSocketConnectionTime();
                // Timeouts grow with each retry: with a predicted time of 500 ms the attempts wait
                // 500, 1000 and 2000 ms, since a shift by one doubles and a shift by two
                // quadruples.
                if(tryConnectTimes == 1) {
                    timeout = timeout << 1;
                }
                else if(tryConnectTimes >= 2) {
                    timeout = timeout << 2;
                }

                long start = System.currentTimeMillis();

                try {
                    newSocket.connect(isa, timeout);
                    newSocket.setKeepAlive(true);
                    connected = true;
                } catch (IOException e) {
                    connected = false;
                    // A socket whose connect failed cannot be connected again
                    newSocket = new Socket();
                } finally {
                    /**
                     * Report the statistic
                     */
                    long end = System.currentTimeMillis();
                    // Every attempt, whether it succeeds or fails, reports its elapsed time, so
                    // later predictions take failed waits into account as well.
                    NetworkObservatory.getInstance().reportSocketConnectionTime((int)(end-start));
                }

                tryConnectTimes++;
                
            }// end of while(!connected)
            
            // After three failed attempts socket is still null, and that null is what the caller
            // receives.
            if(!connected) {
                Log.d("SocketPool", "[SocketPool::takeSocket] Null socket created.");
            }
            else {
                Log.d("SocketPool", "[SocketPool::takeSocket] New socket created.");
                socket = newSocket;
            }
            
        }// end of else
        
        return socket;
    }
    
    
    /**
     * Recycle a Socket into the pool
     *
     * An available Socket is kept for re-use, otherwise it is closed
     *
     * @param socket
     * @return true if the socket is not null
     */
    public boolean putSocket(Socket socket) {
        
        boolean result = false;
        if(socket != null) {
            
            String host = hostOf(socket.getInetAddress());
            int port = socket.getPort();
            // The key is rebuilt from the socket's remote host name and port, in the same format
            // that takeSocket uses.
            String hostKey = String.format("%s:%s", host, port);
            SocketObj socketObj = new SocketObj(this, socket);
            // Only open, connected sockets are pooled; any other socket is closed here and never
            // stored.
            if(socketObj.isAvailable()) {
                Log.d("SocketPool", "[SocketPool::putSocket] re-cycle Socket for InetAddress(" + host + ":" + port + ")");
                /**
                 * Find the list for this host, creating it if needed
                 */
                synchronized(mSocketDb) {
                    SocketObjList socketObjList = (SocketObjList) mSocketDb.get(hostKey);
                    if(socketObjList != null) {
                        socketObjList.add(socketObj);
                    }
                    else {
                        socketObjList = new SocketObjList(this);
                        socketObjList.add(socketObj);
                        mSocketDb.put(hostKey, socketObjList);
                    }
                }
            }
            else {
                Log.d("SocketPool", "[SocketPool::putSocket] close Socket for InetAddress(" + host + ":" + port + ")");
                socketObj.close();
            }
            // True means the socket was handled, whether it was pooled or closed; only a null
            // argument gives false.
            result = true;
        }

        return result;
    }
    
    /**
     * Returns the host string the address was created with, or its literal form if it has none,
     * without a reverse lookup.
     */
    private static String hostOf(InetAddress addr) {
        String s = addr.toString();
        int slash = s.indexOf('/');
        return slash > 0 ? s.substring(0, slash) : addr.getHostAddress();
    }
    
}
