/*
 * Wraps one FileOutputStream on a device file. The constructor opens it and throws if that fails,
 * getOutputStream hands out that same stream, and close closes it.
 */
package com.taltetro.printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Output side of a serial device (e.g. /dev/ttyS1) opened as a file; the port keeps the line
 * settings the system gave it.
 */
public class SerialPort {
    private FileOutputStream mFileOutputStream;

    public SerialPort(File device) throws IOException {
        mFileOutputStream = new FileOutputStream(device);
    }

    public FileOutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() throws IOException {
        mFileOutputStream.close();
    }
}
