/*
 * Gzip-compresses a string in memory and returns either the compressed bytes or only their length.
 * Both methods take the string's bytes in the platform default charset and write them through a
 * GZIPOutputStream into a BytesOutputStream. They read that buffer only after the gzip stream is
 * closed.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.io.BytesOutputStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

public class ByteUtils {
    /**
     * Null or empty input gives a zero-length array, but an IOException during compression gives
     * null, so callers must handle both results.
     */
    public static byte[] gzipCompress(String input) {
        if (TextUtils.isEmpty(input)) return new byte[0];
        try {
            BytesOutputStream out = new BytesOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(out);
            zip.write(input.getBytes());
            zip.flush();
            // Closing the gzip stream writes its trailer, so reading the buffer before this point
            // would give an incomplete gzip stream.
            zip.close();
            byte[] bytes = out.getBytes();
            out.flush();
            out.close();
            return bytes;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 both for null or empty input and when compression throws, so a 0 does not tell
     * these cases apart.
     */
    public static int gzipSize(String input) {
        if (TextUtils.isEmpty(input)) return 0;
        try {
            BytesOutputStream out = new BytesOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(out);
            zip.write(input.getBytes());
            zip.flush();
            zip.close();
            byte[] bytes = out.getBytes();
            int size = bytes.length;
            out.flush();
            out.close();
            return size;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
