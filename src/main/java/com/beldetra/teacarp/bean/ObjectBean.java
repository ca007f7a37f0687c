/*
 * Result envelope with an untyped Object payload, so callers must inspect or cast data themselves.
 */
package com.beldetra.teacarp.bean;

public class ObjectBean {

    public int responseCode;
    public String message;
    public Object data;
}
