package com.welroro.lamic.pintlib.io;

/**
 * Printer transport: open/close a device and read/write raw bytes. Methods return 0 (or a byte
 * count) on success and -1 on failure.
 */
public interface InterfaceAPI {

    int openDevice();

    int closeDevice();

    Boolean isOpen();

    /**
     * Reads up to count bytes into buffer starting at offset, waiting at most timeout. Returns a
     * byte count, or -1 on failure.
     */
    int readBuffer(byte[] buffer, int offset, int count, int timeout);

    int writeBuffer(byte[] buffer, int offset, int count, int timeout);
}
