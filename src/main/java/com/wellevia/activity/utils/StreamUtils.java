/*
 * Stream helpers: closing without throwing, and reading an input stream fully into memory.
 */
package com.wellevia.activity.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Only IOException is caught; a runtime exception from close still propagates.
            Logger.e(e.getMessage());
        }
    }

    /**
     * Reads to end of stream in 8 KB chunks. The caller keeps ownership and must close the stream,
     * and an IOException propagates.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
