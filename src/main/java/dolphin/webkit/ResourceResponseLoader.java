/*
 * Streams a WebResourceResponse's input stream to a load listener, with its MIME type and encoding
 * as headers.
 */
package dolphin.webkit;

import dolphin.net.http.Headers;

/**
 * Streams the data of a WebResourceResponse to a LoadListener.
 */
final class ResourceResponseLoader extends StreamLoader {
  private WebResourceResponse response;

  /**
   * Construct a ResourceResponseLoader for the given resource response.
   */
  ResourceResponseLoader(final WebResourceResponse response, final LoadListener loadListener) {
    super(loadListener);

    this.response = response;
    inputStream = response.mInputStream;
  }

  /**
   * Send status 200, or 404 if the response has no data.
   */
  @Override
  protected final boolean sendStatus() {
    // With no stream, the 404 is followed by headers and an immediate end, because reading a null
    // stream counts as finished. contentLength stays 0, so no Content-Length is sent.
    loadListener.status(1, 1, inputStream != null ? 200 : 404, "");

    return true;
  }

  @Override
  protected final void addHeaders(final Headers headers) {
    headers.setContentType(response.mMimeType);
    headers.setContentEncoding(response.mEncoding);
  }
}
