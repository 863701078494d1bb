/*
 * FIFO queue of SocketObj entries for one endpoint. Every method is synchronized on the list, so
 * concurrent takes and puts for the same key do not interleave.
 */
package dolphin.net.socket;

import dolphin.util.Log;

import java.util.LinkedList;

/**
 * List of pooled sockets for one host and port.
 */
class SocketObjList {

    private final LinkedList<SocketObj> mSocketObjList;
    final SocketPool pool;
    
    public SocketObjList(SocketPool socketPool) {
        pool = socketPool;
        mSocketObjList = new LinkedList<SocketObj>();
    }
    
    public synchronized boolean add(SocketObj socketObj) {
        mSocketObjList.addLast(socketObj);
        return true;
    }
    
    public synchronized SocketObj pickOneIfAvailable() {
        
        /**
         * mSocketObjList might contain closed Sockets,
         * which are dropped and closed here
         */
        while(mSocketObjList.size() > 0) {
            // Entries come out oldest first. An unavailable entry is closed and not put back, so
            // each call also prunes dead sockets from the front of the list.
            SocketObj obj = mSocketObjList.removeFirst();
            if(obj.isAvailable()) {
                return obj;
            }
            else {
                Log.d("SocketPool", "[SocketObj::pickOneIfAvailable] close un-available socket for InetAddress(" + obj.getSocket().getInetAddress().getHostName() + ":" + obj.getSocket().getPort() + ")");
                obj.close();
            }
        }
        
        return null;
    }
    
}
