/*
 * Walks the response header fields of a URLConnection one at a time. next advances and returns
 * whether a field was found, and key and value then read that field. Callers must get true from
 * next before reading, since m_curEntry is null until then.
 */
package com.adobe.flashplayer;

import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpResponseHeaderIterator {
    private Iterator<Map.Entry<String, List<String>>> m_iterator;
    private Map.Entry<String, List<String>> m_curEntry;

    public HttpResponseHeaderIterator(URLConnection conn) {
        m_iterator = conn.getHeaderFields().entrySet().iterator();
    }

    public String key() {
        return m_curEntry.getKey();
    }

    public boolean next() {
        boolean result = m_iterator.hasNext();
        if (result) {
            m_curEntry = m_iterator.next();
        }
        return result;
    }

    /**
     * List toString gives "[a, b]", so removing the first and last characters leaves "a, b":
     * several values of one header come back joined by a comma and a space.
     */
    public String value() {
        // The value comes back in the form [x] (where x is whatever the value
        // is), so we trim the brackets away
        String ret = m_curEntry.getValue().toString();
        return ret.substring(1, ret.length() - 1);
    }
}
