/*
 * Adapts a plain InputStream to TTFInputStream. Seek is emulated by resetting to a mark set at
 * construction and then skipping forward, so positions count from the stream start.
 */
package com.pelvimex.aiocr.richeditor.fonts;

import java.io.IOException;
import java.io.InputStream;

public class TTFAssetInputStream implements TTFInputStream{
    private final InputStream mIn;

    @Override
    public int read(byte[] b) throws IOException {
        return mIn.read(b);
    }

    @Override
    public int read() throws IOException {
        return mIn.read();
    }

    public TTFAssetInputStream(InputStream in) {
        mIn = in;
        // Marks the stream start so that seek can later reset to it.
        if(mIn.markSupported()) { mIn.mark(-1); }
    }

    @Override
    public void close() throws IOException {
        mIn.close();
    }

    @Override
    public void seek(long position) throws IOException {
        // If the stream lacks mark support, seek does nothing and reads continue from the current
        // position.
        if(mIn.markSupported()) {
            mIn.reset();
            mIn.skip(position);
        }
    }
}
