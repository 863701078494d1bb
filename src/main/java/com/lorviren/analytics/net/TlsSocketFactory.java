/*
 * Apache HttpClient socket factory that makes TLS sockets from an SSLContext whose only trust
 * manager is a CombinedTrustManager. It then checks the server's host name with the
 * browser-compatible verifier. The context is built on the first socket request and reused
 * afterward. connectSocket binds, connects and applies the timeouts from HttpParams; the layered
 * createSocket wraps an already connected socket in TLS.
 */
package com.lorviren.analytics.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 与系统默认HTTPS安全机制一样，不同点是当系统HTTPS安全验证失败时，
 * 会核对下客户端是否存在该证书
 */
@SuppressWarnings("deprecation")
public class TlsSocketFactory implements LayeredSocketFactory {

    /**
     * Stays null until getSslContext first needs it.
     */
    private SSLContext mSSLContext = null;
    private X509HostnameVerifier hostnameVerifier = BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    private static final AllowAllHostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new AllowAllHostnameVerifier();
    private static final BrowserCompatHostnameVerifier BROWSER_COMPATIBLE_HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();
    private static final StrictHostnameVerifier STRICT_HOSTNAME_VERIFIER = new StrictHostnameVerifier();

    private static SSLContext createSslContext() throws IOException {

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source leave the JSSE defaults in place, so only
            // the trust decision is replaced.
            sslContext.init(null, new TrustManager[]{new CombinedTrustManager(null)}, null);
        } catch (Exception e) {
            // Any failure, including the RuntimeException from CombinedTrustManager, surfaces as
            // an IOException that carries only the message.
            throw new IOException(e.getMessage());
        }
        return sslContext;
    }

    private SSLContext getSslContext() throws IOException {
        if (mSSLContext == null) {
            mSSLContext = TlsSocketFactory.createSslContext();
        }
        return mSSLContext;
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                HttpParams params) throws IOException {
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A caller-supplied socket must already be an SSLSocket, or the cast throws
        // ClassCastException.
        SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

        // Binds only when a local address or a positive port is asked for. A negative port given
        // with an address becomes 0, so the system picks the port.
        if ((localAddress != null) || (localPort > 0)) {
            if (localPort < 0) {
                localPort = 0;
            }

            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }

        // A connection timeout of 0 from the params makes connect wait without limit.
        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        try {
            // On a name mismatch the socket is closed before rethrowing, so the failed connection
            // is not left open. Close errors are ignored so that the verification error is the one
            // reported.
            hostnameVerifier.verify(host, sslsock);
        } catch (IOException iox) {
            // close the socket before re-throwing the exception
            try {
                sslsock.close();
            } catch (Exception x) { /*ignore*/ }
            throw iox;
        }
        return sslsock;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean isSecure(Socket sock) {
        return true;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The host given here is both the TLS peer name and the name checked by the verifier.
        SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        hostnameVerifier.verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public final boolean equals(Object obj) {
        // Every instance equals every other and shares one hash code, whatever its context or
        // verifier.
        return (obj != null) && obj.getClass().equals(TlsSocketFactory.class);
    }

    @Override
    public final int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }


}
