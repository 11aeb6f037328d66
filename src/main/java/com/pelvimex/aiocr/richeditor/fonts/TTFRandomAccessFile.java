/*
 * Implements TTFInputStream over a RandomAccessFile by passing each read, seek and close straight
 * through, so seek positions are absolute file offsets.
 */
package com.pelvimex.aiocr.richeditor.fonts;

import java.io.IOException;
import java.io.RandomAccessFile;

public class TTFRandomAccessFile implements TTFInputStream{
    private final RandomAccessFile mFile;

    @Override
    public int read(byte[] b) throws IOException {
        return mFile.read(b);
    }

    @Override
    public int read() throws IOException {
        return mFile.read();
    }

    public TTFRandomAccessFile(RandomAccessFile file) {
        mFile = file;
    }

    @Override
    public void close() throws IOException {
        mFile.close();
    }

    @Override
    public void seek(long position) throws IOException {
        // This moves directly to the offset in either direction; no mark or skip is involved.
        mFile.seek(position);
    }
}
