/*
 * Copies the bytes behind a content Uri into a local file through NIO channels, creates missing
 * directories and deletes directory trees. copyUriToFile prepares the target with ensureDirectory
 * before streaming. ImageSaver reads ZERO and calls ensureDirectory when preparing its own output
 * file. Reading ZERO runs the static block, because the field is assigned there rather than being
 * a compile-time constant.
 */
package app.config2;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public final class FileUtils {
    public static final int ZERO;

    static {
        ZERO = 0;
        System.getProperty("line.separator");
    }

    /**
     * Returns true only after every byte has been written and all four resources are closed. Any
     * Exception thrown while opening or copying is printed and yields false. A failure to create
     * the file is only printed. The FileOutputStream opened below then creates or truncates the
     * file itself, and if that also fails the method returns false.
     */
    public static boolean copyUriToFile(Context context, Uri uri, File file) {
        if (file.exists()) {
            file.isFile();
        } else if (ensureDirectory(file.getParentFile())) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            try {
                ReadableByteChannel inChannel = Channels.newChannel(inputStream);
                try {
                    FileOutputStream outputStream = new FileOutputStream(file.getAbsolutePath());
                    try {
                        WritableByteChannel outChannel = Channels.newChannel(outputStream);
                        try {
                            // A 16 KiB direct buffer is reused for the whole copy.
                            ByteBuffer buffer = ByteBuffer.allocateDirect(16384);
                            // read fills the buffer and flip switches it to draining. write may
                            // take only part of the data, so compact moves the unwritten bytes to
                            // the front instead of discarding them.
                            while (inChannel.read(buffer) != -1) {
                                ((Buffer) buffer).flip();
                                outChannel.write(buffer);
                                buffer.compact();
                            }
                            ((Buffer) buffer).flip();
                            // After end of input, bytes left over from partial writes are flipped
                            // and drained here. Without this loop the tail of the content could be
                            // lost.
                            while (buffer.hasRemaining()) {
                                outChannel.write(buffer);
                            }
                            if (outChannel != null) {
                                outChannel.close();
                            }
                            outputStream.close();
                            inChannel.close();
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            return true;
                        } catch (Throwable copyError) {
                            // The nested catch blocks close each resource from the innermost out.
                            // A close failure is attached as suppressed to the original error,
                            // which is then rethrown outward. Throwables that are not Exceptions
                            // escape the outer catch and reach the caller.
                            if (outChannel != null) {
                                try {
                                    outChannel.close();
                                } catch (Throwable closeError) {
                                    copyError.addSuppressed(closeError);
                                }
                            }
                            throw copyError;
                        }
                    } catch (Throwable outputError) {
                        try {
                            outputStream.close();
                        } catch (Throwable closeError) {
                            outputError.addSuppressed(closeError);
                        }
                        throw outputError;
                    }
                } catch (Throwable channelError) {
                    if (inChannel != null) {
                        try {
                            inChannel.close();
                        } catch (Throwable closeError) {
                            channelError.addSuppressed(closeError);
                        }
                    }
                    throw channelError;
                }
            } catch (Throwable inputError) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        inputError.addSuppressed(closeError);
                    }
                }
                throw inputError;
            }
        } catch (Exception e) {
            // Any failure, including a missing or unreadable Uri, ends as false with the trace
            // printed.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Null yields false. An existing path yields whether it is a directory, so a plain file of
     * that name fails. Otherwise the result of mkdirs is returned.
     */
    public static boolean ensureDirectory(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * A missing path counts as deleted (true). A plain file passed directly returns false and is
     * left in place. Children are removed first, and the method stops at the first child that
     * cannot be deleted, leaving the tree partly removed.
     */
    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (!file.isDirectory()) {
            return false;
        }
        // If listFiles returns null, the loop is skipped and the final delete decides the result.
        File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (File child : listFiles) {
                if (child.isFile()) {
                    if (!child.delete()) {
                        return false;
                    }
                } else if (child.isDirectory() && !deleteRecursively(child)) {
                    return false;
                }
            }
        }
        return file.delete();
    }
}
