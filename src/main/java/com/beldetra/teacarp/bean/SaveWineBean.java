/*
 * Result envelope whose payload is a single OutAndSaveBean record.
 */
package com.beldetra.teacarp.bean;

public class SaveWineBean {

    public int responseCode;
    public String message;
    public OutAndSaveBean data;
}
