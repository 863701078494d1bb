/*
 * Sends single HTTP requests through one shared, lazily created Apache HttpClient connection pool.
 * Callers configure a request with RequestBuilder, build an HttpRequester and call execute. On
 * first use, execute sets up the shared scheme registry, parameters, connection manager and
 * idle-connection reaper, then sends a GET or POST and wraps the response in an HttpRequestResult.
 * Static helpers decode response bodies (gzip, deflate or plain) to strings, release entity
 * streams, and turn status codes of 400 and above into HttpResponseException.
 */
package com.lorviren.analytics.net;

import android.text.TextUtils;
import android.util.Log;

import com.lorviren.util.BelugaLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpRequester {
    /**
     * Created once inside the class lock in execute and shared by every request.
     */
    private static SchemeRegistry schemeRegistry;
    private static ClientConnectionManager connectionManager;

    private static IdleConnectionReaper reaper;

    /**
     * Every 5 seconds, closes expired pooled connections and ones idle for more than 15 seconds,
     * until shutdown is called. The wait and the cleanup both hold this object's lock, so
     * shutdown's notifyAll wakes the wait early; one more cleanup pass runs, then the loop sees
     * stopped and exits. An interrupt also ends the thread.
     */
    static final class IdleConnectionReaper extends Thread {
        private final ClientConnectionManager manager;
        private volatile boolean stopped;

        public IdleConnectionReaper(ClientConnectionManager mgr) {
            this.manager = mgr;
        }

        @Override
        public final void run() {
            try {
                while (!stopped) {
                    synchronized(this) {
                        wait(5000);
                        manager.closeExpiredConnections();
                        // Close connections idle longer than 15 seconds.
                        manager.closeIdleConnections(15, TimeUnit.SECONDS);
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }

        public final void shutdown() {
            stopped = true;
            synchronized(this) {
                notifyAll();
            }
        }
    }

    /**
     * When the default strategy finds no usable keep-alive time in the response (for example it
     * returns -1), pooled connections are kept for 15000 ms instead.
     */
    static final class KeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {

        @Override
        public final long getKeepAliveDuration(HttpResponse response, HttpContext context) {
            long duration = super.getKeepAliveDuration(response, context);
            if (duration <= 0) {
                // Keep connections alive 15 seconds if a keep-alive value
                // has not be explicitly set by the server.
                return 15000;
            }
            return duration;
        }
    }

    /**
     * A DefaultHttpClient bound to the shared connection manager that differs only in using
     * KeepAliveStrategy.
     */
    static final class PooledHttpClient extends DefaultHttpClient {
        PooledHttpClient() {
            super();
        }

        PooledHttpClient(ClientConnectionManager conman, HttpParams params) {
            super(conman, params);
        }

        @Override
        protected final ConnectionKeepAliveStrategy createConnectionKeepAliveStrategy() {
            return new KeepAliveStrategy();
        }
    }

    private static HttpParams defaultParams;
    /**
     * Built once and cached. The same object goes to the connection manager and to every client,
     * so it affects all requests. It sets 4 connections per route, a 20 s connect timeout, a 60 s
     * read timeout, 8192-byte socket buffers, no stale check, no Expect: 100-continue and no
     * redirect following.
     */
    private static HttpParams createDefaultParams() {
        if (defaultParams == null) {
            HttpParams params = new BasicHttpParams();

            ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(4));

            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 60000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);

            HttpProtocolParams.setUseExpectContinue(params, false);

            // Don't handle redirects -- return them to the caller.
            HttpClientParams.setRedirecting(params, false);

            defaultParams = params;
        }
        return defaultParams;
    }


    /**
     * Collects url, entity, headers, method and keep-alive into one HttpRequesterData, and each
     * setter returns the builder for chaining. build hands that same data object to the requester,
     * so setters called after build still change the built request.
     */
    public static final class RequestBuilder {
        public RequestBuilder(String url) {
            data = new HttpRequesterData();
            data.url = url;
        }

        private final HttpRequesterData data;

        public final RequestBuilder setEntity(HttpEntity entity) {
            this.data.entity = entity;
            return this;
        }

        public final RequestBuilder setHeaders(Header[] headers) {
            this.data.headers = headers;
            return this;
        }

        public final RequestBuilder setMethod(String method) {
            this.data.method = method;
            return this;
        }

        public final RequestBuilder setKeepAlive(boolean aliveEnable) {
            data.keepAlive = aliveEnable;
            return this;
        }


        public final HttpRequester build() {
            return new HttpRequester(this.data);
        }
    }

    public interface RequestCallback {
    }


    /**
     * Defaults: headers, entity and method are null, and keepAlive is false, which sends
     * Connection: Close.
     */
    static class HttpRequesterData {
        private Header[] headers;
        private HttpEntity entity;
        private String url;
        private String method;
        private boolean keepAlive = false;
    }

    private final HttpRequesterData data;

    private HttpRequester(final HttpRequesterData data) {
        this.data = data;

    }

    /**
     * Pool setup happens under the class lock, so concurrent first calls create only one
     * connection manager and one reaper thread.
     */
    public final HttpRequestResult execute(boolean async) throws IOException {

        BelugaLog.debugTagged("HttpRequester", "[request] ... ");

        //执行具体的请求操作
        synchronized (HttpRequester.class) {
            if (connectionManager == null) {
                HttpParams params = createDefaultParams();

                if (schemeRegistry == null) {
                    SchemeRegistry registry = new SchemeRegistry();

                    PlainSocketFactory socketFactory = PlainSocketFactory.getSocketFactory();
                    registry.register(new Scheme("http", socketFactory, 80));
                    TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
                    registry.register(new Scheme("https", tlsSocketFactory, 443));

                    schemeRegistry = registry;
                }

                ThreadSafeClientConnManager manager
                        = new ThreadSafeClientConnManager(params, schemeRegistry);

                // Stops an earlier reaper before starting one for the new manager, so at most one
                // reaper thread is left running.
                if (reaper != null) {
                    reaper.shutdown();
                }

                reaper = new IdleConnectionReaper(manager);
                reaper.start();

                connectionManager = manager;
            }
        }
        final HttpRequestBase request;
        // A request with no entity is sent as GET unless the method is "POST".
        if(data.entity== null&&!"POST".equals(data.method)){
            request = new HttpGet(data.url);
        }else{
            request = new HttpPost(data.url);
            request.getParams().setBooleanParameter("http.protocol.expect-continue", false); // 这个属性是设置需要把网络请求中的Expect:100-Continue这一项去掉的
            ((HttpPost) request).setEntity(data.entity);
        }

        BelugaLog.debugTagged("HttpRequester", "[request] method : " + request.getMethod());

        // Set headers
        if (data.headers != null && data.headers.length != 0) {
            for (Header header : data.headers) {
                request.addHeader(header);
            }
        }

        // Always asks for gzip responses; entityToString undoes the compression when the server
        // applies it.
        request.addHeader("Accept-Encoding", "gzip");

        // Set HTTP Keep-Alive
        if (data.keepAlive) {
            request.setHeader("Connection", "Keep-Alive");
        } else {
            request.setHeader("Connection", "Close");
        }

        final HttpRequestResult httpRequestResult;

        // A new client object is made per call, but all of them share the static connection
        // manager, so connections are pooled across calls.
        final HttpClient httpClient = new PooledHttpClient(connectionManager, createDefaultParams());

        try {

            BelugaLog.debugTagged("HttpRequester", "[request] start execute . ");
            HttpResponse httpResponse = httpClient.execute(request);
            BelugaLog.debugTagged("HttpRequester", "[request] response ");

            httpRequestResult = new HttpRequestResult(httpResponse);

        } catch (OutOfMemoryError e) {
            throw new IOException(e.getMessage());
        }

        return httpRequestResult;
    }

    // 关闭连接

    public static void consumeEntity(final HttpEntity entity) {
        if (entity != null && entity.isStreaming()) {
            try {
                final InputStream inputStream = entity.getContent();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 获取String

    public static String entityToString(final HttpEntity resEntity) throws IOException {
        if (resEntity == null) {
            return null;
        }

        String result = null;
        InputStream inputStream = null;

        android.util.Log.d("HttpUtils", "Response encoding = " + resEntity.getContentEncoding());
        Header contentEncoding = resEntity.getContentEncoding();
        android.util.Log.d("HttpUtils", "Response encoding = " + contentEncoding);
        if (contentEncoding == null) {
            inputStream = resEntity.getContent();
        } else {
            final String contentEncodingValue = contentEncoding.getValue();
            if ("gzip".equalsIgnoreCase(contentEncodingValue)) {
                android.util.Log.d("HttpUtils", "Wrapping result with gzip encoding.");
                inputStream = new GZIPInputStream(resEntity.getContent(), 8192);
            } else if ("deflate".equalsIgnoreCase(contentEncodingValue)) {
                android.util.Log.d("HttpUtils", "Wrapping result with deflate encoding.");
                inputStream = new InflaterInputStream(resEntity.getContent());
            } else {
                inputStream = resEntity.getContent();
            }
        }

        final String encoding = EntityUtils.getContentCharSet(resEntity);
        try {
            result = readStream(inputStream, encoding);
        } finally {
            consumeEntity(resEntity);
        }

        return result;
    }

    /**
     * An empty or missing charset falls back to the file.encoding system property, or utf-8 if
     * that is unset. Reads in 8192-char chunks until read returns -1 and leaves closing the stream
     * to the caller.
     */
    public static String readStream(final InputStream in, final String charset) throws IOException {
        if (in == null) {
            throw new IllegalArgumentException("stream may not be null.");
        }

        final String encoding = TextUtils.isEmpty(charset) ? System.getProperty("file.encoding", "utf-8")
                : charset;

        final InputStreamReader reader = new InputStreamReader(in, encoding);
        String result = null;
        final StringWriter writer = new StringWriter();
        final char[] buffer = new char[8192];
        int read = reader.read(buffer);
        while (read > 0) {
            writer.write(buffer, 0, read);
            read = reader.read(buffer);
        }
        result = writer.toString();
        return result;
    }

    /**
     * Logs the error body's data, read when the result was built, before throwing
     * HttpResponseException for any status 400 or higher.
     */
    public static void checkResponse(final HttpRequestResult response) throws IOException {
        // Codes below 400 pass without an exception; this includes 3xx, since redirects are
        // returned rather than followed, and postToUri then reports false because the code is not
        // 200.
        int status = response.getStatusLine().getStatusCode();
        String reason = response.getStatusLine().getReasonPhrase();

        if (response.getStatusLine().getStatusCode() >= 400) {

            // The result is null when the body could not be read, and in that case null is logged
            // as the content.
            String content = response.getResult() != null ? response.getResult().getData() : null;
            Log.e("HttpUtils", String.format("Http Error %d, content %s", status, content));

            throw new HttpResponseException(status, reason);
        }
    }

}
