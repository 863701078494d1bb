/*
 * Sends a request body to a URL with a callback and type code, returning a string.
 */
package com.fentenor.adhocsdk;

public interface ClientInterface {
    String send(String url, String body, OnAdHocReceivedData callback, int type);
}
