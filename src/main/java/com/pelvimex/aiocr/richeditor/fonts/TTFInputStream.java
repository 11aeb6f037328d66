/*
 * Minimal byte source for font parsing: single-byte and buffer reads, absolute seek, and close.
 */
package com.pelvimex.aiocr.richeditor.fonts;

import java.io.Closeable;
import java.io.IOException;

public interface TTFInputStream extends Closeable {
    @Override
    void close() throws IOException;

    int read(byte[] b) throws IOException;
    int read() throws IOException;

    void seek(long position) throws IOException;
}
