/*
 * Combines handlers into one by asking them in insertion order, all under a single lock.
 * handleResource uses only the first handler that accepts the URL, while handleRequestContext
 * passes the context through every handler that accepts it, each seeing the previous handler's
 * output. The boolean queries return true if any handler agrees, and an empty chain returns false,
 * null or an empty collection.
 */
package dolphin.net.resource;

import dolphin.webkit.WebResourceResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A chained order of {@link dolphin.net.resource.ResourceHandler}s.
 *
 */
final class ResourceHandlerChain implements ResourceHandler {
    /**
     * The order of addHandler calls sets this order, which decides which handler wins.
     */
    private List<ResourceHandler> mHandlers;
    /**
     * Null until setResourceType is called.
     */
    private String mResourceType;

    private Object mHandlerSyncRoot;

    ResourceHandlerChain() {
        mHandlers = new ArrayList<ResourceHandler>();
        mHandlerSyncRoot = new Object();
    }

    @Override
    public boolean shouldHandleResource(String resourceUrl) {
        synchronized (mHandlerSyncRoot) {
            for (ResourceHandler handler : mHandlers) {
                if (handler.shouldHandleResource(resourceUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean shouldHandleRequestContext(ResourceRequestContext requestContext) {
        synchronized (mHandlerSyncRoot) {
            for (ResourceHandler handler : mHandlers) {
                if (handler.shouldHandleRequestContext(requestContext)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public WebResourceResponse handleResource(String resourceUrl) {
        synchronized (mHandlerSyncRoot) {
            for (ResourceHandler handler : mHandlers) {
                if (handler.shouldHandleResource(resourceUrl)) {
                    return handler.handleResource(resourceUrl);
                }
            }
        }
        return null;
    }

    @Override
    public Collection<String> getSupportedMimeTypes() {
        // Concatenates each handler's types in order, so a type supported by two handlers appears
        // twice.
        final ArrayList<String> supportedMimeTypes
                = new ArrayList<String>();
        synchronized (mHandlerSyncRoot) {
            for (ResourceHandler handler : mHandlers) {
                supportedMimeTypes.addAll(handler.getSupportedMimeTypes());
            }
        }
        return Collections.unmodifiableCollection(supportedMimeTypes);
    }

    @Override
    public boolean isSupported(String mimeType) {
        // Supported if any handler in the chain supports it, matching getSupportedMimeTypes().
        synchronized (mHandlerSyncRoot) {
            for (ResourceHandler handler : mHandlers) {
                if (handler.isSupported(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String resourceType() {
        return mResourceType;
    }

    @Override
    public ResourceRequestContext handleRequestContext(ResourceRequestContext originalContext) {
        synchronized (mHandlerSyncRoot) {
            // Each check runs against the context as rewritten by the earlier handlers, not
            // against the original.
            for (ResourceHandler handler : mHandlers) {
                if (handler.shouldHandleRequestContext(originalContext)) {
                    originalContext = handler.handleRequestContext(originalContext);
                }
            }
        }
        return originalContext;
    }

    public void setResourceType(String resourceType) {
        mResourceType = resourceType;
    }

    void addHandler(ResourceHandler handler) {
        mHandlers.add(handler);
    }
}
