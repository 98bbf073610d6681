/*
 * Wraps an HTTP entity so that each getContent call opens a fresh gzip-decompressing stream over
 * the wrapped content. The length is reported as -1, meaning unknown, because the decompressed
 * size differs from the wrapped one.
 */
package com.adsdk.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipHttpEntity extends HttpEntityWrapper {
    public GzipHttpEntity(final HttpEntity entity) {
        super(entity);
    }

    @Override public InputStream getContent() throws IOException {
            return new GZIPInputStream(wrappedEntity.getContent());
    }

    @Override public long getContentLength() {
        return -1;
    }
}
