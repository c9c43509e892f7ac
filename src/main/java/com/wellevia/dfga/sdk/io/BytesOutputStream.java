/*
 * A ByteArrayOutputStream whose getBytes returns, through toByteArray, a copy of everything
 * written so far.
 */
package com.wellevia.dfga.sdk.io;

import java.io.ByteArrayOutputStream;

/**
 * 可直接取出已写入字节的输出流
 */
public class BytesOutputStream extends ByteArrayOutputStream {

    public byte[] getBytes() {
        return toByteArray();
    }
}
