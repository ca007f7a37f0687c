/*
 * Paged result envelope: a total count plus a list of OutAndSaveBean rows.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class RecordBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int total;
        public List<OutAndSaveBean> rows;
    }
}
