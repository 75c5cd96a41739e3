/*
 * Compresses a whole byte array in one pass and inflates a whole stream into memory, both using
 * the zlib wrapper that Deflater and InflaterInputStream use by default.
 */
package com.taltetro.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

/**
 * zlib (deflate with zlib header) for the request and response bodies of URLSession.
 */
public class ZlibUtils {
    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The buffer starts at the input size as a first guess and grows if the compressed output
        // turns out larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[1024];
        // finish() was called before the loop, so deflate keeps producing output until all input
        // is flushed and finished() becomes true.
        while (!deflater.finished()) {
            int count = deflater.deflate(buf);
            bos.write(buf, 0, count);
        }
        // end() releases the native zlib memory right away.
        deflater.end();
        return bos.toByteArray();
    }

    public static byte[] decompress(InputStream is) throws Exception {
        InflaterInputStream iis = new InflaterInputStream(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
        byte[] buf = new byte[1024];
        int count;
        // Reads until the end of the stream; corrupt data makes read throw a ZipException.
        while ((count = iis.read(buf)) != -1) {
            bos.write(buf, 0, count);
        }
        return bos.toByteArray();
    }
}
