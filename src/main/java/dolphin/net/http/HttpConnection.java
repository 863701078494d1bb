/*
 * Opens plain HTTP connections by connecting a socket with a timeout taken from the network
 * observatory's prediction, then binding it to an AndroidHttpClientConnection that the caller
 * stores and uses. The connect duration is reported back to the observatory whether or not the
 * connect succeeds, and closeConnection later closes the stored connection.
 */
package dolphin.net.http;

import android.content.Context;

import dolphin.net.base.NetworkObservatory;
import dolphin.util.CLog;
import dolphin.util.TraceLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Subclass of Connection for HTTP.
 */
public class HttpConnection extends Connection {
    HttpConnection(Context context, HttpHost host) {
        super(context, host);
    }

    @Override
    public AndroidHttpClientConnection openConnection(
            Header[] headers, EventHandler errorEventHandler, int socketConnectionFailedCount) throws IOException {
        // HTTP has no certificate, so the field is cleared and the handler, if any, receives null.
        mCertificate = null;
        if (errorEventHandler != null) {
            errorEventHandler.certificate(mCertificate);
        }

        // actually connect to the specified host
        CLog.d("Network", "[HttpConnection::openConnection]" + mHost.toHostString());

        TraceLog connLog = TraceLog.start("openConnection:" + mHost.toHostString());
        AndroidHttpClientConnection androidClientConn = new AndroidHttpClientConnection();
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setLinger(params, 0);
        HttpConnectionParams.setTcpNoDelay(params, true);
        // Allow more connect time after earlier failures
        int blockTime = NetworkObservatory.getInstance().getPredictedSocketConnectionTime();
        // The timeout grows with earlier failures: a predicted 3000 ms stays 3000 with no
        // failures, becomes 6000 after one and 12000 after two or more.
        if (socketConnectionFailedCount == 1) {
            blockTime *= 2;
        } else if (socketConnectionFailedCount >= 2) {
            blockTime *= 4;
        }
        Socket socket = new Socket();
        SocketAddress sockAddr = new InetSocketAddress(mHost.getHostName(), mHost.getPort());

        long beginTime = System.currentTimeMillis();

        try {
            socket.connect(sockAddr, blockTime);
        } catch (IOException ioE) {
            // The caught exception is rewrapped as a new IOException carrying only its text, so
            // its cause and stack are not kept.
            throw new IOException(ioE.toString());
        } finally {
            // This runs in finally so failed and timed-out connects are also reported, as elapsed
            // wall-clock milliseconds.
            long afterConnectTime = System.currentTimeMillis();
            NetworkObservatory.getInstance().reportSocketConnectionTime((int)(afterConnectTime - beginTime));
        }

        androidClientConn.bind(socket, params);
        connLog.end();
        // The birth time is taken after bind, once the connection is usable.
        mBirthTime = System.currentTimeMillis();
        return androidClientConn;
    }

    @Override
    public void closeConnection() {
        CLog.d("Network", "[HttpConnection::closeConnection]" + mHost.toHostString());
        try {
            // Only an open connection is closed; an IOException from close is printed, not thrown.
            if (mHttpClientConnection != null && mHttpClientConnection.isOpen()) {
                mHttpClientConnection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void restartConnection(boolean proxyChanged) {
    }

    @Override
    public String getScheme() {
        return "http";
    }
}
