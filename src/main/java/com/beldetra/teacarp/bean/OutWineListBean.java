/*
 * Result envelope whose payload pairs an int queryType with a list of OutAndSaveBean records.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class OutWineListBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int queryType;
        public List<OutAndSaveBean> list;

    }
}
