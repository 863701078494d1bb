package dolphin.webkit;

import java.io.InputStream;

/**
 * A resource the engine loads instead of fetching it: its MIME type, encoding and data.
 */
public class WebResourceResponse {
    public String mMimeType;
    public String mEncoding;
    public InputStream mInputStream;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mInputStream = data;
    }
}
