/*
 * Holds one pooled Socket with a back-reference to its SocketPool, and answers whether it can be
 * reused, closes it, and logs its state.
 */
package dolphin.net.socket;

import dolphin.util.Log;

import java.io.IOException;
import java.net.Socket;

/**
 * Wraps a pooled Socket.
 */

class SocketObj {
    
    final SocketPool pool;
    private Socket mSocket;

    SocketObj(SocketPool socketPool) {
        pool = socketPool;
        mSocket = null;
    }
    
    SocketObj(SocketPool socketPool, Socket socket) {
        pool = socketPool;
        mSocket = socket;
    }
    
    public void setSocket(Socket socket) {
        mSocket = socket;
    }
    
    public Socket getSocket() {
        return mSocket;
    }
    
    public boolean isAvailable() {
        // isClosed is checked as well because a Socket that was once connected keeps reporting
        // isConnected as true after it is closed.
        if(mSocket != null && mSocket.isConnected() && !mSocket.isClosed()) {
            return true;
        }

        return false;
    }
    
    /**
     * The field is cleared in the finally block even when close throws, so after this call
     * isAvailable returns false.
     */
    public void close() {
        
        try {
            if(mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            return;
        } finally {
            mSocket = null;
        }
    }
    
    /**
     * Any failure while the state is read, such as a null socket, is swallowed, and then nothing
     * is logged.
     */
    public void dump() {
        String host = "";
        int port = 0;
        boolean keepAlive = false;
        boolean isBound = false;
        boolean isConnected = false;
        boolean isClosed = false;
        
        try {
            host = mSocket.getInetAddress().getHostName();
            port = mSocket.getPort();
            keepAlive = mSocket.getKeepAlive();
            isBound = mSocket.isBound();
            isConnected = mSocket.isConnected();
            isClosed = mSocket.isClosed();
            Log.d("SocketPool", "[SocketObj::dump]" + "InetAddress(" + host + ":" + port + ")"
                    + String.format("KeepAlive:%d, isBound:%d, isConnected:%d, isClosed:%d",
                            keepAlive?1:0,
                            isBound?1:0,
                            isConnected?1:0,
                            isClosed?1:0
                    )
            );
        } catch(Throwable e) {
        }
    }
}
