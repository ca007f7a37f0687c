/*
 * Stand-in for the external printer library's port error (vendor library not available here).
 */
package com.sunmi.externalprinterlibrary.api;

public class PrinterException extends Exception {

    public PrinterException(String message) {
        super(message);
    }
}
