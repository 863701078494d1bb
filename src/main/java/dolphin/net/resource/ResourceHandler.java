package dolphin.net.resource;

import dolphin.webkit.WebResourceResponse;
import com.calvinix.swfplayer.annotation.KeepAll;

import java.util.Collection;

/**
 * Resource handler interface.
 * <p/>
 * You can implement this interface to intercept resource requests and bring your own
 * resource downloading strategies.
 *
 */
@KeepAll
public interface ResourceHandler {
    /**
     * Override this to indicate if a particular resource can be handled.
     *
     * @param resourceUrl The url may requested.
     * @return true if the resource can be handled, otherwise false.
     */
    boolean shouldHandleResource(String resourceUrl);

    /**
     * Returns true if this handler wants to rewrite the request context; handleRequestContext is
     * called only after this returns true.
     */
    boolean shouldHandleRequestContext(ResourceRequestContext requestContext);

    /**
     * Get the resource.
     *
     * @param resourceUrl The url may requested.
     * @return An instance of {@link dolphin.webkit.WebResourceResponse}.
     */
    WebResourceResponse handleResource(String resourceUrl);

    /**
     * Get the mime types supported.
     *
     * @return The mime types supported of this resource handler, a non-null {@link Collection}.
     */
    Collection<String> getSupportedMimeTypes();

    /**
     * Test if the specific MIME type is supported.
     *
     * @param mimeType The MIME type to be test.
     * @return true if the MIME type is supported, otherwise false.
     */
    boolean isSupported(String mimeType);

    /**
     * The resource type, or say, the MIME class.
     *
     * @return the name of resource type.
     */
    String resourceType();

    /**
     * Modify the request context describing the remote resource request.
     *
     * @param requestContext The original request context.
     * @return The request context to use.
     */
    ResourceRequestContext handleRequestContext(final ResourceRequestContext requestContext);
}
