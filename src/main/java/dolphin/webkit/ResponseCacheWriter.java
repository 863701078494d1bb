/*
 * Collects response bytes as chunks in a queue as they arrive. flushToCache joins them into one
 * array and writes it to the file that CacheStore resolves for the key. Both methods lock the
 * queue, so an append never lands in the middle of a flush.
 */
package dolphin.webkit;

import android.content.Context;

import dolphin.util.PriorityHandler;

/**
 * Collects response bytes and writes them to the cache.
 */
final class ResponseCacheWriter extends PriorityHandler {

    private final ByteChunkQueue buffer = new ByteChunkQueue();
    private String cacheKey;

    /**
     * Constructs the response cache writer.
     *
     * @param key Refers to cache key.
     */
    public ResponseCacheWriter(final String key) {
        cacheKey = key;
    }

    /**
     * Append the given data to the content.
     *
     * @param data {@code byte[]}
     * @param length {@code int}
     */
    public final void append(final byte[] data, final int length) {
        synchronized (buffer) {
            buffer.append(data, 0, length);
        }
    }

    /**
     * Store the response content into the cache file
     */
    public final void flushToCache(final Context context) {
        // When no file resolves for the key, nothing is written and the buffered chunks stay
        // queued.
        final String file = CacheStore.resolve(cacheKey);
        if (null != file) {
            synchronized (buffer) {
                // The array is sized from totalLength before draining. Each polled chunk is copied
                // at the running offset and then recycled, so chunks of 3 and 5 bytes fill offsets
                // 0-2 and 3-7, and the queue is empty afterwards.
                final byte[] content = new byte[buffer.totalLength()];
                ByteChunk chunk = null;
                int index = 0;
                while ((chunk = buffer.poll()) != null) {
                    if (chunk.length != 0) {
                        System.arraycopy(chunk.bytes, 0, content, index,
                                chunk.length);
                        index += chunk.length;
                    }
                    chunk.recycle();
                }
                CacheStore.write(context, file, content);
            }
        }
    }
}
