/*
 * Captures one HTTP response: its status line, its entity, and a ResponseResult parsed from the
 * body. The body is read once, in the constructor, through HttpRequester.entityToString, which
 * also closes the entity's stream. Later readers such as checkResponse and postToUri therefore use
 * the parsed result rather than the entity. If reading the body throws IOException, the error is
 * printed and result stays null.
 */
package com.lorviren.analytics.net;

import com.lorviren.analytics.ResponseResult;
import com.lorviren.util.BelugaLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public final class HttpRequestResult {
    StatusLine statusLine;
    HttpEntity entity;

    public final synchronized StatusLine getStatusLine() {
        return statusLine;
    }

    public final synchronized HttpEntity getEntity() {
        return entity;
    }

    private ResponseResult result;
    public final synchronized ResponseResult getResult() {
        return result;
    }

    public HttpRequestResult(HttpResponse httpResponse) {
        statusLine = httpResponse.getStatusLine();
        entity = httpResponse.getEntity();

        BelugaLog.debugTagged("HttpUtils", "[HttpRequestResult] status: " + statusLine);
        BelugaLog.debugTagged("HttpUtils", "[HttpRequestResult] entity: " + entity);

        try {
            result = ResponseResult.parse(HttpRequester.entityToString(entity));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
